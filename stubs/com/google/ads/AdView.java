/*
 * Stand-in for the ad SDK (com.google.ads): a banner that asks no server and shows the id it
 * was given, so that a picture or a test can see which banner id arrived.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		setGravity(Gravity.CENTER);
		// 50 dp, the height of the SDK's BANNER size, so the layout keeps the space a real banner
		// would take.
		setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	/**
	 * Ignores the request and shows the id at once on the calling thread; the SDK's loadAd starts
	 * an asynchronous fetch and reports through an AdListener.
	 */
	public void loadAd(AdRequest request) {
		setText(adUnitId);
	}
}
