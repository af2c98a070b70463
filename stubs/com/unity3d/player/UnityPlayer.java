/*
 * Stand-in for the Unity engine (not rebuilt here): the game's current activity and the channel to
 * its objects. Each UnitySendMessage is logged under the tag "Unity" as "object.method(message)".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
