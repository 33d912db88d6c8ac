/*
 * Stand-in for the ad SDK (com.google.ads): only the banner size that AdMob asks for.
 */
package com.google.ads;

public final class AdSize {

	/**
	 * Holds no size, unlike the SDK's BANNER of 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
