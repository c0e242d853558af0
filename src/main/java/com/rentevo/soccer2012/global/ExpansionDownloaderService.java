package com.rentevo.soccer2012.global;

public class ExpansionDownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {

	// Base64-encoded public key of the application
	@Override
	public final String getPublicKey() {
	    return "YOUR_BASE64_PUBLIC_KEY";
    }

	/**
	 * getSALT returns this same array instance on every call.
	 */
	private static byte[] salt = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8,
			9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	// Salt
	@Override
	public final byte[] getSALT() {
		return salt;
	}

	// Class name of the alarm receiver
	@Override
	public final String getAlarmReceiverClassName() {
		// Taken from the class itself, so it stays in step if ExpansionAlarmReceiver is renamed.
		return ExpansionAlarmReceiver.class.getName();
	}
}
