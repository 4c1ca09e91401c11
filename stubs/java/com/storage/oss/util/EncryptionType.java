// Stand-in for the object-storage client library: the ciphers an object's x-oss-meta-encrypt names.
package com.storage.oss.util;

public enum EncryptionType {
	AES
}
