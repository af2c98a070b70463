/*
 * Stand-in for the older AdMob SDK's AdSize, which mediation hands to custom events.
 */
package com.google.ads;

public class AdSize {

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
