package com.rentevo.lib.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.util.DeviceUtil;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide holder of the storage root (filePath) and storageType chosen by
 * downloadAdditionalFile; DownloadActivity reads and may overwrite both.
 */
public final class ExpansionManager {

	private static ExpansionManager instance;

	public static final String expansionPath = File.separator + "expansion";

	public boolean sdCardMounted;
	public int storageType; // 0 : None , 1 : External Storage , 2 : Internal Storage
	public String filePath;

	/**
	 * Created on first call; every caller shares the same filePath, storageType and sdCardMounted.
	 */
	public static ExpansionManager getInstance() {
		if (instance == null)
			instance = new ExpansionManager();
		return instance;
	}

	/**
	 * Create the folder which contain extended file.
	 * 
	 * @param createPath
	 * @param path
	 * @return 1 if the folder was created, -1 if it already exists
	 */
	public static int createFolder(String createPath, String path) {
		// Stays -1 when the folder already exists. 1 is returned whenever it was missing, whether
		// or not mkdirs succeeded.
		int result = -1;

		DeviceUtil.log("makeFolder > _makepath = " + createPath);
		DeviceUtil.log("makeFolder > path = " + path);

		// Plain concatenation, so path must start with a separator, e.g. "/data/.../files" +
		// "/expansion".
		if (!new File(createPath + path).exists()) {
			DeviceUtil.log("makeFolder2 > path = " + createPath + path);
			File newPath = new File(createPath, path);
			newPath.mkdirs();

			result = 1;
		}

		return result;
	}

	/**
	 * Return the internal storage path.
	 * 
	 * @param context
	 *            : Application Context
	 * @return Internal Storage Path.
	 */
	public static String getInternalFilesPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Return the external storage path. this value starts with '/'
	 * 
	 * @param context
	 * @return External Storage Path
	 */
	public static String getExternalFilesPath(Context context) {
		String storagePath = null;
		File externalFilesDir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so callers must
		// expect a null path.
		if (externalFilesDir != null)
			storagePath = externalFilesDir.toString();

		return storagePath;
	}

	/**
	 * Set the extend file name.
	 * 
	 * @param zipName
	 *            : extend zip file name.
	 * 
	 */
	public static void setZipName(String zipName) {
		DeviceUtil.log("JniHelper#  setExZipName =" + zipName);

		try {
			// Any IOException from the constructor is swallowed, so this method never throws it.
			new ExpansionZipFile(zipName);
		} catch (IOException e) {
		}
	}

	/**
	 * Delete the extend Folder.
	 * 
	 * @param context
	 *            : Application Context.
	 * @param path
	 *            : /expansion or /dlc
	 * @return true is delete success
	 */
	private boolean deleteFolder(Context context, String path) {
		// Tries the external root first and falls back to internal. Only one of the two folders is
		// handled per call, and true is returned when neither exists.
		File directoryFolder = new File(ExpansionManager.getExternalFilesPath(context) + path);
		if (!directoryFolder.exists()) {
			directoryFolder = new File(context.getFilesDir().getAbsolutePath() + path);
			if (!directoryFolder.exists()) {
				return true;
			}
		}

		// Only plain files are removed. If a subfolder remains, the folder delete fails and false
		// is returned.
		File[] contentFiles = directoryFolder.listFiles();
		int contents = contentFiles.length;
		if (contents > 0) {
			for (int i = 0; i < contents; i++) {
				if (contentFiles[i].isFile()) {
					contentFiles[i].delete();
				}
			}
		}

		DeviceUtil.log(" deleteFolder = " + path);
		directoryFolder.delete();

		return !directoryFolder.exists();
	}

	private static long getFileSize(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return file.length();
		}
		// -1 marks a missing file, so an existing 0-byte file (length 0) is still told apart from
		// an absent one.
		return -1;
	}

	/**
	 * Return the expansion file path. start with / ''e.g./storage/sdcard0/.../expansion''
	 * 
	 * 
	 * @return Expansion file path
	 */
	public final String getExpansionFilePath() {
		// e.g. "/storage/.../files" + "/expansion". Stays null until a storage root is chosen.
		return (filePath == null ? null : (filePath + expansionPath));
	}

	/**
	 * Return external storage free space.
	 * 
	 * 
	 * @return External Storage Free size. -1 -> Sdcard not mounted status.
	 */
	public final long getSdCardFreeSize() {
		long freeSize = -1;

		if (isSdCardMounted()) {
			File sdcard = Environment.getExternalStorageDirectory();
			if (sdcard != null) {
				StatFs stat = new StatFs(sdcard.getPath());
				// Cast before multiplying to avoid int overflow: 4096-byte blocks × 1,000,000
				// blocks = 4,096,000,000, which is past the int range.
				freeSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();
			}
		}
		return freeSize;
	}

	/**
	 * Return internal storage free space.
	 * 
	 * 
	 * @return Internal free space.
	 */
	public static long getFreeStorageSize() {

		final File dataPath = Environment.getDataDirectory();
		final StatFs status = new StatFs(dataPath.getPath());
		// Kept as long so availableBlocks * blockSize cannot overflow int.
		final long blockSize = status.getBlockSize();
		final long availableBlocks = status.getAvailableBlocks();

		return availableBlocks * blockSize;
	}

	/**
	 * Check sdcard Mounted. 
	 * 
	 * 
	 * @return is Mounted ?
	 */
	private static boolean isSdCardMounted() {
		String extState = Environment.getExternalStorageState();
		if (extState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks for the expansion file and starts the download activity for result when it is missing or incomplete.
	 * 
	 * @param activityContext
	 * @param downUrl
	 *            download URL
	 * @param zipName
	 * @param zipSize
	 * @return true if the complete file already exists
	 */
	public final boolean downloadAdditionalFile(Activity activityContext, String downUrl, String zipName, long zipSize) {

		sdCardMounted = isSdCardMounted();

		String rootPath = getExternalFilesPath(activityContext);
		StringBuilder filePath = new StringBuilder();
		filePath.append(expansionPath).append(File.separator).append(zipName);

		// Storage is resolved in order: external if mounted and the zip exists there (1), else
		// internal if it exists there (2), else none (0) with a null root.
		storageType = 1;
		if (sdCardMounted == false || getFileSize(rootPath + filePath.toString()) < 0) {
			rootPath = activityContext.getFilesDir().getAbsolutePath();
			storageType = 2;
			if (getFileSize(rootPath + filePath.toString()) < 0) {
				storageType = 0;
				rootPath = null;
			}

		}
		this.filePath = rootPath;

		boolean result = false;

		DeviceUtil.log("+---------------------------");
		DeviceUtil.log("|downloadAdditionalFile ");
		DeviceUtil.log("|isSdCardMounted " + sdCardMounted);
		DeviceUtil.log("|extendsFileLocation " + this.filePath);
		DeviceUtil.log("+---------------------------");


		if (this.filePath != null) {

			long fileSize = getFileSize(getExpansionFilePath() + File.separator + zipName);

			// The local zip is larger than expected, so the folder is wiped and the download
			// restarts. A smaller file resumes, and an equal size means done.
			if (zipSize < fileSize) {
				DeviceUtil.log("+---------------------------");
				DeviceUtil.log("|downloadAdditionalFile Reset & Start");
				DeviceUtil.log("+---------------------------");
				// Handle File Size is changed.
				deleteFolder(activityContext, expansionPath);
				startDownloadActivity(activityContext, downUrl, zipName, zipSize);
			} else if (zipSize > fileSize) {
				DeviceUtil.log("+---------------------------");
				DeviceUtil.log("|downloadAdditionalFile Resume");
				DeviceUtil.log("+---------------------------");

				startDownloadActivity(activityContext, downUrl, zipName, zipSize);
			} else {
				DeviceUtil.log("+---------------------------");
				DeviceUtil.log("|downloadAdditionalFile Complete file is Existed");
				DeviceUtil.log("+---------------------------");
				result = true;
			}
		} else {
			storageType = 0;
			DeviceUtil.log("+---------------------------");
			DeviceUtil.log("|downloadAdditionalFile New Start");
			DeviceUtil.log("+---------------------------");
			// No zip exists anywhere, so leftovers are cleared before a fresh start.
			deleteFolder(activityContext, expansionPath);
			startDownloadActivity(activityContext, downUrl, zipName, zipSize);
		}

		return result;
	}

	private void startDownloadActivity(Activity activityContext, String downUrl, String zipName, long zipSize) {
		Intent intent = new Intent(activityContext, DownloadActivity.class);

		intent.putExtra("download_url", downUrl);
		intent.putExtra("file_name", zipName);

		if (filePath == null) {
			// Sends the literal string "null", not a null extra.
			intent.putExtra("file_path", "null");
		} else {
			intent.putExtra("file_path", getExpansionFilePath());
		}

		intent.putExtra("file_size", zipSize);
		// The caller's onActivityResult must match request code 33339. Result codes come from
		// DownloadActivity.finishActivity.
		activityContext.startActivityForResult(intent, 33339);
	}

	/**
	 * Return internet connection type
	 * 
	 * @param context
	 : Application Context
	 * @return the active network type, or -1 when not connected
	 */
	public static int getNetworkType(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		// -1 never collides with a ConnectivityManager type constant.
		return isConnected ? activeNetwork.getType() : -1;
	}
}
