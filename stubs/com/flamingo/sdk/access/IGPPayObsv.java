package com.flamingo.sdk.access;

/** Stand-in of the channel SDK's observer, answered when the call ends. */
public interface IGPPayObsv {
	void onPayFinish(GPPayResult payResult);
}
