/*
 * Stand-in for the Unity game's activity (not rebuilt here): it becomes UnityPlayer.currentActivity,
 * the activity the plug-in classes are handed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
