package com.rentevo.soccer2012.global;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files the app expects on the device.
 */
public final class AppFiles {

	public static final long EXPANSION_SIZE = 19687634L;

	/**
	 * The main expansion file where the downloader helpers look for it: a zip of the expected size
	 * holding the entry "expansion.txt" ("from the expansion file") and padding.
	 */
	public static File putExpansionFile(Context context) throws IOException {
		File file = new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, 113)));
		file.getParentFile().mkdirs();
		writeZip(file, 0);
		writeZip(file, (int) (EXPANSION_SIZE - file.length()));
		return file;
	}

	private static void writeZip(File file, int padding) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("expansion.txt"));
			zip.write("from the expansion file".getBytes("UTF-8"));
			zip.closeEntry();
			byte[] zeros = new byte[padding];
			CRC32 crc = new CRC32();
			crc.update(zeros);
			ZipEntry pad = new ZipEntry("padding.bin");
			pad.setMethod(ZipEntry.STORED);
			pad.setSize(padding);
			pad.setCompressedSize(padding);
			pad.setCrc(crc.getValue());
			zip.putNextEntry(pad);
			zip.write(zeros);
			zip.closeEntry();
		}
	}
}
