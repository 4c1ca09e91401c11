// Stand-in for the object-storage client library: an object's metadata.
package com.storage.oss.client.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

	private Map<String, String> userMetadata = new HashMap<String, String>();

	/**
	 * The x-oss-meta-* headers, keyed by their full lower-case names.
	 */
	public Map<String, String> getUserMetadata() {
		return userMetadata;
	}
}
