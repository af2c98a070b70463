package com.pritara.gcm;

/**
 * The game sets gameObjectName to the Unity object that gets OnRegistered, OnUnregistered and
 * OnError from GCMIntentService.
 */
public class GCMPlugin {

	public static String gameObjectName = "";
}
