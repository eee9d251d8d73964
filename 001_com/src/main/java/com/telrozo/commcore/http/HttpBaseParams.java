package com.telrozo.commcore.http;

import com.loopj.android.http.RequestParams;

/**
 * Form parameters of a request, starting with one key/value pair.
 */
public class HttpBaseParams extends RequestParams {

	public HttpBaseParams(String key, String value) {
		super(key, value);
	}
}
