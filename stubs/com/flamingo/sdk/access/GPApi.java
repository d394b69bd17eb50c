package com.flamingo.sdk.access;

import android.content.Context;

/**
 * Stand-in of the channel's sign-in and billing SDK. No dialogs, no network: each call answers
 * its observer at once with the code held in a public field, which a test may set. Payment
 * answers unpaid (4, user cancelled) unless a test sets payCode itself.
 */
public class GPApi {
	public int initCode = 0;
	public int loginCode = 0;
	public int payCode = 4;
	public int uploadCode = 0;
	public int exitCode = 7;
	public String uin = "10001";
	public String token = "token-10001";
	public GPSDKGamePayment lastPayment;
	private boolean loggedIn;

	public void setLogOpen(boolean open) {
	}

	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = initCode;
		obsv.onInitFinish(result);
	}

	public void login(Context context, IGPUserObsv obsv) {
		loggedIn = loginCode == 0;
		GPUserResult result = new GPUserResult();
		result.mErrCode = loginCode;
		obsv.onFinish(result);
	}

	public String getLoginUin() {
		return loggedIn ? uin : "";
	}

	public String getLoginToken() {
		return loggedIn ? token : "";
	}

	public void logout() {
		loggedIn = false;
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		lastPayment = payment;
		GPPayResult result = new GPPayResult();
		result.mErrCode = payCode;
		obsv.onPayFinish(result);
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		result.mResultCode = uploadCode;
		obsv.onUploadFinish(result);
	}

	public void exit(IGPExitObsv obsv) {
		GPExitResult result = new GPExitResult();
		result.mResultCode = exitCode;
		obsv.onExitFinish(result);
	}
}
