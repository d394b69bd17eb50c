/*
 * Robolectric tests that drive MainActivity through its public methods and check the effects by
 * counting log messages and by reading fields of the GPApi that GPApiFactory shares. Each GPApi
 * call answers its observer at once with the code held in a public field, so each test sets a code
 * before the call it steers. The GPApi is one static instance, so setUp resets every code and
 * lastPayment before building a new activity. Log counts add up across a test, so later assertions
 * also count messages from earlier calls.
 */
package com.jalmezo.dm.guopan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Left without a closing brace so each use appends a vipLv field and "}"; the test expects its
	 * price "6.006" to reach the payment as 6.01f.
	 */
	private static final String ORDER = "{\"orderId\":\"o1\",\"goodId\":\"g1\",\"serverId\":\"s1\",\"serverName\":\"S One\","
			+ "\"userId\":\"u1\",\"roleId\":\"r1\",\"roleLv\":\"3\",\"roleName\":\"Hero\",\"gameVer\":\"1.0\","
			+ "\"price\":\"6.006\",\"extraData\":\"x1\"";
	/**
	 * The same instance the activity gets from the factory, so fields set here change what the
	 * activity's calls receive.
	 */
	private final GPApi api = GPApiFactory.getGPApi();
	private MainActivity activity;

	@Before
	public void setUp() {
		api.initCode = 0;
		api.loginCode = 0;
		// These match GPApi's own starting values, so a test that changed them cannot affect the
		// next one.
		api.payCode = 4;
		api.uploadCode = 0;
		api.exitCode = 7;
		api.lastPayment = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cleared after setup so counts leave out anything logged while the activity was created.
		ShadowLog.clear();
	}

	/**
	 * Matches by substring, so a short text such as "mInitErrCode" counts every message that holds
	 * it.
	 */
	private int count(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startReadsTheManifestSettings() {
		assertEquals("REPLACE_WITH_APP_KEY", activity.GetGameKey());
		assertEquals("1024", activity.GetChannelId());
	}

	@Test
	public void initIsDoneOnlyOnCodeZero() {
		api.initCode = 3;
		activity.Init("1.0");
		api.initCode = 0;
		activity.Init("1.0");
		activity.Init("1.0");
		// The failing call with code 3 and the first call with code 0 each log one result; the
		// third call logs nothing, so a finished init is not repeated.
		assertEquals(2, count("mInitErrCode"));
		assertEquals(1, count("初始化成功"));
	}

	@Test
	public void initRetriesThreeTimesInAll() {
		api.initCode = 1;
		activity.Init("1.0");
		api.initCode = 2;
		activity.Init("1.0");
		assertEquals(5, count("mInitErrCode"));
		assertEquals(2, count("初始化失败，请检查网络"));
	}

	@Test
	public void loginNeedsInitAndSetsTheUser() {
		// Before Init, a login produces no callback message.
		activity.Login("", "");
		assertEquals(0, count("登录回调"));
		activity.Init("1.0");
		api.loginCode = 1;
		activity.Login("", "");
		assertEquals(1, count("登录失败"));
		assertEquals(0, count("LoginNotify"));
		api.loginCode = 0;
		activity.Login("", "");
		// A login with code 0 marks GPApi as logged in, so its uin and token are returned instead
		// of empty strings.
		assertEquals(api.uin, activity.GetUid());
		assertEquals(api.token, activity.GetUserName());
		assertEquals(1, count("KKAndroidSdkMgr, LoginNotify, Successful"));
	}

	@Test
	public void logoutNotifiesTheGame() {
		activity.Logout();
		assertEquals(1, count("KKAndroidSdkMgr, LogoutNotify, Successful"));
	}

	@Test
	public void rechargePassesTheOrderAndNotifiesOnlyOnSuccess() {
		activity.AsyncRecharge(ORDER + ",\"vipLv\":\"1\"}");
		GPSDKGamePayment pay = api.lastPayment;
		assertEquals("元宝", pay.mItemName);
		assertEquals("游戏内购买元宝", pay.mPaymentDes);
		assertEquals(6.01f, pay.mItemPrice, 0f);
		assertEquals(1, pay.mItemCount);
		assertEquals("o1", pay.mSerialNumber);
		assertEquals("g1", pay.mItemId);
		assertEquals("x1", pay.mReserved);
		assertSame(activity, pay.mCurrentActivity);
		assertEquals(1, count("用户取消"));
		api.lastPayment = null;
		// This order lacks most fields and is expected never to reach buy, so lastPayment stays
		// null.
		activity.AsyncRecharge("{\"orderId\":\"o2\",\"goodId\":\"g2\"}");
		assertNull(api.lastPayment);
		api.payCode = 99;
		activity.AsyncRecharge(ORDER + ",\"vipLv\":\"1\"}");
		assertEquals(1, count("未知错误"));
		api.payCode = 0;
		activity.AsyncRecharge(ORDER + ",\"vipLv\":\"1\"}");
		assertEquals(1, count("ChargingNotify"));
	}

	@Test
	public void playerDataIsUploadedAndItsResultLogged() {
		String json = "{\"roleId\":\"r1\",\"roleLv\":\"3\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S One\"}";
		activity.SendPlayerExtendData(json);
		assertEquals(1, count("上报的信息为:3;r1;Hero;s1;S One"));
		assertEquals(1, count("上报数据回调:成功"));
		api.uploadCode = 1;
		activity.SendPlayerExtendData(json);
		assertEquals(1, count("上报数据回调:失败"));
		activity.SendPlayerExtendData("{\"roleId\":\"r2\",\"roleLv\":\"1\"}");
		assertEquals(2, count("上报的信息为"));
	}

	@Test
	public void exitOpensTheDialogAndQuitsOnCodeOne() {
		activity.ExitSDK();
		assertEquals(1, count("调用关闭退出弹框"));
		api.exitCode = 6;
		// The back key is consumed and with exit code 6 the dialog call logs a failure.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, count("调用退出弹框失败"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(2, count("退出回调"));

		api.exitCode = 1;
		SecurityManager old = System.getSecurityManager();
		// Turns System.exit into a SecurityException carrying the status, so the test process
		// keeps running; the empty checkPermission lets the finally block put the old manager
		// back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onBackPressed();
			fail("the process did not end");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Before exiting, the activity started a home intent.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void deviceInfo() throws Exception {
		Field imei = MainActivity.class.getDeclaredField("mImei");
		imei.setAccessible(true);
		// The field is static, so it is emptied here so that GetImei reads the telephony id; the
		// second assertion shows that the first id read is kept after the device id changes.
		imei.set(null, "");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.GetImei());
		shadowOf(tm).setDeviceId("000000000000000");
		assertEquals("356938035643809", activity.GetImei());
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("aa:bb:cc:dd:ee:ff", activity.GetMacAddress());
		assertEquals(Build.VERSION.RELEASE, activity.GetOsVersion());
	}
}
