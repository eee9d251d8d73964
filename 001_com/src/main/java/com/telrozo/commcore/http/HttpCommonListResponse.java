package com.telrozo.commcore.http;

import java.util.List;

/**
 * A server answer whose "data" is a list.
 */
public class HttpCommonListResponse<T> {
	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
