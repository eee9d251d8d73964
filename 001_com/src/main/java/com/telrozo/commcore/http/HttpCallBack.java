package com.telrozo.commcore.http;

/**
 * Result of a request, delivered on the main thread; data is null when the request failed.
 */
public interface HttpCallBack<T> {

	/**
	 * @param stateCode  the HTTP status, 0 when no response arrived
	 * @param resultCode 0 when data was parsed, -1 otherwise
	 */
	void callback(int stateCode, int resultCode, T data);
}
