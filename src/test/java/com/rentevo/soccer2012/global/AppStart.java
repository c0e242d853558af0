/*
 * Walks the app's launch as a printed and pictured run, with no assertions. After starting
 * StubServer, it opens the downloader once without the expansion file, then writes the file and
 * follows each activity by the component of the intent it started. The renderer is then driven
 * through surface creation, sizing and one frame before the last screen is captured. show prints
 * the view tree through print and draws the decor view into an 800x480 PNG under target/screens.
 * That size matches the w800dp-h480dp mdpi qualifier, where one dp is one pixel.
 */
package com.rentevo.soccer2012.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentevo.CCGXNative.CCGXRenderer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android starts it: first without the expansion file (the downloader screen
 * in the state the downloader stand-in reports), then with it, following each activity started
 * from the launcher to the game screen. Prints each screen's views and saves a picture of each
 * under target/screens. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();

		System.out.println("=== start without the expansion file");
		// Without the file the downloader screen stays, so its picture is saved under the -no-file
		// name.
		Activity downloader = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		show(downloader, "ExpansionDownloaderActivity-no-file");

		// Writes a zip padded to EXPANSION_SIZE where the downloader helpers look for it.
		AppFiles.putExpansionFile(RuntimeEnvironment.getApplication());
		System.out.println("=== start with the expansion file");
		Activity activity = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		Intent next;
		// Each pass shows the current activity, then builds the next one with the started intent
		// so its extras arrive. The loop stops at the first activity that starts nothing, which is
		// pictured last as SkeletonLauncher.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			show(activity, activity.getClass().getSimpleName());
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// What the GL thread does once it has a surface: create, size, one frame.
		CCGXRenderer renderer = new CCGXRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// The pause and the idle give work set off by the frame time to reach the main thread and
		// run before the last picture.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		show(activity, "SkeletonLauncher");
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("--- screen " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Exact specs lay the tree out at the bitmap's size, whatever size the window gave it.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("--- picture " + file);
	}

	private static void print(View view, String indent) {
		String id = "";
		// The top byte of a resource id names its package: 0x7f for the app, 0x01 for the
		// platform, and only those are looked up by name. A failed lookup falls back to the
		// number. View.NO_ID (-1) gives 0xff after >>> 24 and fails the > 0 test, so it prints no
		// id.
		if ((view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01) {
			try {
				id = " @" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		} else if (view.getId() > 0) {
			id = " #" + view.getId();
		}
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
		String text = (view instanceof TextView) ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + visibility + text);
		// Children print two spaces deeper than their parent.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
