// Stand-in for the object-storage client library: signing, headers, metadata and bodies.
package com.storage.oss.client.http;

import com.storage.oss.client.model.ObjectMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class HttpHelper {

	/**
	 * "OSS id:signature", the signature being the base64 HMAC-SHA1 of method, content MD5, content
	 * type and date (one a line), then the OSS headers and the resource.
	 */
	public static String buildAuthorization(String accessId, String accessKey, String method, String md5,
			String type, String date, String ossHeaders, String resource) {
		String data = method + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] signature = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return "OSS " + accessId + ":" + Base64.getEncoder().encodeToString(signature);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setHeaderIfNotNull(HttpRequest request, String name, String value) {
		if (value != null)
			request.setHeader(name, value);
	}

	/**
	 * The x-oss-meta-* response headers become the user metadata, under their lower-case names.
	 */
	public static ObjectMetadata parseMetadata(HttpResponse response) {
		ObjectMetadata metadata = new ObjectMetadata();
		for (Header header : response.getAllHeaders()) {
			String name = header.getName().toLowerCase();
			if (name.startsWith("x-oss-meta-"))
				metadata.getUserMetadata().put(name, header.getValue());
		}
		return metadata;
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
