/*
 * Lets the user pick a birth date on three wheels, then builds a horoscope entry from three random
 * percentages plus a text looked up in a database, and shows the result on the next page of a
 * ViewFlipper. onCreate wires the views and wheels, and the button handler either creates an entry
 * or reuses a cached one with the same birth and creation date. The cache list al is shared across
 * the lifecycle: onStart rebuilds it from a private file and onStop writes it back. Loading
 * discards entries whose creation date is a day or more in the past.
 */
package de.torvivex.horoskop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * This class shows all the Horoskop relevant data 
 * 
 */
public class Main extends Activity {

	/**
	 * Set to this activity in onCreate; the wheel listener uses it to build its adapters.
	 */
	public static Context ctx;
	/**
	 * Created in setupDatabase and opened and closed around each lookup in makeNewHoroskop.
	 */
	private static DataBaseHelper myDbHelper;
	private ViewFlipper vfMain;
	private TextView tvText,tvLove,tvHealth,tvJob,tvDate;
	private ImageView ivZodiac,ivBackground;
	private LinearLayout llTop;
	private WheelView wvDayPicker,wvMonthPicker,wvYearPicker;
	private Button btnShowHoroskop;
	/**
	 * Cache of shown horoscopes; replaced by loadHoroskop on each onStart, appended to by the
	 * button, and written out by saveHoroskop on onStop.
	 */
	private ArrayList<DataModel> al;
	private DataModel datamodel;
	/**
	 * How many years back the year wheel reaches; it is also the index of the current year in that
	 * wheel.
	 */
	private static int period=100;
	/**
	 * Indexed by 0-based month, matching the month wheel and Calendar.MONTH; February holds 28 and
	 * getDays adds the leap day.
	 */
	private static int[] daysInMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Year at year-wheel index 0; wheel index plus startyear gives the chosen year.
	 */
	private int startyear;
	private Animation rotateIndefinitely;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		ctx = this;
		Connection.check(ctx);
		setupDatabase(true);

		AdMob.Init(this,getResources().getString(R.string.admoburl),(LinearLayout)findViewById(R.id.llAdView));
		
		vfMain = (ViewFlipper) findViewById(R.id.vfMain);
		// With these animations, showNext slides the new page in from the right while the old one
		// leaves to the left.
		vfMain.setInAnimation(inFromRightAnimation());
        vfMain.setOutAnimation(outToLeftAnimation());
		
        tvText = (TextView)findViewById(R.id.tvText);
        tvText.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvLove = (TextView)findViewById(R.id.tvLove);
		tvHealth = (TextView)findViewById(R.id.tvHealth);
		tvJob = (TextView)findViewById(R.id.tvJob);
		tvDate = (TextView)findViewById(R.id.tvDate);
        ivZodiac = (ImageView)findViewById(R.id.ivZodiac);

        llTop = (LinearLayout)findViewById(R.id.llTop);
        // Tapping the top area flips to the next page, so the user can return from the result page
        // to the pickers.
        llTop.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				vfMain.showNext();
			}
        });

		ivBackground = (ImageView)findViewById(R.id.ivBackground);
		rotateIndefinitely = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
		ivBackground.startAnimation(rotateIndefinitely);

	       Calendar c = Calendar.getInstance();
	       
	       // Wheel indices are 0-based, so the day of month is reduced by one; Calendar.MONTH is
	       // already 0-based and needs no change.
	       int currentday = c.get(Calendar.DAY_OF_MONTH)-1;
	       int currentmonth = c.get(Calendar.MONTH);
	       int currentyear = c.get(Calendar.YEAR);
	       // If the current year is Y, startyear is Y-100 and the wheel lists Y-100 through Y,
	       // which is 101 entries.
	       startyear = currentyear-period;
	       
	       // The end year is exclusive, so currentyear+1 makes the current year the last entry.
	       String[] years = getYears(startyear,currentyear+1);

	       String[] month = getMonth();
	       
	       // The day wheel starts sized for the current month and is rebuilt by the listener
	       // below.
	       String[] days = getDays(currentmonth,currentyear);
	       
	       wvDayPicker = (WheelView) findViewById(R.id.wvDayPicker);
	       wvMonthPicker = (WheelView) findViewById(R.id.wvMonthPicker);
	       wvYearPicker = (WheelView) findViewById(R.id.wvYearPicker);

	       wvDayPicker.setWheelBg(getResources().getDrawable(R.drawable.wheel_bg));
	       wvDayPicker.setWheelVal(getResources().getDrawable(R.drawable.wheel_val));

	       wvMonthPicker.setWheelBg(getResources().getDrawable(R.drawable.wheel_bg));
	       wvMonthPicker.setWheelVal(getResources().getDrawable(R.drawable.wheel_val));

	       wvYearPicker.setWheelBg(getResources().getDrawable(R.drawable.wheel_bg));
	       wvYearPicker.setWheelVal(getResources().getDrawable(R.drawable.wheel_val));

	       wvYearPicker.setViewAdapter(new ArrayWheelAdapter<String>(this, years));
	       wvMonthPicker.setViewAdapter(new ArrayWheelAdapter<String>(this, month));
	       wvDayPicker.setViewAdapter(new ArrayWheelAdapter<String>(this, days));

	       // Index period is the current year, because the list starts period years earlier.
	       wvYearPicker.setCurrentItem(period);
	       wvMonthPicker.setCurrentItem(currentmonth);
	       wvDayPicker.setCurrentItem(currentday);
	         
	       // On a month or year change, rebuilds the day list and clamps the selected day when the
	       // new month is shorter; for example, index 30 (the 31st) after switching to April,
	       // which has 30 items, becomes index 29.
	       OnWheelChangedListener owcl = new OnWheelChangedListener(){
			public void onChanged(WheelView wheel, final int oldValue,
				final int newValue) {
			   // The month wheel index is 0-based, as getDays and the Calendar.FEBRUARY check
			   // expect.
			   ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<String>(ctx,getDays(wvMonthPicker.getCurrentItem(),wvYearPicker.getCurrentItem()+startyear));
			   wvDayPicker.setViewAdapter(awa);
			   if(wvDayPicker.getCurrentItem()>awa.getItemsCount()-1) wvDayPicker.setCurrentItem(awa.getItemsCount()-1);
			}};
			
		// Only the month and year wheels affect the number of days, so the day wheel gets no
		// listener.
		wvMonthPicker.addChangingListener(owcl);
		wvYearPicker.addChangingListener(owcl);
			
		btnShowHoroskop = (Button) findViewById(R.id.btnShowHoroskop);
		
		btnShowHoroskop.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
        		Log.i("Day",""+Calendar.getInstance().get(Calendar.DATE));
        		Log.i("Month",""+(Calendar.getInstance().get(Calendar.MONTH)+1));
        		Log.i("Year",""+Calendar.getInstance().get(Calendar.YEAR));
        		// Day and month from the wheels are converted to 1-based values, and the creation
        		// month gets +1, so every stored date field is 1-based.
        		datamodel = makeNewHoroskop(wvDayPicker.getCurrentItem()+1,wvMonthPicker.getCurrentItem()+1,wvYearPicker.getCurrentItem()+startyear,
        					Calendar.getInstance().get(Calendar.DATE),Calendar.getInstance().get(Calendar.MONTH)+1,Calendar.getInstance().get(Calendar.YEAR));
        		if(al==null)al = new ArrayList<DataModel>();
        		boolean found = false;
        		// Searches linearly for an entry with the same six date fields; reusing it means
        		// repeated clicks on the same day show the same random values and text.
        		for(DataModel d:al){
        			Log.i("d.bday/datamodel.bday",""+d.getBDay()+"/"+datamodel.getBDay());
        			Log.i("d.bmonth/datamodel.bmonth",""+d.getBMonth()+"/"+datamodel.getBMonth());
        			Log.i("d.byear/datamodel.byear",""+d.getBYear()+"/"+datamodel.getBYear());
        			Log.i("d.cday/datamodel.cday",""+d.getCDay()+"/"+datamodel.getCDay());
        			Log.i("d.cmonth/datamodel.cmonth",""+d.getCMonth()+"/"+datamodel.getCMonth());
        			Log.i("d.cyear/datamodel.cyear",""+d.getCYear()+"/"+datamodel.getCYear());
        			if(d.getBYear() == datamodel.getBYear()&&d.getBMonth() == datamodel.getBMonth() &&d.getBDay() == datamodel.getBDay() 
        					&&d.getCYear() == datamodel.getCYear()&&d.getCMonth() == datamodel.getCMonth() &&d.getCDay() == datamodel.getCDay()){
        				Log.i("d=datamodel","true");
        				datamodel = d;
        				found = true;
        				break;
        			}
        		}
        		// New entries are added only when no match exists, so the list holds at most one
        		// entry per birth date and creation date.
        		if(!found)al.add(datamodel);
				tvText.setText(datamodel.getText());
				// Values range from 0 to 99 because makeNewHoroskop draws them with nextInt(100).
				tvLove.setText(String.valueOf(datamodel.getMinLove())+" %");
				tvLove.setTextColor(getValueColor(datamodel.getMinLove()));
				tvHealth.setText(String.valueOf(datamodel.getMinHealth())+" %");
				tvHealth.setTextColor(getValueColor(datamodel.getMinHealth()));
				tvJob.setText(String.valueOf(datamodel.getMinJob())+" %");
				tvJob.setTextColor(getValueColor(datamodel.getMinJob()));
				tvDate.setText(datamodel.getCDay()+"."+datamodel.getCMonth()+"."+datamodel.getCYear());
				ivZodiac.setImageDrawable(Zodiac.getZodiacImage(datamodel.getBDay(), datamodel.getBMonth()));
				// Flips to the result page after all fields are filled.
				vfMain.showNext();
		    }
		});
	}
	
	public void onStart(){
		super.onStart();
		// Rebuilds al from the file each time the activity becomes visible, so entries outlive the
		// process.
		loadHoroskop();
	}
	
	public void onStop(){
		super.onStop();
		// Saves on every stop so the next onStart can restore the cache.
		saveHoroskop();
	}

	/**
	 * Writes a count line followed by ten lines per entry in a fixed field order; loadHoroskop
	 * reads the same order, so both must change together. Each field takes one line, so the text
	 * has to be free of line breaks to read back in step.
	 */
	private void saveHoroskop(){
		Log.i("Saving Horoskops","now");
		try {
			// MODE_PRIVATE replaces any earlier file, so the file always mirrors the current list.
			FileOutputStream f = openFileOutput("horoskop",MODE_PRIVATE);
			BufferedWriter buffwriter = new BufferedWriter(new OutputStreamWriter(f));
			Log.i("Entries",""+al.size());
			buffwriter.write(""+al.size()+"\n");
			for(DataModel d:al){
				buffwriter.write(d.getMinHealth()+"\n");
				buffwriter.write(d.getMinJob()+"\n");
				buffwriter.write(d.getMinLove()+"\n");
				buffwriter.write(d.getText()+"\n");
				buffwriter.write(d.getBDay()+"\n");
				buffwriter.write(d.getBMonth()+"\n");
				buffwriter.write(d.getBYear()+"\n");
				buffwriter.write(d.getCDay()+"\n");
				buffwriter.write(d.getCMonth()+"\n");
				buffwriter.write(d.getCYear()+"\n");
				Log.i("s datamodel minhealth",""+d.getMinHealth());
				Log.i("s datamodel minjob",""+d.getMinJob());
				Log.i("s datamodel minlove",""+d.getMinLove());
				Log.i("s datamodel text",""+d.getText());
				Log.i("s datamodel day",""+d.getBDay());
				Log.i("s datamodel month",""+d.getBMonth());
				Log.i("s datamodel year",""+d.getBYear());
			}
			buffwriter.close();
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadHoroskop(){
		Log.i("Loading Horoskops","now");
		// Starts from an empty list, so on first run or after a read error only the entries read
		// so far remain.
		al = new ArrayList<DataModel>();
		FileInputStream f = null;
		try {
			f = openFileInput("horoskop");
			if (f != null) {
		        BufferedReader buffreader = new BufferedReader(new InputStreamReader(f));
		        // The first line is the entry count written by saveHoroskop and drives the loop
		        // below.
		        int entries = Integer.valueOf(buffreader.readLine());
		        Log.i("Entries",""+entries);
		        while(entries>0){
		        	DataModel datamodel = new DataModel();
		        	datamodel.setMinHealth(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setMinJob(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setMinLove(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setText(buffreader.readLine().toString());
		        	datamodel.setBDay(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setBMonth(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setBYear(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setCDay(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setCMonth(Integer.valueOf(buffreader.readLine()));
		        	datamodel.setCYear(Integer.valueOf(buffreader.readLine()));
					Log.i("l datamodel minhealth",""+datamodel.getMinHealth());
					Log.i("l datamodel minjob",""+datamodel.getMinJob());
					Log.i("l datamodel minlove",""+datamodel.getMinLove());
					Log.i("l datamodel text",""+datamodel.getText());
					Log.i("l datamodel day",""+datamodel.getBDay());
					Log.i("l datamodel month",""+datamodel.getBMonth());
					Log.i("l datamodel year",""+datamodel.getBYear());
					// thatDay keeps the current time of day and only swaps in the stored date, so
					// the difference below is close to a whole number of days.
					Calendar thatDay = Calendar.getInstance();
					thatDay.set(Calendar.DATE, datamodel.getCDay());
					// stored month is 1-based, Calendar months are 0-based
					thatDay.set(Calendar.MONTH, datamodel.getCMonth() - 1);
					thatDay.set(Calendar.YEAR, datamodel.getCYear());
					Calendar toDay = Calendar.getInstance();
					long diff = toDay.getTimeInMillis() - thatDay.getTimeInMillis();
					// Integer division truncates; an entry from yesterday gives about 86,400,000
					// ms and days 1, so it is dropped, while one from today gives 0 and is kept.
					long days = diff/(24 * 60 * 60 * 1000);
					Log.i("thatDay/toDay",""+thatDay.get(Calendar.DATE)+"/"+toDay.get(Calendar.DATE));
					Log.i("thatMonth/toMonth",""+thatDay.get(Calendar.MONTH)+"/"+toDay.get(Calendar.MONTH));
					Log.i("thatYear/toYear",""+thatDay.get(Calendar.YEAR)+"/"+toDay.get(Calendar.YEAR));
					Log.i("diff",""+diff);
					Log.i("days",""+days);
					// only horoscopes created today are kept
					if(days<1){
						al.add(datamodel);
					}
					--entries;
		        }
		    }
		} catch (RuntimeException re){
			re.printStackTrace();
		} catch (FileNotFoundException fnfe){
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Also closed when a bad line ends loading early.
			try {
				if (f != null) f.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		Log.i("Loaded elements",""+al.size());
	}
	
	/**
	 * Maps a percentage to a color: 66 and above green, 33 to 65 amber, below 33 red; for 50 the
	 * amber check replaces green and the red check does not apply.
	 */
	private int getValueColor(int value){
		int c = Color.argb(255, 20, 150, 0);
		if(value<66)c = Color.argb(255, 220, 170, 0);
		if(value<33)c = Color.argb(255, 190, 30, 30);
		return c;
	}
	
	/**
	 * Takes a 0-based month; month 1 in a leap year gives 29 strings, "1" through "29".
	 */
	private String[] getDays(int month, int year){
		Log.i("month",""+month);
		Log.i("year",""+year);
		int max = daysInMonth[month];
		if(isLeapYear(year)&&month==Calendar.FEBRUARY)max++;
		String[] days = new String[max];
		for(int i = 0;i<max;i++){
			days[i]=String.valueOf(i+1);
		}
		return days;
	}
	
	private String[] getMonth(){
		String[] month = new String[12];
		for(int i = 0;i<12;i++){
			month[i]=String.valueOf(i+1);
		}
		return month;
	}
	
	/**
	 * Returns end-start strings, from start inclusive to end exclusive.
	 */
	private String[] getYears(int start,int end){
		String[] years = new String[end-start];
		for(int i = 0;i<end-start;i++){
			years[i]=String.valueOf(i+start);
		}
		return years;
	}
	
	/**
	 * Gregorian rule: divisible by 400 is a leap year, divisible by 100 otherwise is not, and
	 * divisible by 4 otherwise is.
	 */
	private boolean isLeapYear(int year){
		if(year%400==0||(year%4==0&&year%100!=0))return true;
		return false;
	}
	
	/**
	 * Builds the helper from the resource path and name, the device country code and the fallback
	 * localization; forcenew is passed through unchanged.
	 */
	private void setupDatabase(boolean forcenew){	
		myDbHelper = new DataBaseHelper(this,getResources().getString(R.string.db_path),getResources().getString(R.string.db_name),
						getResources().getConfiguration().locale.getCountry(),getResources().getString(R.string.fallback_localization),forcenew);
	}

	/**
	 * Rounds down to a multiple of n by integer division; 47 with n 20 gives 2, then 40, and 59
	 * with n 10 gives 50.
	 */
	private int normalize(int value,int n){
		int result = value / n;
		result = result * n;
		return result;
	}
	
	/**
	 * Draws three values from 0 to 99 and looks up the text by job rounded to steps of 10 and by
	 * love and health rounded to steps of 20. The arguments go in the order job, love, health, and
	 * the database is opened and closed within each call.
	 */
	private DataModel makeNewHoroskop(int b_day,int b_month,int b_year,int c_day,int c_month,int c_year) {
		Random r = new Random();
		DataModel datamodel = new DataModel();
		datamodel.setMinHealth(r.nextInt(100));
		datamodel.setMinJob(r.nextInt(100));
		datamodel.setMinLove(r.nextInt(100));		
		datamodel.setBDay(b_day);
		datamodel.setBMonth(b_month);
		datamodel.setBYear(b_year);
		datamodel.setCDay(c_day);
		datamodel.setCMonth(c_month);
		datamodel.setCYear(c_year);
		myDbHelper.openDataBase();
		datamodel.setText(myDbHelper.getInfoText(normalize(datamodel.getMinJob(),10),
							normalize(datamodel.getMinLove(),20), normalize(datamodel.getMinHealth(),20)));
		myDbHelper.close();
		return datamodel;
	}

	/**
	 * Slides a view from one parent width to the right into place over 500 ms, speeding up as it
	 * goes.
	 */
	protected Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

    /**
     * Slides a view from its place to one parent width to the left over 500 ms.
     */
    protected Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f, 
			Animation.RELATIVE_TO_PARENT, -1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	
	/**
	 * Slides a view from one parent width to the left into place, mirroring inFromRightAnimation.
	 */
	protected Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, -1.0f, 
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
		
	/**
	 * Slides a view from its place to one parent width to the right, mirroring outToLeftAnimation.
	 */
	protected Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, 0.0f, 
		Animation.RELATIVE_TO_PARENT, +1.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

}
