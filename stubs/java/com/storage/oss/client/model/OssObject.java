// Stand-in for the object-storage client library: a fetched object.
package com.storage.oss.client.model;

public class OssObject {

	private String bucketName;
	private String key;
	private ObjectMetadata metadata;
	private byte[] content;

	public OssObject(String bucketName, String key) {
		this.bucketName = bucketName;
		this.key = key;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}

	public ObjectMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(ObjectMetadata metadata) {
		this.metadata = metadata;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
