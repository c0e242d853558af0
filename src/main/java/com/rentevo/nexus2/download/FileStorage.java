/*
 * Provides storage helpers for the downloader: free-space checks, internal and external root
 * paths, folder creation and recursive deletion, and zip extraction. downloadFile is the entry
 * point: it resets the shared result, deletes any previous copy of the target folder, starts a
 * FileDownloadThread and waits for it with join, so the caller blocks until the download ends. The
 * thread writes its outcome into the static result field, which downloadFile then returns. Zip
 * extraction tries the external root first and falls back to the internal files directory when the
 * zip cannot be opened there.
 */
package com.rentevo.nexus2.download;

import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileStorage {

	/**
	 * Outcome of the last download: a byte count when non-negative, otherwise one of the error
	 * codes below or -1.
	 */
	public static int result;
	public static int ERROR_CANCELLED 		= -1;
	public static int ERROR_DOWNLOAD 		= -2;
	public static int ERROR_UNZIP 			= -3;
	public static int ERROR_MAKEFOLDER_FAIL = -4;

	/**
	 * Holds the most recently started download thread.
	 */
	private static FileDownloadThread currentThread = null;

	public static int downloadFile(String _fileUrl, String _filePath,
			String _fileName, int _expectedSize, boolean isShowProgress) {
		
		result = -1;
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|\tGetFileFromHttp\t ");
		DeviceUtil.log("|\tGetFileFromHttp\tfileUrl " + _fileUrl);
		DeviceUtil.log("|\tGetFileFromHttp\tfilePath " + _filePath);
		DeviceUtil.log("|\tGetFileFromHttp\tfileName " + _fileName);
		DeviceUtil.log("+-------------------------------");
		
		// Removes the previous contents of the target folder, internal copy first, so each
		// download starts from an empty folder.
		deleteFolder(_filePath);

		// While the activity is paused no thread starts and the -1 set above is returned.
		if ( !GvActivity.mPause ) {
			DeviceUtil.log("+-------------------------------");
			DeviceUtil.log("|\tFileDownThread create\t ");
			DeviceUtil.log("+-------------------------------");
			currentThread = new FileDownloadThread(_fileUrl, _filePath, _fileName, _expectedSize, isShowProgress);
			currentThread.start();
			try {
				// Blocks the calling thread until the download, including any unzip, has finished
				// and set result.
				currentThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		
		return result;
		
	}


	/**
	 * Returns -1 when the folder already exists and 1 otherwise; the 1 is returned whatever mkdirs
	 * reports.
	 */
	public static int makeFolder( boolean issdcard, String filePath ) {
		DeviceUtil.log("makeFolder > issdcard = " + issdcard );
		DeviceUtil.log("makeFolder > path = " + filePath );
		String path;
		if( issdcard ) {
			path = "/sdcard/studio/";
		} else {
			path = getInternalPath();
		}
		
		DeviceUtil.log("makeFolder > path = " + path + filePath );

		File f = new File(path + filePath);

		if ( f.exists() ) {
			return -1;
		} else {

			DeviceUtil.log("makeFolder2 > path = " + path + filePath );
			File dir = new File(path, filePath );

			dir.mkdirs();
			return 1;
		}
	}	
	
	public static String getSdCardRoot() {
		return "/sdcard/studio/";
	}
	
	
	/**
	 * Deletes files directly and recurses into subfolders, then deletes dir itself; returns true
	 * only when dir no longer exists.
	 */
	private static boolean deleteRecursive(File dir) {
		File[] files = dir.listFiles();
		int arrayLength = files.length;
		if (arrayLength > 0) {
			for (int i = 0; i < arrayLength; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {
					deleteRecursive(files[i]);
				}
			}
		}
		dir.delete();
		return dir.exists() ? false : true;
	}

	/**
	 * Looks in internal storage first and only checks external storage when no internal folder
	 * exists; returns true when neither exists.
	 */
	private static boolean deleteFolder(String folder) {
		
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|\tDeleteFolder: " + folder );
		DeviceUtil.log("+-------------------------------");
		
		File dir = new File(getInternalPath() + folder);
		if (dir.exists() == false) {
			dir = new File("/sdcard/studio/" + folder);
			if (dir.exists() == false) {
				return true;
			}
		}
		return deleteRecursive(dir);
	}
	
	// Extracts the zip from external storage, falling back to internal storage
	public static boolean unzipFile( String _fileName, String _toFilePath ) { 
		OutputStream entryOutStream = null;
		
		// External root is tried first; a FileNotFoundException while opening the zip switches the
		// whole extraction to the internal root.
		String todir = "/sdcard/studio/" + _toFilePath;
		try { 
			FileInputStream fis;
			ZipInputStream zipInStream; 
			try { 
				DeviceUtil.log("| locationPath : " + todir );
				fis = new FileInputStream(todir + _fileName); 
				zipInStream = new ZipInputStream(fis); 
				ZipEntry entry; 
				String entryName; 

				try { 
					while((entry = zipInStream.getNextEntry()) != null) { 
						entryName = entry.getName(); 
						// Resolved before any folders are made, so an entry pointing outside the
						// target folder throws IOException and takes the cleanup path below.
						File outFile = entryFile(todir, entryName);

						File dir; 

						// Creates each parent prefix of the entry name; for "a/b/c.png" i stops at
						// 1 and then 3, making "a" and then "a/b".
						for(int i = 0; (i = entryName.indexOf("/", i)) > 0; i++) { 
							dir = new File( todir + entryName.substring(0, i)); 
							System.out.println("| subDirPath : " + todir + entryName.substring(0, i));

							if( !dir.exists()) { 
								dir.mkdir();

								// Marks each newly created folder with a ".nomedia" entry.
								File nomediadir = new File(todir + entryName.substring(0, i), ".nomedia");
								if (false == nomediadir.exists()) {
									nomediadir.mkdir();
								}
							} 
						} 

						entryOutStream = new FileOutputStream( outFile ); 

						byte[] buf = new byte[128]; 
						int len; 

						while((len = zipInStream.read(buf)) > 0) { 
							entryOutStream.write(buf, 0, len); 
						} 

						zipInStream.closeEntry(); 
						entryOutStream.close(); 
					} 
				} catch (IOException ie) { 
					ie.printStackTrace(); 
					try {
						if (entryOutStream != null) entryOutStream.close();
						zipInStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}

					deleteFolder(_toFilePath);
					return false;
				}
				try { 
					zipInStream.close(); 
				} catch (IOException e) { 
					e.printStackTrace(); 
					return false;
				} 
			} catch (FileNotFoundException e) { 
				// Same extraction as above, now rooted in the app's internal files directory.
				todir = getInternalPath() + _toFilePath;
				DeviceUtil.log("| locationPath : " + todir );
				fis = new FileInputStream(todir + _fileName); 
				zipInStream = new ZipInputStream(fis); 
				ZipEntry entry; 
				String entryName; 

				try { 
					while((entry = zipInStream.getNextEntry()) != null) { 
						entryName = entry.getName(); 
						File outFile = entryFile(todir, entryName);

						File dir; 

						for(int i = 0; (i = entryName.indexOf("/", i)) > 0; i++) { 
							dir = new File( todir + entryName.substring(0, i)); 
							System.out.println("| subDirPath : " + todir + entryName.substring(0, i));

							if( !dir.exists()) { 
								dir.mkdir();

								File nomediadir = new File(todir + entryName.substring(0, i), ".nomedia");
								if (false == nomediadir.exists()) {
									nomediadir.mkdir();
								}
							} 
						} 

						entryOutStream = new FileOutputStream( outFile ); 

						byte[] buf = new byte[128]; 
						int len; 

						while((len = zipInStream.read(buf)) > 0) { 
							entryOutStream.write(buf, 0, len); 
						} 

						zipInStream.closeEntry(); 
						entryOutStream.close(); 
					} 
				} catch (IOException ie) { 
					ie.printStackTrace(); 
					try {
						if (entryOutStream != null) entryOutStream.close();
						zipInStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}

					deleteFolder(_toFilePath);
					return false;
				}
				try { 
					zipInStream.close(); 
				} catch (IOException ex) { 
					ex.printStackTrace(); 
					return false;
				} 
			} 

			// After extraction the zip is removed from whichever root holds it; if neither root
			// has it, the method returns false.
			File zipfile = new File( "/sdcard/studio/" + _toFilePath + _fileName);
			if( zipfile.exists()) {
				File deleteFile = new File("/sdcard/studio/" , _toFilePath + _fileName );
				deleteFile.delete();
				zipfile.delete();
			} else {
				zipfile = new File( getInternalPath() + _toFilePath + _fileName);
				if( zipfile.exists() == false ) {
					return false;
				} else {
					File deleteFile = new File( getInternalPath(), _toFilePath + _fileName );
					deleteFile.delete();
					zipfile.delete();
				}
			}


			return true; 
		} catch (FileNotFoundException e1) { 
			e1.printStackTrace(); 
			return false; 
		} 
	}

	/**
	 * Resolves an entry name under todir and rejects it if any parent prefix or the final path
	 * leaves the base folder. Example: todir ".../files/pack/" with "../x" canonicalizes to
	 * ".../files/x", which lacks the ".../files/pack/" prefix and throws.
	 */
	private static File entryFile(String todir, String name) throws IOException {
		// Base is todir up to its last '/', canonicalized and ending in a separator, so a sibling
		// such as "pack2" does not pass a prefix check for "pack".
		String basePath = new File(todir.substring(0, todir.lastIndexOf('/') + 1)).getCanonicalPath() + File.separator;
		for (int i = 0; (i = name.indexOf('/', i)) > 0; i++) {
			if (!new File(todir + name.substring(0, i)).getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Zip entry is outside of the target folder: " + name);
			}
		}
		File target = new File(todir + name).getCanonicalFile();
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry is outside of the target folder: " + name);
		}
		return target;
	}

	/**
	 * The app's private files directory, always ending in "/" so relative paths can be appended
	 * directly.
	 */
	public static String getInternalPath() {
		return GvActivity.myActivity.getFilesDir().getAbsolutePath() + "/";
	}
	
    public static long getInternalFreeSpace() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Free bytes for this app on the data partition, multiplied as longs.
        return availableBlocks * blockSize;
    }

    public static long getExternalFreeSpace() {

        // Stays -1 when external storage is not mounted or its directory is null.
        long sdCard = -1;

        String state = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED.equals(state) ) {
	        File sdcardFile = Environment.getExternalStorageDirectory();
	        if ( sdcardFile != null ) {
	                StatFs fs = new StatFs(sdcardFile.getPath());
	                sdCard = (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
	        }
        }
        return sdCard;
    }	
}
