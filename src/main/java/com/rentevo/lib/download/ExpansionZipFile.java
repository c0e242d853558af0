package com.rentevo.lib.download;

import com.rentevo.soccer2012.global.ExpansionFileLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An opened expansion zip. The newest one opened is the file that game assets are read from
 * (ExpansionFileLoader.expansionFile).
 */
public final class ExpansionZipFile extends ZipFile {

	/**
	 * Opens zipName in the expansion folder of the storage that ExpansionManager chose.
	 */
	public ExpansionZipFile(String zipName) throws IOException {
		this(new File(ExpansionManager.getInstance().getExpansionFilePath(), zipName));
	}

	public ExpansionZipFile(File file) throws IOException {
		super(file);
		ExpansionFileLoader.expansionFile = this;
	}

	/**
	 * Returns null when the zip has no entry of this name.
	 */
	public InputStream getInputStream(String name) throws IOException {
		ZipEntry entry = getEntry(name);
		return (entry == null) ? null : getInputStream(entry);
	}
}
