/*
 * Empty, deprecated callback hooks for success, an error reply, and failure.
 */
package com.pelretec.panda.api;

@Deprecated
public class PandaAPICompletionHandler {
	
	public void onSuccess() {}
	
	public void onConnectionSuccessReturningError() {}
	
	public void onFailure() {}
	
}
