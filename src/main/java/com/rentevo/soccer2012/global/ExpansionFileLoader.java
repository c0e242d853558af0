package com.rentevo.soccer2012.global;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.rentevo.lib.download.ExpansionZipFile;

import java.io.File;
import java.io.IOException;

/**
 * Opens the main expansion file (a zip) so that game assets can be read from it.
 */
public final class ExpansionFileLoader {

	/**
	 * The zip that assets are read from; set by every ExpansionZipFile that opens.
	 */
	public static ExpansionZipFile expansionFile;

	/**
	 * The patch file is not opened: assets are read from one zip, the main one.
	 */
	public ExpansionFileLoader(Context context, int mainVersion, int patchVersion) throws IOException {
		new ExpansionZipFile(new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, mainVersion))));
	}
}
