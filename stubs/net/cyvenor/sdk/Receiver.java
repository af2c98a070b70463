/*
 * Stand-in for the reward SDK's receiver of completed offers (the reward service is not rebuilt
 * here).
 */
package net.cyvenor.sdk;

public interface Receiver {

	boolean retrieve(int resultCode, Offer offer);

	boolean finalizeOnError(Offer offer);
}
