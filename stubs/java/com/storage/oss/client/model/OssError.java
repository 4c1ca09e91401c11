// Stand-in for the object-storage client library: the error the server answers with.
package com.storage.oss.client.model;

public class OssError {

	private String code;
	private String message;
	private String requestId;

	public OssError(String code, String message, String requestId) {
		this.code = code;
		this.message = message;
		this.requestId = requestId;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getRequestId() {
		return requestId;
	}
}
