package com.flamingo.sdk.access;

/** Stand-in of the channel SDK's player info, with the fields MainActivity sets. */
public class GPSDKPlayerInfo {
	public String mGameLevel;
	public String mPlayerId;
	public String mPlayerNickName;
	public String mServerId;
	public String mServerName;
}
