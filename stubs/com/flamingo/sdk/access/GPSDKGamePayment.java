package com.flamingo.sdk.access;

import android.app.Activity;

/** Stand-in of the channel SDK's payment request, with the fields MainActivity sets. */
public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public float mItemOrigPrice;
	public Activity mCurrentActivity;
	public int mItemCount;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
}
