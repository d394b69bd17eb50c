package com.flamingo.sdk.access;

/** Stand-in of the channel SDK's result, with the one field MainActivity reads. */
public class GPExitResult {
	public int mResultCode;
}
