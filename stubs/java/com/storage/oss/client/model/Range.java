// Stand-in for the object-storage client library: a byte range, written "start-end".
package com.storage.oss.client.model;

public class Range<T> {

	private T start;
	private T end;

	public Range(T start, T end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return start + "-" + end;
	}
}
