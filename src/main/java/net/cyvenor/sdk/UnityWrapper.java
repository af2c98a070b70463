/*
 * Exposes a Java offer SDK to Unity through static calls. initialize, the offer wall, action
 * sending, invitation and install report go to Factory, and prepare and show go to
 * FeaturedAppDialog, each passing UnityPlayer.currentActivity where an activity is needed. SDK
 * callbacks return as UnitySendMessage calls to the Unity object named by handlerName, so
 * setHandlerName should run before initialize or show for those callbacks to land. Offers cross
 * the bridge as JSON text built by WrapperOffer, which buildOfferFromJson turns back into objects.
 * Every public method except setHandlerName and the two mode getters is static synchronized, so
 * those calls run one at a time.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityWrapper {

	/**
	 * Read by each callback at the moment it fires, so changing it redirects later callbacks; it
	 * stays empty until setHandlerName is called.
	 */
	private static String handlerName = "";
	
    /**
     * These are Unity method names: each Receiver callback and each FeaturedAppDialog listener
     * event calls the method named by one of these on the handler object.
     */
    private static final String HANDLER_RECEIVER_RETRIEVE = "ReceiverRetrieve";
    private static final String HANDLER_RECEIVER_FINALIZE_ERROR = "ReceiverFinalizeOnError";

    private static final String HANDLER_FA_LISTENER_START_WAITING = "FeaturedAppDialogOnStartWaiting";
    private static final String HANDLER_FA_LISTENER_SHOW_DIALOG = "FeaturedAppDialogOnShowDialog";
    private static final String HANDLER_FA_LISTENER_NO_FEATURED = "FeaturedAppDialogOnNoFeaturedApplication";
    private static final String HANDLER_FA_LISTENER_CANCEL = "FeaturedAppDialogOnCancelDialog";
    private static final String HANDLER_FA_LISTENER_DOWNLOAD = "FeaturedAppDialogOnDownloadApplication";
    private static final String HANDLER_FA_LISTENER_SHOW_NOT_POSSIBLE = "FeaturedAppDialogOnShowDialogNotPossible";
    
    public static void setHandlerName(String handlerName) {
    	Log.d(LOG_TAG, "call setHandlerName " + handlerName);
    	UnityWrapper.handlerName = handlerName;
    }

    // Factory

    public static synchronized void initialize(String appId, String appKey, String publisherKey, boolean useReceiver, int sdkMode) {
        Log.d(LOG_TAG, "call initialize");
        Receiver receiver = null;
        // Without useReceiver, Factory gets a null receiver, and no offer callbacks from this
        // wrapper reach Unity.
        if ( useReceiver ) {
        	receiver = new Receiver() {

				@Override
				public boolean retrieve(int resultCode, Offer offer) {
					try {
						Log.d(LOG_TAG, "Receiver retrieve");
						WrapperOffer wrapperOffer = new WrapperOffer(offer);
						// The offer goes to Unity as one JSON string; the method returns true only
						// after the send, and false if the JSON could not be built.
						UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_RECEIVER_RETRIEVE, wrapperOffer.toJSONObject().toString());
						return true;
					} catch (JSONException e) {
						return false;
					}
				}

				@Override
				public boolean finalizeOnError(Offer offer) {
					try {
						Log.d(LOG_TAG, "Receiver finalizeOnError");
						WrapperOffer wrapperOffer = new WrapperOffer(offer);
						UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_RECEIVER_FINALIZE_ERROR, wrapperOffer.toJSONObject().toString());
						return true;
					} catch (JSONException e) {
						return false;
					}
				}
            	
            };
        }
        // UnityPlayer.currentActivity is whichever activity Unity holds when the call arrives.
        Factory.initialize(UnityPlayer.currentActivity, receiver, appId, appKey, publisherKey, sdkMode);
    }

    public static final synchronized boolean isInitializationFinished() {
        return Factory.isInitializationFinished();
    }

    public static synchronized void launchOfferWall(String appId, String appKey) {
    	Log.d(LOG_TAG, "call launchOfferWall");
        Factory.launchOfferWall(UnityPlayer.currentActivity, appId, appKey);
    }

    public static synchronized void sendAction(String actionId, String appId, String appKey, final int sendLimit) {
    	Log.d(LOG_TAG, "call sendAction");
        Factory.sendAction(UnityPlayer.currentActivity, actionId, appId, appKey, sendLimit);
    }

    public static synchronized void checkInvitation() {
    	Log.d(LOG_TAG, "call checkInvitation");
        Factory.checkInvitation();
    }

    public static synchronized void runInstallReport() {
    	Log.d(LOG_TAG, "call runInstallReport");
        Factory.runInstallReport();
    }

    // FeaturedAppDialog

    public static synchronized void prepare(String appId, String appKey) {
    	Log.d(LOG_TAG, "call prepare");
        FeaturedAppDialog.prepare(appId, appKey);
    }

    public static synchronized void show(boolean sendEvent) {
    	Log.d(LOG_TAG, "call show");
        // With sendEvent false the dialog gets a null listener, so none of its events reach Unity;
        // with true, each event sends an empty string to its matching Unity method.
        FeaturedAppDialog.show(UnityPlayer.currentActivity, sendEvent?new FeaturedAppDialogListener() {
        	@Override
        	public void onStartWaiting(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onStartWaiting");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_START_WAITING, "");
        	}
        	
        	@Override
        	public void onShowDialog(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onShowDialog");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_SHOW_DIALOG, "");
        	}
        	
        	@Override
        	public void onNoFeaturedApplication(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onNoFeaturedApplication");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_NO_FEATURED, "");
        	}
        	
        	@Override
        	public void onCancelDialog(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onCancelDialog");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_CANCEL, "");
        	}
        	
        	@Override
        	public void onDownloadApplication(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onDownloadApplication");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_DOWNLOAD, "");
        	}

        	@Override
        	public void onShowDialogNotPossible(Activity activity) {
        		Log.d(LOG_TAG, "FeaturedAppDialogListener onShowDialogNotPossible");
        		UnityPlayer.UnitySendMessage(UnityWrapper.handlerName, HANDLER_FA_LISTENER_SHOW_NOT_POSSIBLE, "");
        	}
        	
        }:null);
    }

    // Helper

    public synchronized static WrapperOffer buildOfferFromJson(String jsonString) {
    	// Returns null when the text is not valid JSON or lacks any of the eight keys, because
    	// getString and getInt throw JSONException for missing keys; the error is logged.
    	WrapperOffer wrapperOffer = null;
        try {
            JSONObject jsonOffer = new JSONObject(jsonString);
            wrapperOffer = new WrapperOffer(jsonOffer);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "buildOfferFromJson() failed", e);
        }
        return wrapperOffer;
    }
    
    /**
     * Constant values the Unity side can read instead of hard-coding 0 for production and 1 for
     * test.
     */
    public final static int getSdkModeProductionValue() {
    	return 0;
    }
    public final static int getSdkModeTestValue() {
    	return 1;
    }
    
    // Class
    
    public static class WrapperOffer {
        /**
         * Flat copy of an offer's eight fields, filled either from an SDK Offer or from the JSON
         * that toJSONObject writes, so the two forms round-trip.
         */
        private String appId;
        private String campaignId;
        private String packageName;
        private String scenario;
        private String appName;
        private int rewardForUser;
        private int rewardForMedia;
        private int status;

        public WrapperOffer(Offer offer) {
        	appId = offer.getAppId();
        	campaignId = offer.getCampaignId();
        	packageName = offer.getPackageName();
        	scenario = offer.getScenario();
        	appName = offer.getAppName();
        	rewardForUser = offer.getRewardForUser();
        	rewardForMedia = offer.getRewardForMedia();
        	status = offer.getStatus();
        }
        
        public WrapperOffer(JSONObject jsonOffer) throws JSONException {
        	// Keys must match those that toJSONObject writes; a missing key, or a reward or status
        	// that is not an integer, throws JSONException.
        	appId = jsonOffer.getString("appId");
        	campaignId = jsonOffer.getString("campaignId");
        	packageName = jsonOffer.getString("packageName");
        	scenario = jsonOffer.getString("scenario");
        	appName = jsonOffer.getString("appName");
        	rewardForUser = jsonOffer.getInt("rewardForUser");
        	rewardForMedia = jsonOffer.getInt("rewardForMedia");
        	status = jsonOffer.getInt("status");
        }

        public String getAppId() { return appId; }
        public String getCampaignId() { return campaignId; }
        public String getPackageName() { return packageName; }
        public String getScenario() { return scenario; }
        public String getAppName() { return appName; }
        public int getRewardForUser() { return rewardForUser; }
        public int getRewardForMedia() { return rewardForMedia; }
        public int getStatus() { return status; }
        
        public JSONObject toJSONObject() throws JSONException {
            JSONObject offerData = new JSONObject();
            // put with a null string removes the key rather than storing null, so an offer with a
            // null field yields JSON that the JSON constructor rejects.
            offerData.put("appId", appId);
            offerData.put("campaignId", campaignId);
            offerData.put("packageName", packageName);
            offerData.put("scenario", scenario);
            offerData.put("appName", appName);
            offerData.put("rewardForUser", rewardForUser);
            offerData.put("rewardForMedia", rewardForMedia);
            offerData.put("status", status);

            return offerData;
        }
    }

    public static final String WRAPPER_VERSION = "2.2.1";
    /**
     * A compile-time constant, so the Log calls above can use it before its declaration.
     */
    public static final String LOG_TAG = "CyvenorSDK";
}
