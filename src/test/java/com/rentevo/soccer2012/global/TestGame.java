package com.rentevo.soccer2012.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rentevo.stubs.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, from the launcher to the game screen, against the stand-in
 * server; and records what is printed (the engine stand-in logs each native call as
 * "[engine] name(args)").
 */
public final class TestGame {

	/**
	 * Launches ExpansionDownloaderActivity with the expansion file in place and follows the
	 * activities it starts; returns the game screen's controller.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<SkeletonLauncher> launch() throws Exception {
		StubServer.start();
		AppFiles.putExpansionFile(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(ExpansionDownloaderActivity.class).setup().get();
		Intent next;
		ActivityController<? extends Activity> controller = null;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			activity = controller.get();
		}
		return (ActivityController<SkeletonLauncher>) controller;
	}

	/**
	 * Runs the main looper until background tasks (news, gifts) have answered, for at most ms.
	 */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Records everything printed on System.out until closed.
	 */
	public static final class Output implements AutoCloseable {
		private final PrintStream original = System.out;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		public Output() {
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					buffer.write(b);
					original.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) {
					buffer.write(b, off, len);
					original.write(b, off, len);
				}
			}, true));
		}

		public String text() {
			return buffer.toString();
		}

		@Override
		public void close() {
			System.setOut(original);
		}
	}
}
