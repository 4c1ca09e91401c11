// Stand-in for the object-storage client library: the error a request ends with.
package com.storage.oss.client;

import com.storage.oss.client.model.OssError;

public class OssException extends RuntimeException {

	private String errorCode;

	public OssException(Throwable cause) {
		super(cause);
	}

	public OssException(OssError error) {
		super(error.getCode() + ": " + error.getMessage() + " (RequestId " + error.getRequestId() + ")");
		errorCode = error.getCode();
	}

	/**
	 * The server's error code, or null when the request failed on this side.
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
