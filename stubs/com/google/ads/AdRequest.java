/*
 * Stand-in for the ad SDK (com.google.ads): a request that is never sent anywhere.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
		// no ad server is asked, so test devices change nothing
	}
}
