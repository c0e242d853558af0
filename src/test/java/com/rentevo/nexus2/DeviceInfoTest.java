/*
 * Sets device values on Robolectric shadows and reads them back through the Natives callbacks.
 * Engine.call finds each callback by name and argument count, as the native engine would call it.
 * Covers phone, SIM and device ids, carrier, build and locale strings, the file path, host lookup
 * through the stub, network type and the push-acceptance flag.
 */
package com.rentevo.nexus2;

import static com.rentevo.nexus2.Engine.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.lib.checker.GameConfig;
import com.rentevo.soccer2012.global.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	/**
	 * Most of these callbacks return bytes; this turns them into a String with the default
	 * charset.
	 */
	private static String text(String name, Object... args) throws Exception {
		return new String((byte[]) call(name, args));
	}

	@Test
	public void deviceInformationReachesNative() throws Exception {
		Context app = TestGame.launch().get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setLine1Number("+821012345678");
		phone.setSimSerialNumber("8982050000");
		phone.setDeviceId("355000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");

		phone.setNetworkOperator("310260");
		// With operator 310260 the number comes back as "0" and the operator code unchanged. With
		// 450005 the +82 prefix becomes 0, giving "01012345678", and the carrier becomes "45005".
		assertEquals("0", text("getPhoneNumber"));
		assertEquals("310260", text("getCarrierName"));
		phone.setNetworkOperator("450005");
		assertEquals("01012345678", text("getPhoneNumber"));
		assertEquals("45005", text("getCarrierName"));
		phone.setLine1Number("+8216123456789");
		// The older form maps "+8216123456789" to "01123456789".
		assertEquals("01123456789", text("getOldPhoneNumber"));
		assertEquals("8982050000", text("getSimSerialNumber"));
		assertEquals("355000000000001", text("getDeviceID"));
		assertEquals("a1b2c3d4e5", text("getAndroidID"));
		assertEquals("robolectric", text("getPhoneModel"));
		assertEquals("02:00:00:00:00:00", text("getMacAddress"));
		assertEquals("AD OS_35", text("getOsVersion"));
		assertEquals("en_US", text("getLanguage"));
		assertEquals("AD Default", text("getDeviceType"));
		assertEquals((int) GameConfig.getCarrierId(), call("getCompany"));
		assertEquals("1.1.3", call("getVersion"));
		assertEquals(app.getFilesDir().getAbsolutePath(), call("getAbsolueFilePath"));
		assertEquals("127.0.0.1", text("getInetHostAddress", "news.example"));
		assertEquals("0", text("getInetHostAddress", "nohost.example"));

		// The default shadow network is mobile; with no active network the callback returns -1.
		assertEquals(ConnectivityManager.TYPE_MOBILE, call("netConnect"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-1, call("netConnect"));

		assertEquals(1, call("isUserAcceptC2dm"));
		// Passing 2 reads back as 0 (not accepted), and passing 1 restores 1.
		call("setUserAcceptC2dm", 2);
		assertEquals(0, call("isUserAcceptC2dm"));
		call("setUserAcceptC2dm", 1);
		assertEquals(1, call("isUserAcceptC2dm"));
	}
}
