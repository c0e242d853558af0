package com.rentevo.soccer2012.global;

/**
 * One expansion file the game needs: main or patch, its version code and its size in bytes.
 */
final class ExpansionFile {
	final boolean isMain;
	final int fileVersion;
	final long fileSize;

	ExpansionFile(boolean isMain, int fileVersion, long fileSize) {
		this.isMain = isMain;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
	}
}
