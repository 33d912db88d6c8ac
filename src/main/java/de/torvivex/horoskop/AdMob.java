/*
 * Fetches an AdMob ad unit id from a URL on a background thread, then shows a banner ad with that
 * id. Init starts the task; doInBackground reads the id, and onPostExecute builds the AdView on
 * the UI thread and adds it to the given layout.
 */
package de.torvivex.horoskop;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * The task takes the URL string as its parameter and returns the id read from it.
 */
public class AdMob extends AsyncTask<String, Void, String> {

	private AdView adview;
	private Context ctx;
	private LinearLayout llAdView;
	
	
	public AdMob( Context ctx, LinearLayout llAdView)
	{
		this.ctx=ctx;
		this.llAdView=llAdView;
	}
	
	public static void Init( Context ctx, String admoburl, LinearLayout llAdView)
	{
		new AdMob( ctx, llAdView).execute( admoburl);
	}
	
	/**
	 * Runs on the UI thread with the id from doInBackground, so ctx must be an Activity for this
	 * cast.
	 */
	@Override
	protected void onPostExecute( String AdMobID)	
	{
		
		// create adview
 		adview = new AdView((Activity) ctx, AdSize.BANNER, AdMobID);
		
		// create adrequest
		AdRequest adRequest = new AdRequest();
		// The emulator is registered as a test device, so ads requested there are test ads.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adview.loadAd( adRequest);
		
		// add
		llAdView.addView(adview);
	}
	
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// Stays null if opening or reading the URL throws.
		String AdMobID=null;
		
		try
		{
				
			// retrieve the current id
			URL AdMobURL = new URL( params[0]);
			BufferedReader inputreader = new BufferedReader( new InputStreamReader(AdMobURL.openStream()));
			try
			{
				// Only the first line of the response is used as the id; an empty body leaves it null.
				AdMobID = inputreader.readLine();
			}
			finally
			{
				inputreader.close();
			}
			
			
			// log
			Log.i("url", AdMobURL.toString());
			// Prefixing an empty string lets a null id log as "null".
			Log.i("id", ""+AdMobID);
		}
		catch (IOException ioe)
		{
			// The error is only printed, and the null id is still returned.
			ioe.printStackTrace();
		}
		
		return AdMobID;
	}

}
