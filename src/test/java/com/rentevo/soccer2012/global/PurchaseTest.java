/*
 * Follows in-app purchases from the engine's requestIAP to the events the engine receives.
 * BillingService.paid and supported set how the store answers, and the @After puts them back. The
 * "isOpen" preference and the loading dialog show whether a request is still pending. The unpaid
 * test sends answers through BillingRelay while the game is stopped and after it restarts. The
 * paid test waits on the verification thread, and the last test checks the dialogs shown when
 * billing is unsupported.
 */
package com.rentevo.soccer2012.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.rentevo.nexus2.Engine;
import com.rentevo.nexus2.Natives;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@After
	public void storeAnswersUnpaidAgain() {
		BillingService.paid = false;
		BillingService.supported = true;
	}

	private static void requestIAP(int code, String productId) throws Exception {
		// The player name goes as KSC5601 bytes. The idle runs what the request posted to the main
		// thread.
		Engine.call("requestIAP", code, productId, "player".getBytes("KSC5601"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean isOpen(SkeletonLauncher game) {
		// Reads true when the preference was never written, so false means a request set it.
		return game.getSharedPreferences("isOpen", 0).getBoolean("isOpen", true);
	}

	private static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void unpaidAnswerReachesNativeAsCancelled() throws Exception {
		ActivityController<SkeletonLauncher> controller = TestGame.launch();
		SkeletonLauncher game = controller.get();
		try (TestGame.Output out = new TestGame.Output()) {
			Natives.showLoadingDialog();
			requestIAP(5, "gems_100");
			// An unpaid answer closes the request and the loading dialog and sends event 35 with
			// -9998.
			assertFalse(isOpen(game));
			assertFalse(game.loadingDialog.isShowing());
			assertTrue(out.text().contains("[engine] handleCletEvent(35, -9998, 0, 0)"));

			// While stopped the store's answers reach nobody; started again, they arrive.
			controller.pause().stop();
			BillingRelay.forwardPurchaseResponse(new PurchaseRequest("gems_100"), null);
			assertFalse(out.text().contains("handleCletEvent(35, -9994"));
			controller.restart().resume();
			BillingRelay.forwardPurchaseResponse(new PurchaseRequest("gems_100"), null);
			assertTrue(out.text().contains("[engine] handleCletEvent(35, -9994, 0, 0)"));

			Intent buyPage = new Intent("store.BUY");
			// A forwarded PendingIntent is started from the game screen.
			BillingRelay.forwardPendingIntent(PendingIntent.getActivity(game, 0, buyPage, 0), null);
			assertEquals("store.BUY", shadowOf(game).getNextStartedActivity().getAction());
		}
	}

	/** The verification runs on its own thread; its result cancels the loading dialog. */
	private static void waitForVerification(SkeletonLauncher game) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Waits at most 200 settles of 50 each for the verification thread to close the dialog.
		for (int i = 0; i < 200 && game.loadingDialog.isShowing(); i++)
			TestGame.settle(50);
	}

	@Test
	public void paidAnswerIsVerifiedAndGrantedOnce() throws Exception {
		BillingService.paid = true;
		SkeletonLauncher game = TestGame.launch().get();
		try (TestGame.Output out = new TestGame.Output()) {
			Natives.showLoadingDialog();
			requestIAP(5, "gems_100");
			waitForVerification(game);
			// 5 | 0x60000000 is 1610612741, the product code with those bits set.
			assertTrue(out.text().contains("[engine] handleCletEvent(32, 1, " + (5 | 0x60000000) + ", 0)"));
			assertTrue(isOpen(game));
			assertEquals(game.getString(R.string.perchase_complete_title), latestAlert());
			assertFalse(out.text().contains("handleCletEvent(35"));

			// The store reports the same purchase again: nothing more is granted.
			Natives.showLoadingDialog();
			// Same product and order id as the first grant, so this is the same purchase reported
			// again.
			BillingRelay.startVerification(game, PurchaseState.PURCHASED, null, "gems_100", 0, "order-gems_100");
			waitForVerification(game);
			assertFalse(game.loadingDialog.isShowing());
			// Splitting on the event leaves one more piece than matches, so 2 pieces mean it was
			// granted once.
			assertEquals(1, out.text().split("handleCletEvent\\(32").length - 1);
		}
	}

	@Test
	public void unreachableStoreShowsItsDialogs() throws Exception {
		// With billing unsupported, the launch shows the cannot-connect dialog and a request shows
		// the billing-not-supported dialog.
		BillingService.supported = false;
		SkeletonLauncher game = TestGame.launch().get();
		assertEquals(game.getString(R.string.cannot_connect_title), latestAlert());
		requestIAP(5, "gems_100");
		assertEquals(game.getString(R.string.billing_not_supported_title), latestAlert());
	}
}
