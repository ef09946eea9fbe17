/*
 * Renders the app's phone and tablet home screens under Robolectric's native graphics rather than
 * asserting anything. show prints each non-empty text in the view tree, then measures and lays out
 * the decor view at a fixed 480 by 800 and draws it into a bitmap saved as a PNG file. print walks
 * the tree depth-first.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app on the host: launches MainActivity under Robolectric, prints its home screen, saves target/home.png;
 * launchTablet does the same for the tablet home (MainScreenActivity, target/tablet.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {
	@Test
	public void launch() throws Exception {
		show(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), "Home screen", "target/home.png");
	}

	/** The tablet home, which nothing in the app starts: MainScreenActivity, saved as target/tablet.png. */
	@Test
	public void launchTablet() throws Exception {
		show(Robolectric.buildActivity(MainScreenActivity.class).setup().visible().get(), "Tablet home", "target/tablet.png");
	}

	private static void show(Activity screen, String title, String png) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println(title + " of " + screen.getPackageName() + ":");
		print(root);
		// Sizes are forced to exactly 480 by 800 and layout runs before drawing, so the views have
		// real bounds when they are painted into a bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the JVM's working directory.
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static void print(View view) {
		// Buttons and other TextView subclasses are printed too; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Children are visited in index order, depth-first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
