package com.telrozo.commcore.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Posts its params to the url and hands the body to parse; the callback runs on the main thread.
 */
public abstract class HttpCommonRequest {
	private final String url;
	private final HttpBaseParams params;
	private final HttpCallBack callBack;

	public HttpCommonRequest(String url, HttpBaseParams params, HttpCallBack callBack) {
		this.url = url;
		this.params = params;
		this.callBack = callBack;
	}

	/**
	 * Turns the response body into the callback's data; an exception counts as a failure.
	 */
	protected abstract Object parse(String response);

	public void execute() {
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Object data = null;
				try {
					data = parse(new String(responseBody, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(statusCode, data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				deliver(statusCode, null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void deliver(int statusCode, Object data) {
		callBack.callback(statusCode, data == null ? -1 : 0, data);
	}
}
