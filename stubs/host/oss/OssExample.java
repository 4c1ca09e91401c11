// Example for the object-storage download: starts the server stand-in on loopback, points
// OssRequest at it and fetches a plain and a zip-compressed object with GetObject.
package oss;

import com.a.a.a.request.GetObject;
import com.a.a.a.request.OssRequest;
import com.storage.oss.client.model.OssObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.DeflaterOutputStream;

public class OssExample {

	public static void main(String[] args) throws Exception {
		OssServer server = new OssServer("example-id", "example-key");
		server.put("photos", "readme.txt", "Plain object: stored as is.".getBytes(StandardCharsets.UTF_8),
				Collections.<String, String>emptyMap());
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
			out.write("Compressed object: stored deflated, unpacked by GetObject.".getBytes(StandardCharsets.UTF_8));
		}
		// The "compress" = "zip" user metadata marks this object as deflated; the server sends it
		// back as an x-oss-meta-compress header.
		server.put("photos", "album list.txt", zipped.toByteArray(), Collections.singletonMap("compress", "zip"));
		OssRequest.endpoint = server.start();
		OssRequest.host = server.getHost();
		try {
			for (String key : new String[] { "readme.txt", "album list.txt" }) {
				GetObject request = new GetObject("photos", key);
				request.setCredentials("example-id", "example-key");
				OssObject object = request.getObject();
				System.out.println(object.getBucketName() + "/" + object.getKey() + " " + object.getMetadata().getUserMetadata()
						+ ": " + new String(object.getContent(), StandardCharsets.UTF_8));
			}
		} finally {
			server.stop();
		}
	}
}
