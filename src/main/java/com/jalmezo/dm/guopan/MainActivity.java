/*
 * Connects a Unity game to an SDK that GPApiFactory provides for init, login, payment, player-data
 * upload and exit. Unity calls the public methods, such as Init, Login, AsyncRecharge,
 * SendPlayerExtendData, Logout, ExitSDK and the getters. Most of them post to the UI thread and
 * forward to a private sdk* helper, which calls the SDK with one of the observer fields as
 * callback. The observers log each outcome and report some successes to Unity through
 * UnitySendMessage. onCreate must run first so appId and appKey are loaded, and login does nothing
 * until the init callback sets mIsInitSuc.
 */
package com.jalmezo.dm.guopan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.Stack;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 果盘SDK接入
 * 
 */

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Scratch values that AsyncRecharge and SendPlayerExtendData fill. The UI-thread Runnable
	 * reads them later, so a second call made before that Runnable runs replaces the values it
	 * uses.
	 */
	String currOrderId;
	String currGoodId;
	String currServerId;
	String currUid;
	String currRoleId;
	String currRoleLv;
	String currRoleName;
	String currGameVersion;
	String currPrice;
	String currDescription;
	String currBalance;
	String currVipLevel;
	String currPartyName;
	String currCrystalLeft;
	String currGuildName;
	String currZoneName;
	String currServerName;
	
	/**
	 * Set only by a successful login callback, so the getters return "" before that. userName
	 * holds the login token returned by getLoginToken.
	 */
	private String userId = "";
	private String userName = "";
	Context mSelf = null;
	/**
	 * Static, so the cached value outlives this instance; GetImei fills it lazily.
	 */
	private static String mImei = "";
	/**
	 * Nothing in this class reassigns it; GetChannelId returns it as is.
	 */
	private String channelId = "1024";
	/**
	 * Static; onCreate fills it from manifest meta-data and sdkInit and retryInit pass it to
	 * initSdk.
	 */
	private static String appId = ""; // 用户应用的id
	private static String appKey = ""; // 用户应用的appkey

	/**
	 * Set true only by init result code 0 and never reset; sdkInit and sdkLogin check it.
	 */
	private boolean mIsInitSuc = false;

	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
			// Codes 1 and 2 go through retryInit, code 3 and unlisted codes only log or are
			// ignored, and in all three cases mIsInitSuc stays false.
			printLog("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
			switch (initResult.mInitErrCode) {
			case 0: // 初始化成功
				printLog("初始化回调:初始化成功");
				mIsInitSuc = true;
				break;
			case 3: // 游戏需要更新
				printLog("初始化回调:游戏需要更新");
				break;
			case 2: // 初始化配置错误
				printLog("初始化回调:初始化配置错误");
				retryInit();
				break;
			case 1: // 初始化网络错误
				printLog("初始化回调:初始化网络错误");
				retryInit();
				break;
			default:
				break;
			}
		}
	};

	// 登陆回调函数
	private IGPUserObsv mUserObsv = new IGPUserObsv() {
		@Override
		public void onFinish(GPUserResult result) {
			switch (result.mErrCode) {
			case 0: // 登录成功
				printLog("登录回调:登录成功");
				// The uin and token are stored before LoginNotify is sent, so GetUid and
				// GetUserName already hold them when Unity handles the message. A failed login
				// sends Unity nothing.
				userId = GPApiFactory.getGPApi().getLoginUin();
				userName = GPApiFactory.getGPApi().getLoginToken();
				UnitySendMessage("LoginNotify","Successful");
				break;
			case 1: // 登录失败
				printLog("登录回调:登录失败");
				break;
			default:
				break;

			}
		}
	};

	// 支付回调函数
	private IGPPayObsv mPayObsv = new IGPPayObsv() {
		@Override
		public void onPayFinish(GPPayResult payResult) {
			// A null result is dropped, and Unity receives no charging message.
			if (payResult != null) {
				showPayResult(payResult);
			}
		}
	};
	// 上报数据回调函数
	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
		@Override
		public void onUploadFinish(
				final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
			// The result is only logged, on the UI thread; Unity is not told either way.
			runOnUiThread(new Runnable() {
				public void run() {
					if (gpUploadPlayerInfoResult.mResultCode == 0) {
						printLog("上报数据回调:成功");
					} else {
						printLog("上报数据回调:失败");
					}
				}
			});
		}
	};
	// 退出回调函数
	private IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			// Only code 1 ends the app. It starts the home screen in a new task before
			// System.exit(0), so the launcher is showing when the process stops. Codes 6 and 7
			// only log, and unlisted codes match no case.
			switch (exitResult.mResultCode) {
			case 6:
				// 调用退出弹框失败
				printLog("退出回调:调用退出弹框失败");
				break;
			case 1:
				// 进入退出游戏逻辑
				printLog("退出回调:调用退出游戏，请执行退出逻辑");
				printLog("GPSDKExitResultCodeExitGame");
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				System.exit(0);
				break;
			case 7:
				// 关闭退出弹框
				printLog("退出回调:调用关闭退出弹框");
				break;
			}
		}
	};
	// 用来标记初始化是否调用失败及失败次数
	private int mInitCount = 0;

	/**
	 * 读取meta-data中的应用配置
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// APP_ID is assigned before APP_KEY is read, so a missing APP_KEY leaves appId set and
		// appKey at its old value. The exception is printed and not rethrown. CLIENT_ID is read
		// only to log it.
		super.onCreate(savedInstanceState);


		mSelf = this;
		GPApiFactory.getGPApi().setLogOpen(false);

		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			appId = appInfo.metaData.get("APP_ID").toString();//用户应用的appid
			printLog("appId:" + appId);
			int clientId = appInfo.metaData.getInt("CLIENT_ID");
			printLog(clientId + "");
			appKey = appInfo.metaData.get("APP_KEY").toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	/**
	 * 初始化示例
	 */
	public void sdkInit() {
		// Skips re-init after success. Any call made before success, even while an earlier init is
		// pending, issues another initSdk.
		if (!mIsInitSuc) {
			GPApiFactory.getGPApi().initSdk(this, appId, appKey, mInitObsv);
		}
	}

	/**
	 * 登录示例
	 */
	private void sdkLogin() {
		// Before init succeeds this returns without a callback, so Unity gets no LoginNotify.
		if (mIsInitSuc) {
			GPApiFactory.getGPApi().login(getApplication(), mUserObsv);
		}
	}

	/**
	 * 注销登录
	 */
	private void sdkLogout() {
		// LogoutNotify is sent as soon as logout() returns, without waiting for any SDK result.
		GPApiFactory.getGPApi().logout();
		UnitySendMessage("LogoutNotify","Successful");
	}

	/**
	 * 退出示例
	 */
	private void SdkExit() {
		// Goes through onBackPressed, so ExitSDK and the back key open the same SDK exit dialog
		// and share mExitObsv.
		onBackPressed();
	}

	/**
	 * 支付示例
	 * 
	 */
	private void sdkDoPay(String orderId, String goodId, String serverId, String uid, String roleId, String roleLv, String roleName, String gameVersion, String price, String description) {
		// 初始化GPSDKGamePayment
		GPSDKGamePayment payParam = new GPSDKGamePayment();
		/**
		 * 必选参数 开发者填写
		 */
		payParam.mItemName = getResources().getString(R.string.goods_name);
		payParam.mPaymentDes = getResources().getString(R.string.goods_des);
		// Rounds to two decimals. For example "9.999" becomes about 999.9 after multiplying,
		// rounds to 1000, and ends as 10.0. Float.valueOf throws NumberFormatException on text
		// that is not a number.
		payParam.mItemPrice = (float) (Math.round(Float.valueOf(price) * 100)) / 100; // 四舍五入
		payParam.mItemOrigPrice = 0; // 商品原价 默认为0
		payParam.mCurrentActivity = this; // 当前activity

		// 可选参数 开发者填写
		payParam.mItemCount = 1; // 购买个数 默认为1
		payParam.mSerialNumber = orderId; // 流水号
		payParam.mItemId = goodId; // SKU商品编号
		// Carries the extraData value that AsyncRecharge parsed.
		payParam.mReserved = description; // 保留字段

		/**
		 * 调用购买接口
		 */
		GPApiFactory.getGPApi().buy(payParam, mPayObsv);
	}

	/*
	 * 支付结果回调函数
	 */
	void showPayResult(GPPayResult payResult) {

		// Only code 0 sends ChargingNotify to Unity. Every other code is only logged, including 7
		// (purchase succeeded in the background).
		switch (payResult.mErrCode) {
		case 0: { // 支付成功
			printLog("支付回调:购买成功");
			UnitySendMessage("ChargingNotify","Successful");
			break;
		}
		case 2: { // 余额不足
			printLog("支付回调:余额不足");
			break;
		}
		case 4: { // 用户取消
			printLog("支付回调:用户取消");
			break;
		}
		case 1000: { // 其他错误
			printLog("支付回调:其他错误");
			break;
		}
		case 3: { // 该订单已经完成
			printLog("支付回调:该订单已经完成");
			break;
		}
		case -2: { // 参数错误
			printLog("支付回调:参数错误");
			break;
		}
		case 5: { // 服务器错误
			printLog("支付回调:服务器错误");
			break;
		}
		case -1: { // 无登陆
			printLog("支付回调:无登陆");
			break;
		}
		case 1: { // 用户被限制
			printLog("支付回调:用户被限制");
			break;
		}
		case 8: { // 后台购买超时
			printLog("支付回调:后台购买超时");
			break;
		}
		case 6: { // 后台正在轮循购买
			printLog("支付回调:后台正在轮循购买");
			break;
		}
		case 7: { // 后台购买成功
			printLog("支付回调:后台购买成功");
			break;
		}
		case 9:{//登录态失效
			printLog("支付回调:登录态失效");
			break;
		}

		// Unknown codes log the whole result twice, once with each prefix.
		default: {
			printLog("支付回调:未知错误 " + payResult.toString());
			printLog("fail " + payResult.toString());
			break;
		}
		}
	}

	public void retryInit() {// 初始化重试3次
		// mInitCount is never reset, so at most three retries happen in the activity's life.
		// Errors one to three raise the count to 1, 2 and 3 and reissue initSdk, and the fourth
		// error only logs.
		if (mInitCount >= 3) {
			printLog("初始化失败，请检查网络");
		} else {
			mInitCount++;
			printLog("初始化失败，进行第" + mInitCount + "次初始化重试");
			GPApiFactory.getGPApi().initSdk(this, appId, appKey, mInitObsv);
		}
	}

	/**
	 * 上报数据示例
	 * 
	 * @param roleLevel
	 *            String 等级
	 */
	public void submitExtendData(String roleLevel, String roleId, String roleName, String serverId, String serverName) {
		// Copies the five values straight into the SDK object; each one is also part of the logged
		// line below.
		GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
		gpsdkPlayerInfo.mGameLevel = roleLevel;// 游戏等级,游戏开发者提供
		gpsdkPlayerInfo.mPlayerId = roleId;// 游戏内角色id,游戏开发者提供
		gpsdkPlayerInfo.mPlayerNickName = roleName;
		gpsdkPlayerInfo.mServerId = serverId;
		gpsdkPlayerInfo.mServerName = serverName;
		printLog("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";" + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId + ";"
				+ gpsdkPlayerInfo.mServerName);
		GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
	}

	public void Init(String gameVersion) {
		// Runs sdkInit on the calling thread, while Login, Logout, ExitSDK and the payment and
		// upload entry points post to the UI thread.
		sdkInit();
	}

	public void Login(String userName, String password) {
		// The SDK shows its own login, so the given userName and password are not passed on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkLogin();
			}
		});
	}

	public void SwitchAccount() {
		
	}

	public void QuickLogin() {
		
	}

	public void BindAccount(String userName, String password) {
		
	}

	public void ModifyPassword(String newPassword) {
		
	}

	public String GetUid() {
		return userId;
	}

	public String GetUserName() {
		return userName;
	}

	public String GetGameKey() {
		return appKey;
	}

	public String GetImei() {
		// Queries the device id only while the cached value is null or empty, so an empty result
		// is fetched again on the next call. It uses mSelf, which onCreate sets.
		if (mImei == null || mImei.isEmpty()) {
			final TelephonyManager tm = (TelephonyManager) mSelf.getSystemService(Context.TELEPHONY_SERVICE);
			mImei = Stack.getDeviceId(tm);
		}
		return mImei;
	}

	public String GetMacAddress() {
		return getLocalMacAddress();
	}

	public String GetOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String GetChannelId() {
		return channelId;
	}

	public void RegAccount(String userName, String password) {
		
	}

	public void Logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkLogout();
			}
		});
		
	}

	public void EnterPlatformCenter() {
		
	}

	public void EnterUserCenter() {
		
	}

	/**
	 * Every key is required, because getString throws on a missing one. Fields read before the
	 * failing key are updated, and no payment is started.
	 */
	public void AsyncRecharge(String jsonData) {
		try {
			JSONObject JsonData = new JSONObject(jsonData);
			currOrderId = JsonData.getString("orderId");
			currGoodId = JsonData.getString("goodId");
			currServerId = JsonData.getString("serverId");
			currServerName = JsonData.getString("serverName");
			currUid = JsonData.getString("userId");
			currRoleId = JsonData.getString("roleId");
			currRoleLv = JsonData.getString("roleLv");
			currRoleName = JsonData.getString("roleName");
			currGameVersion = JsonData.getString("gameVer");
			currPrice = JsonData.getString("price");
			currDescription = JsonData.getString("extraData");
			currVipLevel = JsonData.getString("vipLv");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Reached only when every key parsed. sdkDoPay then reads the curr* fields, where "userId"
		// was stored as currUid and "extraData" as currDescription.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkDoPay(currOrderId, currGoodId, currServerId, currUid, currRoleId, currRoleLv, currRoleName, currGameVersion, currPrice, currDescription);
			}
		});
		
	}

	public void OpenUrl(String url) {
		
		
	}

	public void ExitSDK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkExit();
			}
		});
		
	}

	public void setLoginInfo(String account, String ext) {
		
	}

	public void CreateRole(String jsonData) {
		
		
	}

	public void RoleLevelUp(String jsonData) {
		
		
	}

	public void SendPlayerExtendData(String jsonData) {
		// Only JSONException is caught here. The "serverName" value goes into currZoneName, and
		// that field is what gets uploaded as the server name.
		try {
			JSONObject dataJson = new JSONObject(jsonData);
			currRoleId =dataJson.getString("roleId");
			currRoleLv = dataJson.getString("roleLv");
			currRoleName = dataJson.getString("roleName");
			currServerId = dataJson.getString("serverId");
			currZoneName = dataJson.getString("serverName");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Arguments follow submitExtendData's order, with the level before the role id.
				submitExtendData(currRoleLv, currRoleId, currRoleName, currServerId, currZoneName);
			}
		});
	}

	public void AccessToken(String accessToken) {
		
		
	}

	private String getLocalMacAddress() {
		String macAddress = null;

		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Returns "" when the WifiManager, its connection info or the MAC address is null.
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			macAddress = info.getMacAddress();
		}

		return null == macAddress ? "" : macAddress;
	}

	/**
	 * 退出行为处理
	 */
	@Override
	public void onBackPressed() {
		// Does not call super, so the activity closes only through exit result code 1.
		GPApiFactory.getGPApi().exit(mExitObsv);
	}

	/**
	 * 拦截返回键按下事件，交给SDK弹出退出框
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		// Only the back key's ACTION_DOWN is consumed to open the exit dialog. Every other event,
		// including the back key's ACTION_UP, goes through normal dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			GPApiFactory.getGPApi().exit(mExitObsv);
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	/**
	 * 打印日志
	 * 
	 * @param log
	 *            String
	 */
	public void printLog(String log) {
		 // Every message is logged at error level under one fixed tag, and the DEBUG flag is not
		 // checked.
		 Log.e("guopanSdk", log);
	}
	
	void UnitySendMessage(String funcName,String para)
	{
		// The Unity scene needs a GameObject with this exact name and a method named funcName that
		// takes one string, or the message is not delivered.
		UnityPlayer.UnitySendMessage("KKAndroidSdkMgr", funcName, para);
	}
}
