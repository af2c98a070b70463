/*
 * Relays Google Cloud Messaging callbacks to a Unity game object and turns push payloads into
 * notifications. Registration, unregistration and error callbacks each forward one string to the
 * object named by GCMPlugin.gameObjectName through UnityPlayer.UnitySendMessage, using the method
 * names OnRegistered, OnUnregistered and OnError. onMessage first copies every intent extra into a
 * JSONObject. It then reads "message" and "collapse_key" from that object, URL-decodes both as
 * UTF-8 and passes them to UnityGCMNotificationManager.showNotification.
 */
package com.pritara.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService{

		private static final String TAG = GCMIntentService.class.getSimpleName();

        /**
         * Read only by the constructor through super(sendID), so a new value must be assigned
         * before the service is instantiated to take effect.
         */
        public static String sendID = "YOUR_GCM_SENDER_ID";
        
        public GCMIntentService() {
        	super(sendID);
        	System.out.println(">>>>>>>>>>>>>>>>>!!!!! Instantiate GCMIntentService");
        }

        @Override
        public void onRegistered(Context context, String registrationId) {
                System.out.println(">>>>>>>>>>>>>>>>>!!!!! onRegistered=" + registrationId);
                UnityPlayer.UnitySendMessage(GCMPlugin.gameObjectName, "OnRegistered", registrationId);
        }

        @Override
        protected void onUnregistered(Context context, String registrationId) {
                // Sends the fixed text "Unregistered" instead of the registration id it receives.
                UnityPlayer.UnitySendMessage(GCMPlugin.gameObjectName, "OnUnregistered", "Unregistered");
        }

        @Override
        public void onError(Context context, String errorId) {
                System.out.println(">>>>>>>>>>>>>>>>>    RegisterError=" + errorId);
                UnityPlayer.UnitySendMessage(GCMPlugin.gameObjectName, "OnError", errorId);
        }

        //Needs to be updated to extract data from message - if nececary!
        @Override 
        protected void onMessage(Context context, Intent intent) {
                System.out.println(">>>>>>>>>>>>>>>>>    OnMessage=" + intent.getStringExtra("message"));
                
              // Pulling the data out of the push
                Bundle extras = intent.getExtras();
                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();
                // loop through the extras
                JSONObject data = new JSONObject();
                // One try wraps the whole loop, so a JSONException on one key stops the copy and
                // leaves the later keys out of data.
                try {
					while (it.hasNext()) {
					    String key = it.next();
					    Log.v(TAG,key + ": " + extras.get(key));
					    data.put(key, extras.get(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                try {
					// getString throws JSONException when "message" or "collapse_key" is absent,
					// and then no notification is shown.
					String message = data.getString("message");
	                String title = data.getString("collapse_key");
	                // URLDecoder turns "+" into a space and %XX runs into UTF-8 bytes, so
	                // "Hello+World%21" becomes "Hello World!".
	                String decoded_message = URLDecoder.decode(message, "UTF-8"); 
	                String decoded_title = URLDecoder.decode(title,"UTF-8");
	                System.out.println(">>>>>>>>>>>>>>>>>    OnMessage=" + intent.getStringExtra("message") + " -- " + decoded_title + decoded_message  + decoded_title);
					// The decoded collapse_key is passed as both the first and the third argument.
					UnityGCMNotificationManager.showNotification(this,decoded_title, decoded_message, decoded_title);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        }

}
