/*
 * Starts Main in native graphics mode, so drawing fills real pixels, after making the database
 * folder a device already has; then it draws the decor view into a bitmap and writes a PNG.
 */
package de.torvivex.horoskop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device would and saves what the window shows to target/start.png. Run it
 * with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// the device's part: the folder where the database is copied to
		new File(RuntimeEnvironment.getApplication().getString(R.string.db_path)).mkdirs();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// the banner id is read off the UI thread; give it a moment, then let the UI thread attach it
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		View root = main.getWindow().getDecorView();
		// Sized from the laid-out window; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
