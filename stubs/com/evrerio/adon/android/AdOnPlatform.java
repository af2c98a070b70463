/*
 * Stand-in for the Vpon SDK's platforms.
 */
package com.evrerio.adon.android;

public enum AdOnPlatform {
	TW, CN
}
