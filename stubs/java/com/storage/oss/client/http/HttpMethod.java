// Stand-in for the object-storage client library: the HTTP methods a request is signed with.
package com.storage.oss.client.http;

public enum HttpMethod {
	GET
}
