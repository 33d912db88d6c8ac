/*
 * Robolectric tests that drive Main through its views: they start the activity, turn the date
 * wheels by simulated drags, click the show button and read back pages, colours, files and toasts.
 * Private helpers of Main are reached by reflection, and the ad banner is fed from a local HTTP
 * server. setUp makes the database folder the app copies into and records today, which the wheels
 * and shown dates are checked against.
 */
package de.torvivex.horoskop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** db_path: on a device the app's databases folder exists, here the test makes it */
	private File dbPath;
	/**
	 * Expected value colours, compared as packed ARGB ints, so they must equal Main's colours
	 * exactly, alpha included.
	 */
	private static final int GREEN = Color.argb(255, 20, 150, 0);
	private static final int YELLOW = Color.argb(255, 220, 170, 0);
	private static final int RED = Color.argb(255, 190, 30, 30);

	private Calendar today;
	/**
	 * Item 0 of the year wheel is startyear, so year Y sits at index Y - startyear, and this year
	 * at 100.
	 */
	private int startyear;

	@Before
	public void setUp() {
		dbPath = new File(RuntimeEnvironment.getApplication().getString(R.string.db_path));
		dbPath.mkdirs();
		today = Calendar.getInstance();
		startyear = today.get(Calendar.YEAR) - 100;
	}

	private static ActivityController<Main> start() {
		// setup runs create, start, postCreate and resume and makes the activity visible, so
		// everything Main does while starting has run when this returns.
		return Robolectric.buildActivity(Main.class).setup();
	}

	/** drags the wheel as a finger would, by whole rows */
	private static void turnTo(WheelView wheel, int index) {
		// row copies the stub wheel's integer row height (height / 3), so a move of rows * row
		// crosses exactly that many rows; e.g. height 300, current 100, index 101: up by 100 px,
		// one item forward.
		float rows = index - wheel.getCurrentItem(), row = wheel.getHeight() / 3;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, -rows * row, 0));
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** love, job, health and the horoscope text as shown */
	private static String shown(Main main) {
		return text(main, R.id.tvLove) + text(main, R.id.tvJob) + text(main, R.id.tvHealth) + text(main, R.id.tvText);
	}

	private static int band(TextView value) {
		// Values are shown as a number followed by " %", e.g. "45 %" gives 45 and so YELLOW.
		int v = Integer.parseInt(value.getText().toString().replace(" %", ""));
		assertTrue(v >= 0 && v <= 99);
		return v >= 66 ? GREEN : v >= 33 ? YELLOW : RED;
	}

	@Test
	public void startShowsTheDatePageSetToToday() {
		Main main = start().get();
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.vfMain)).getDisplayedChild());
		// Day and month wheels are zero-based, like Calendar.MONTH: day 1 is item 0.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, ((WheelView) main.findViewById(R.id.wvDayPicker)).getCurrentItem());
		assertEquals(today.get(Calendar.MONTH), ((WheelView) main.findViewById(R.id.wvMonthPicker)).getCurrentItem());
		WheelView year = main.findViewById(R.id.wvYearPicker);
		assertEquals(100, year.getCurrentItem());
		// the year wheel ends at this year
		turnTo(year, 101);
		assertEquals(100, year.getCurrentItem());
		assertNotNull(main.findViewById(R.id.ivBackground).getAnimation());
		assertNotNull(main.findViewById(R.id.llAdView));
	}

	@Test
	public void noNetworkShowsAToast() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, Connection.check finds null info and shows its toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectedNetworkShowsNoToast() {
		start();
		// Robolectric's default network is active and connected, so no toast appears.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void countrysDatabaseIsCopied() {
		// The de-rDE qualifier sets the country to DE; deleting the file first proves that
		// starting copies it anew.
		File db = new File(dbPath, "stars_DE.db");
		db.delete();
		Main main = start().get();
		assertTrue(db.exists());
		main.findViewById(R.id.btnShowHoroskop).performClick();
		assertTrue(text(main, R.id.tvText).startsWith("Ein "));
	}

	@Test
	public void countryWithoutDatabaseFallsBackToEnglish() {
		// Robolectric's default locale is en-US; with no stars_US.db the copy is expected to be
		// stars_en.db instead.
		File db = new File(dbPath, "stars_en.db");
		db.delete();
		Main main = start().get();
		assertTrue(db.exists());
		assertFalse(new File(dbPath, "stars_US.db").exists());
		main.findViewById(R.id.btnShowHoroskop).performClick();
		assertTrue(text(main, R.id.tvText).startsWith("A"));
	}

	@Test
	public void bannerGetsTheServedId() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Two lines are served; only the first is expected to become the banner id.
			byte[] body = "banner-42\nsecond line\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Main main = start().get();
			LinearLayout llAdView = main.findViewById(R.id.llAdView);
			// Main's own banner comes first, from admoburl, then this one
			AdMob.Init(main, "http://127.0.0.1:" + server.getAddress().getPort() + "/", llAdView);
			// The id is fetched off the UI thread; each pass waits 50 ms and runs the main looper
			// so the result can be posted back, giving up after 200 passes, about 10 s.
			for (int i = 0; i < 200 && llAdView.getChildCount() < 2; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(2, llAdView.getChildCount());
			// The stub AdView shows its unit id as text, so child 1's text is the id that arrived.
			assertEquals("banner-42", ((TextView) llAdView.getChildAt(1)).getText().toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreadableAdUrlLeavesTheIdNull() throws Exception {
		int port;
		// The socket is closed before use, so nothing listens on that port and the connection is
		// refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		Main main = start().get();
		// doInBackground runs here on the test thread, so its null result is checked directly.
		assertNull(new AdMob(main, main.findViewById(R.id.llAdView)).doInBackground("http://127.0.0.1:" + port + "/"));
	}

	@Test
	public void turningMonthOrYearRebuildsTheDays() {
		Main main = start().get();
		WheelView day = main.findViewById(R.id.wvDayPicker);
		WheelView month = main.findViewById(R.id.wvMonthPicker);
		WheelView year = main.findViewById(R.id.wvYearPicker);
		turnTo(month, 0);
		turnTo(day, 30);
		assertEquals(30, day.getCurrentItem());
		// 31 January, then February 2000 has 29 days and February 2001 28
		turnTo(year, 2000 - startyear);
		turnTo(month, 1);
		assertEquals(28, day.getCurrentItem());
		turnTo(year, 2001 - startyear);
		assertEquals(27, day.getCurrentItem());
	}

	@Test
	public void februaryFollowsTheGregorianRule() throws Exception {
		Main main = start().get();
		// getDays is private and takes a zero-based month, so 1 is February; 1900 is divisible by
		// 100 but not 400, 2024 by 4.
		Method getDays = Main.class.getDeclaredMethod("getDays", int.class, int.class);
		getDays.setAccessible(true);
		assertEquals(28, ((String[]) getDays.invoke(main, 1, 1900)).length);
		assertEquals(29, ((String[]) getDays.invoke(main, 1, 2024)).length);
	}

	@Test
	public void showHoroskopFillsTheResultPage() {
		Main main = start().get();
		main.findViewById(R.id.btnShowHoroskop).performClick();
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.vfMain)).getDisplayedChild());
		for (int id : new int[] {R.id.tvLove, R.id.tvJob, R.id.tvHealth}) {
			TextView value = main.findViewById(id);
			// Each value's colour must match the band of the number it shows.
			assertEquals(band(value), value.getCurrentTextColor());
		}
		assertFalse(text(main, R.id.tvText).isEmpty());
		assertFalse(text(main, R.id.tvText).startsWith("SELECT"));
		// Date is d.M.yyyy without zero padding, e.g. 5.3.2024; the wheels still hold today.
		assertEquals(today.get(Calendar.DATE) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR),
				text(main, R.id.tvDate));
		assertNotNull(((ImageView) main.findViewById(R.id.ivZodiac)).getDrawable());
		// the same birth date again shows the stored horoscope
		String first = shown(main);
		main.findViewById(R.id.btnShowHoroskop).performClick();
		assertEquals(first, shown(main));
	}

	@Test
	public void colourBandsTurnAt33And66() throws Exception {
		Main main = start().get();
		Method getValueColor = Main.class.getDeclaredMethod("getValueColor", int.class);
		getValueColor.setAccessible(true);
		assertEquals(RED, getValueColor.invoke(main, 32));
		assertEquals(YELLOW, getValueColor.invoke(main, 33));
		assertEquals(YELLOW, getValueColor.invoke(main, 65));
		assertEquals(GREEN, getValueColor.invoke(main, 66));
	}

	@Test
	public void tappingTheTopFlipsBack() {
		Main main = start().get();
		main.findViewById(R.id.btnShowHoroskop).performClick();
		main.findViewById(R.id.llTop).performClick();
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.vfMain)).getDisplayedChild());
	}

	@Test
	public void todaysHoroskopsSurviveARestart() {
		ActivityController<Main> first = start();
		first.get().findViewById(R.id.btnShowHoroskop).performClick();
		String shown = shown(first.get());
		// The first activity is destroyed before the second starts, so the values can only come
		// from what was saved.
		first.pause().stop().destroy();
		Main main = start().get();
		main.findViewById(R.id.btnShowHoroskop).performClick();
		assertEquals(shown, shown(main));
	}

	@Test
	public void loadingDropsHoroskopsNotMadeToday() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Writes the layout the test expects: a count line, then per horoscope three values, the
		// text, birth day, month and year, and the day, month and year it was made.
		try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("horoskop", Context.MODE_PRIVATE))) {
			out.write("2\n");
			for (Calendar made : new Calendar[] {yesterday, today})
				out.write("10\n20\n30\nold or new\n1\n2\n1990\n" + made.get(Calendar.DATE) + "\n"
						+ (made.get(Calendar.MONTH) + 1) + "\n" + made.get(Calendar.YEAR) + "\n");
		}
		// Stopping the activity is expected to rewrite the file without the entry made yesterday.
		start().pause().stop();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput("horoskop")))) {
			assertEquals("1", in.readLine());
			// Skips the three values, the text and the birth date to reach the made day.
			for (int i = 0; i < 7; i++)
				in.readLine();
			assertEquals(String.valueOf(today.get(Calendar.DATE)), in.readLine());
		}
	}

	@Test
	public void zodiacSignForABirthDate() {
		start();
		// Months are 1-based here: 20 March is the last day of fische, 21 March the first of
		// widder, and month 13 gives no image.
		assertEquals(R.drawable.steinbock, shadowOf(Zodiac.getZodiacImage(5, 1)).getCreatedFromResId());
		assertEquals(R.drawable.fische, shadowOf(Zodiac.getZodiacImage(20, 3)).getCreatedFromResId());
		assertEquals(R.drawable.widder, shadowOf(Zodiac.getZodiacImage(21, 3)).getCreatedFromResId());
		assertNull(Zodiac.getZodiacImage(1, 13));
	}
}
