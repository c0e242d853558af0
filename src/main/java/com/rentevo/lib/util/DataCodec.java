package com.rentevo.lib.util;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Checksum of the checker's package list; the checker server computes it the same way.
 */
public final class DataCodec {

	/**
	 * CRC32 of the UTF-8 bytes, as lowercase hex.
	 */
	public static String checksum(String text) throws UnsupportedEncodingException {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes("UTF-8"));
		return Long.toHexString(crc.getValue());
	}
}
