/*
 * Stand-in for the Tapjoy SDK's notice of points earned since the last balance.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
