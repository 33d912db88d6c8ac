/*
 * Asks the ConnectivityManager whether the active network is connected, and shows a long Toast
 * when it is not.
 */
package de.torvivex.horoskop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Connection {

	/**
	 * Shows a Toast when no network is connected. Returns whether one is.
	 */
	public static boolean check(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A device with no active network gives null info, which counts as not connected.
		boolean connected = info != null && info.isConnected();
		if (!connected)
			Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG).show();
		return connected;
	}
}
