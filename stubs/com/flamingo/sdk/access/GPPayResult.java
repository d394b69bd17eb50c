package com.flamingo.sdk.access;

/** Stand-in of the channel SDK's payment result. */
public class GPPayResult {
	public int mErrCode;

	@Override
	public String toString() {
		return "GPPayResult{mErrCode=" + mErrCode + "}";
	}
}
