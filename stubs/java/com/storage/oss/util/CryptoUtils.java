// Stand-in for the object-storage client library: decrypts content with the key and cipher given.
package com.storage.oss.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	public static byte[] decrypt(byte[] content, byte[] key, EncryptionType type) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(type.name());
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, type.name()));
		return cipher.doFinal(content);
	}
}
