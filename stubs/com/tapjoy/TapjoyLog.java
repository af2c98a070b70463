/*
 * Stand-in for the Tapjoy SDK's log switch (the offer wall service is not rebuilt here).
 */
package com.tapjoy;

public class TapjoyLog {

	static boolean logging;

	public static void enableLogging(boolean enable) {
		logging = enable;
	}
}
