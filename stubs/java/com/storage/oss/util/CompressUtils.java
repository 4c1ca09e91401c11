// Stand-in for the object-storage client library: undoes the "zip" (deflate) compression.
package com.storage.oss.util;

import com.storage.oss.client.http.HttpHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class CompressUtils {

	public static byte[] unzip(byte[] content) throws IOException {
		return HttpHelper.readBytes(new InflaterInputStream(new ByteArrayInputStream(content)));
	}
}
