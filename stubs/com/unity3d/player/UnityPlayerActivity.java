package com.unity3d.player;

import android.app.Activity;

/** Stand-in of Unity's player activity: the engine is not rebuilt, MainActivity only extends it. */
public class UnityPlayerActivity extends Activity {
}
