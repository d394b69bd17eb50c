package com.unity3d.player;

import android.util.Log;

/** Stand-in of Unity's player: a message to the game's scripts is written to the log instead. */
public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String param) {
		Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + param + ")");
	}
}
