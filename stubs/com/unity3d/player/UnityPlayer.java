package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player. The engine is not rebuilt here: a message for the game's
 * scripts is logged instead of being handed to them.
 */
public class UnityPlayer {

	public static void UnitySendMessage(String object, String method, String arg) {
		Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + arg + ")");
	}
}
