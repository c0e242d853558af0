/*
 * Runs DRMLicensing under Robolectric with a set network operator. It checks four things: the
 * terms panel shows instead of the game starting; pressing the second button before ticking the
 * box shows a prompt above the panel, which its own button hides; ticking hides that button, and
 * the first button starts SkeletonLauncher with gameID 21613; and a second launch goes straight to
 * the game.
 */
package com.rentevo.lib.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentevo.soccer2012.global.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The terms screen of domestic carriers. */
@RunWith(RobolectricTestRunner.class)
public class TermsScreenTest {

	@Test
	public void domesticCarrierAcceptsTheTermsBeforeTheGame() {
		Context app = RuntimeEnvironment.getApplication();
		// The operator code is what DRMLicensing reads to choose the terms path.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
		DRMLicensing drm = Robolectric.buildActivity(DRMLicensing.class).setup().get();
		assertNull(shadowOf(drm).getNextStartedActivity());
		// Panel children by index: 1 is the web view with the asset terms page, 2 a row whose
		// first child is the check box, and 3 the buttons.
		ViewGroup panel = drm.findViewById(AuthView.drmViewId);
		assertTrue(panel.isShown());
		assertEquals("file:///android_asset/auth_terms.html", shadowOf((WebView) panel.getChildAt(1)).getLastLoadedUrl());
		View check = ((ViewGroup) panel.getChildAt(2)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) panel.getChildAt(3);
		ViewGroup message = drm.findViewById(AuthView.messageViewId);

		buttons.getChildAt(1).performClick();
		assertTrue(message.isShown());
		ViewGroup auth = (ViewGroup) message.getParent();
		// Being the last child of its parent puts the message on top of the terms panel.
		assertSame(message, auth.getChildAt(auth.getChildCount() - 1)); // drawn over the terms panel
		assertEquals("Please agree to the terms of use first.", ((TextView) drm.findViewById(AuthView.messageTextId)).getText().toString());
		((ViewGroup) message.getChildAt(1)).getChildAt(0).performClick();
		assertFalse(message.isShown());

		check.performClick();
		assertTrue(check.isSelected());
		assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());
		buttons.getChildAt(0).performClick();
		Intent game = shadowOf(drm).getNextStartedActivity();
		assertEquals(SkeletonLauncher.class.getName(), game.getComponent().getClassName());
		assertEquals(21613, game.getIntExtra("gameID", 0));

		// A fresh activity skips the terms, so the acceptance above has to outlive the first
		// instance.
		DRMLicensing next = Robolectric.buildActivity(DRMLicensing.class).setup().get();
		assertEquals(SkeletonLauncher.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}
}
