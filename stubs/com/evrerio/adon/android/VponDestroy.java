/*
 * Stand-in for the Vpon SDK's clean-up: remove stops the ad views of that activity.
 */
package com.evrerio.adon.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VponDestroy {

	static final List<AdView> views = new ArrayList<AdView>();

	public static void remove(Activity activity) {
		for (Iterator<AdView> it = views.iterator(); it.hasNext();) {
			AdView view = it.next();
			if (view.activity == activity) {
				view.stopped = true;
				it.remove();
			}
		}
	}
}
