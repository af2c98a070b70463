/*
 * Stand-in for the older AdMob SDK's mediation request: the custom events read nothing from it.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
