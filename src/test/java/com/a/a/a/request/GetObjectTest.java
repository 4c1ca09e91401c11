/*
 * Runs GetObject requests against a local OssServer that is started before each test and stopped
 * after it. Each test first puts objects into the server, then reads them back through fetch,
 * which signs the request with account "id" and the access key it is given; the server itself is
 * built with "secret". The tests check the stored bytes and user metadata, the server's error
 * codes, that deflate-compressed content comes back inflated, and that bad arguments fail either
 * before sending or inside the request.
 */
package com.a.a.a.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.storage.oss.client.OssException;
import com.storage.oss.client.model.OssObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oss.OssServer;

public class GetObjectTest {

	private static final byte[] TEXT = "a slideshow of the summer".getBytes(StandardCharsets.UTF_8);

	private OssServer server;

	@Before
	public void startServer() throws Exception {
		server = new OssServer("id", "secret");
		// OssRequest holds endpoint and host in static fields, so every request made after this
		// point goes to the server just started; this must run before any fetch.
		OssRequest.endpoint = server.start();
		OssRequest.host = server.getHost();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Builds and signs one request, then fetches it; a refusal from the server reaches the caller
	 * as an OssException.
	 */
	private OssObject fetch(String bucket, String key, String accessKey) {
		GetObject request = new GetObject(bucket, key);
		request.setCredentials("id", accessKey);
		return request.getObject();
	}

	@Test
	public void fetchesTheStoredObjectWithItsMetadata() {
		server.put("photos", "summer 2024/notes.txt", TEXT, Collections.singletonMap("album", "summer"));

		OssObject object = fetch("photos", "summer 2024/notes.txt", "secret");

		assertArrayEquals(TEXT, object.getContent());
		// User metadata stored under "album" comes back under the key with the x-oss-meta- prefix.
		assertEquals("summer", object.getMetadata().getUserMetadata().get("x-oss-meta-album"));
	}

	@Test
	public void refusedRequestsCarryTheServersErrorCode() {
		server.put("photos", "notes.txt", TEXT, Collections.<String, String>emptyMap());

		OssException wrongKey = assertThrows(OssException.class, () -> fetch("photos", "notes.txt", "guess"));
		assertEquals("SignatureDoesNotMatch", wrongKey.getErrorCode());
		OssException missing = assertThrows(OssException.class, () -> fetch("photos", "other.txt", "secret"));
		assertEquals("NoSuchKey", missing.getErrorCode());
	}

	@Test
	public void zipCompressedContentComesBackUnpacked() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources finishes the deflate data; reading zipped
		// before the close would give an incomplete stream.
		try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
			out.write(TEXT);
		}
		// The object is stored with "compress" set to "zip", and the assertion below expects
		// getContent to return the inflated TEXT.
		server.put("photos", "notes.zip", zipped.toByteArray(), Collections.singletonMap("compress", "zip"));

		assertArrayEquals(TEXT, fetch("photos", "notes.zip", "secret").getContent());
	}

	@Test
	public void badArgumentsFailAsGetObjectSays() {
		server.put("", "notes.txt", TEXT, Collections.<String, String>emptyMap());
		server.put("photos", "secret.txt", TEXT, Collections.singletonMap("encrypt", "AES"));

		// The object is there, so only the check before sending can refuse the empty bucket name.
		assertThrows(IllegalArgumentException.class, () -> fetch("", "notes.txt", "secret"));
		// With "encrypt" metadata and nothing set to decrypt it, the failure comes from inside the
		// request, so the OssException wraps an IllegalArgumentException with the message checked
		// below.
		OssException noKey = assertThrows(OssException.class, () -> fetch("photos", "secret.txt", "secret"));
		assertTrue(noKey.getCause() instanceof IllegalArgumentException);
		assertEquals("decrypt should not be null", noKey.getCause().getMessage());
	}
}
