/*
 * Callback for an HTTP request: start, typed success result, coded failure, and exception text.
 */
package com.ixrirex.zerodistance.utility;

public interface HttpCallback<T> {
	
	public void onStart();
	
	public void onSuccess(T object);

	public void onFailure(long errorCode,String message);
	
	public void onError(String exception);
}
