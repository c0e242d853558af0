/*
 * Checks three helpers by their visible effects: MessageDispatcher forwarding only some message
 * types to a Handler, the push-related flags PrefStore keeps, and CpiConnect's text helpers and
 * payload size.
 */
package com.rentevo.lib.prefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.*;

import com.teldelia.connect.CpiConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Library helpers offered to callers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

	@Test
	public void dispatcherSendsListedTypesOnly() {
		final StringBuilder got = new StringBuilder();
		final Object payload = new Object();
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		// The handler records each message's what and whether obj is the exact payload object.
		dispatcher.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.append(m.what).append(m.obj == payload ? "+obj " : " ");
			}
		});
		// Of these four types, 99 is dropped and only type 2 carries the object, as "2+obj 3 0 "
		// shows.
		for (int type : new int[] { 2, 3, 0, 99 })
			dispatcher.dispatch(type, payload, 7);
		shadowOf(Looper.getMainLooper()).idle();
		// The dispatcher is a singleton, so the handler is removed for later tests.
		dispatcher.setHandler(null);
		assertEquals("2+obj 3 0 ", got.toString());
	}

	@Test
	public void pushFlagsAreKept() {
		Context c = RuntimeEnvironment.getApplication();
		// The defaults are push accepted and nothing sent yet.
		assertTrue(PrefStore.isC2dmAccepted(c) && !PrefStore.isRegiSent(c) && !PrefStore.isUnregiSent(c));
		PrefStore.setC2dmAccept(c, false);
		PrefStore.markRegiSent(c, true);
		PrefStore.markUnregiSent(c, true);
		assertTrue(!PrefStore.isC2dmAccepted(c) && PrefStore.isRegiSent(c) && PrefStore.isUnregiSent(c));
	}

	@Test
	public void cpiConnectBuildsTextAndPayload() throws Exception {
		assertEquals("a\nb", CpiConnect.buildLineBuilder(new String[] { "a", "b" }).toString());
		// An empty array gives null rather than an empty builder.
		assertNull(CpiConnect.buildLineBuilder(new String[0]));
		// truncate(null, 3) yields an empty string, and "abcdef" keeps its first 3 characters.
		assertEquals("|abc", CpiConnect.truncate(null, 3) + "|" + CpiConnect.truncate("abcdef", 3));
		assertArrayEquals(new byte[20], new CpiConnect().getPayload());
		CpiConnect cpi = new CpiConnect();
		cpi.sessionId = "\u4e00".repeat(30000); // truncated to what writeUTF takes
		// The length is the 2-byte writeUTF length prefix, plus 21845 three-byte characters (65535
		// / 3, the most writeUTF writes), plus 18 more bytes. The 20-byte default payload equals
		// that prefix plus those 18.
		assertEquals(2 + 21845 * 3 + 18, cpi.getPayload().length);
	}
}
