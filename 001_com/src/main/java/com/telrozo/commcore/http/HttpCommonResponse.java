package com.telrozo.commcore.http;

/**
 * A server answer whose "data" is one object.
 */
public class HttpCommonResponse<T> {
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
