/*
 * Maps a day and month to a drawable by scanning twelve date ranges, each a Zodiac key whose value
 * is a resource id. getZodiacImage builds the table on its first call, then returns the drawable
 * of the first range whose start or end month fits the date, or null.
 */
package de.torvivex.horoskop;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Enumeration;
import java.util.Hashtable;

public class Zodiac {
	
	/**
	 * Inclusive range start (day1, month1) and end (day2, month2).
	 */
	int day1, month1, day2, month2;
	
	private static Context ctx;
	private static Hashtable<Zodiac, Integer> ht;
	
	public Zodiac(Context ctx, int day1, int month1, int day2, int month2) {
		Zodiac.ctx = ctx;
		this.day1 = day1;
		this.month1 = month1;
		this.day2 = day2;
		this.month2 = month2;
	}

	/**
	 * ht must already exist; keys compare by identity, so each call adds twelve more entries.
	 */
	public static void genHash(){
		ht.put(new Zodiac(ctx, 21, 3, 20, 4), R.drawable.widder);
		ht.put(new Zodiac(ctx, 21, 4, 20, 5), R.drawable.stier);
		ht.put(new Zodiac(ctx, 21, 5, 21, 6), R.drawable.zwillinge);
		ht.put(new Zodiac(ctx, 22, 6, 22, 7), R.drawable.krebs);
		ht.put(new Zodiac(ctx, 23, 7, 23, 8), R.drawable.loewe);
		ht.put(new Zodiac(ctx, 24, 8, 23, 9), R.drawable.jungfrau);
		ht.put(new Zodiac(ctx, 24, 9, 23, 10), R.drawable.waage);
		ht.put(new Zodiac(ctx, 24, 10, 22, 11), R.drawable.skorpion);
		ht.put(new Zodiac(ctx, 23, 11, 21, 12), R.drawable.schuetze);
		ht.put(new Zodiac(ctx, 22, 12, 20, 1), R.drawable.steinbock);
		ht.put(new Zodiac(ctx, 21, 1, 19, 2), R.drawable.wassermann);
		ht.put(new Zodiac(ctx, 20, 2, 20, 3), R.drawable.fische);
	}

	public static Drawable getZodiacImage(int day, int month) {
		Drawable retVal = null;
		if(ht == null){
			ht = new Hashtable<Zodiac, Integer>();
			genHash();
		}
		
		Enumeration<Zodiac> e = ht.keys();
		
		// Example: day 5, month 11 fits range 24.10–22.11 through its end test, since 11 equals
		// month2 and 5 <= 22.
		while(e.hasMoreElements()){
			Zodiac tmp = e.nextElement();
			// date lies in the end month up to the last day, or in the start month from the first day
			if((month == tmp.month2) && (day <= tmp.day2) ||
			(month == tmp.month1) && (day >= tmp.day1)){
				retVal = Main.ctx.getResources().getDrawable(ht.get(tmp));
				break;
			}
		}
		// Stays null when no range matches, such as for month 13.
		return retVal;
	}

}
