/*
 * Downloads one file over HTTP into internal or external storage and, for zip files, extracts it,
 * reporting each stage to the game activity. run picks a storage root from free space, prepares
 * the target folder through FileStorage, streams the response to disk in 2 KB chunks, and then
 * optionally unzips. numWritten carries either the byte total or a negative FileStorage error
 * code, and its final value is written to the static FileStorage.result. FileStorage.downloadFile
 * reads that value after joining this thread.
 */
package com.rentevo.nexus2.download;

import android.util.Log;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.GameActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloadThread extends Thread {

	private String fileUrl;
	private String filePath;
	private String fileName;
	/**
	 * Used only for the free-space check in run; zero makes that check require a fixed 2,048,000
	 * bytes instead of three times this value.
	 */
	private int expectedSize;
	private boolean showProgress;
	
	private int retryCount		= 0;

	public FileDownloadThread(String _fileUrl, String _filePath,
			String _fileName, int _expectedSize, boolean isShowProgress) {
		
		fileUrl = _fileUrl;
		filePath = _filePath;
		fileName = _fileName;
		expectedSize = _expectedSize;
		showProgress = isShowProgress;
		
	}
	
	/**
	 * Returns false, so neither cancel branch in run fires and the loop ends only at end of stream
	 * or on an exception; the declared InterruptedException is why both call sites catch it.
	 */
	private synchronized boolean isCancelled() throws InterruptedException {
		return false;
	}

	@Override
	public final void run() {
		if( showProgress ) 
		{
			((GameActivity) GvActivity.myActivity).reportShowProgress( "File Downloading..." );
		}
		
		DeviceUtil.log("FileDownThread.java > GetFileFormHttp() Begin");
		DeviceUtil.log("FileDownThread.java > GetFileFormHttp( " 
				+ fileUrl.toString() + ", "
				+ filePath.toString() + ", "
				+ fileName.toString() + ", " 
				+ expectedSize + " )");
		
		// Use external storage only when it has room for three times the expected size
		boolean issdcard = false;
		String path = null;
		// Example: expectedSize 1,000,000 needs more than 3,000,000 free external bytes;
		// getExternalFreeSpace returns -1 when no card is mounted, which always sends the download
		// to internal storage.
		if ((FileStorage.getExternalFreeSpace()) > (expectedSize == 0 ? 2048000
				: (expectedSize * 3))) {
			path = FileStorage.getSdCardRoot();
			issdcard = true;
		} else {
			if ((FileStorage.getInternalFreeSpace()) < (expectedSize == 0 ? 2048000
					: (expectedSize * 3))) {
				// Records -1 in the shared result, but the download still goes ahead on internal
				// storage and the assignment at the end of run replaces this value.
				FileStorage.result = -1;
			}
			path = FileStorage.getInternalPath();
		}
		DeviceUtil.log("FileDownThread.java > path = " + path);
		
		OutputStream output = null;
		InputStream input = null;
		// Holds the running byte count, or a negative FileStorage error code once a failure is
		// recorded.
		int numWritten = 0;
		
		boolean bZip = false;
		if (this.fileName.matches(".*.zip")) {
			bZip = true;
		}
		
		// makeFolder returns -1 when the folder already exists and 1 after creating it.
		int ret = FileStorage.makeFolder(issdcard, this.filePath);
		DeviceUtil.log("GvUtils.makeFolder result x:" + ret);
		DeviceUtil.log("GvUtils.makeFolder file x:" + this.filePath + this.fileName);
		if (bZip && ret < 0) {
			File file = new File(path + this.filePath + this.fileName );
			DeviceUtil.log("Making Temp zip file x:" + path + this.filePath + this.fileName);
			// When the folder already existed, a missing or empty zip ends the thread here with
			// ERROR_MAKEFOLDER_FAIL, before any network access.
			if (file.exists() == false || file.length() <= 0) {
				FileStorage.result = FileStorage.ERROR_MAKEFOLDER_FAIL;
				DeviceUtil.log("Making Temp zip file :ERROR_MAKEFOLDER_FAIL");
				((GameActivity) GvActivity.myActivity).reportFailure();
				return;
			}
			FileStorage.result = FileStorage.ERROR_CANCELLED;
			((GameActivity) GvActivity.myActivity).reportFailure();
			
		}
		
		try {
		
			URL url = new URL(fileUrl);
			DeviceUtil.log("FileDownThread.java > Path = " + path + this.filePath + this.fileName );
			// The output file is opened before the connection, so a failed connection leaves a
			// file behind that the catch blocks delete.
			output = new BufferedOutputStream(new FileOutputStream( path + this.filePath + this.fileName ));
			URLConnection conn = url.openConnection();
			input = conn.getInputStream();
			
			// URLConnection reports -1 when the server sends no length; that value is passed to
			// reportStart unchanged.
			int lenghtOfFile = conn.getContentLength();
			byte data[] = new byte[2048]; // 2kb

			((GameActivity) GvActivity.myActivity).reportStart( lenghtOfFile );

			int numRead;
			while ((numRead = input.read(data)) != -1) {
				if( isCancelled() ) 
				{
					numWritten = FileStorage.ERROR_CANCELLED;
					((GameActivity) GvActivity.myActivity).reportFailure();
					
					break;
				}

				DeviceUtil.log("Cocos2dxrenderer.java > while (" + numWritten + ", " + lenghtOfFile + ")");
				
				output.write(data, 0, numRead);
				numWritten += numRead;
				((GameActivity) GvActivity.myActivity).reportProgress( numWritten );
			}
			
			DeviceUtil.log("FileDownThread.java > while end");

			// A mismatch is only logged and does not change numWritten or the reported outcome.
			if (lenghtOfFile != numWritten) {
				Log.e("#FileSize#", "FileDownThread.java > lenghtOfFile != numWritten");
				Log.e("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile) );
				Log.e("#FileSize#", ">>>>> numWritten = " + String.valueOf(numWritten) );
			} else {
				Log.d("#FileSize#", "FileDownThread.java > lenghtOfFile == numWritten");
				Log.d("#FileSize#", ">>>>> lenghtOfFile = " + String.valueOf(lenghtOfFile) );
				Log.d("#FileSize#", ">>>>> numWritten = " + String.valueOf(numWritten) );
			}

			File file = new File( path + this.filePath + this.fileName);
			long filesize = file.length();
			Log.d("#FileSize#", "FileDownThread.java > file.length()" + String.valueOf(filesize));


		} catch (InterruptedException e) {
			// Reached only through isCancelled; the partial file is removed and the download
			// marked ERROR_DOWNLOAD.
			e.printStackTrace();
			
			File file = new File( path + this.filePath + this.fileName );
			if( file.exists() ) {
				file.delete();
			}
			
		    numWritten = FileStorage.ERROR_DOWNLOAD;
		    ((GameActivity) GvActivity.myActivity).reportFailure();
		} catch (Exception e) {
			// Any I/O or URL failure also removes the partial file, so no truncated download stays
			// on disk.
			e.printStackTrace();
			
			File file = new File( path + this.filePath + this.fileName );
			if( file.exists() ) {
				file.delete();
			}
			
		    numWritten = FileStorage.ERROR_DOWNLOAD;
		    ((GameActivity) GvActivity.myActivity).reportFailure();
		} finally {
		
		    // Both streams are closed whether or not the copy succeeded, input first.
		    try {
		    	if ( input != null ) {
		    		input.close();
		    	}
				if (output != null) {
					output.close();
				}
		    } catch (IOException ex) {
		    	ex.printStackTrace();
		    }
		}

		// Zero counts as success here, so an empty response is reported as a successful download.
		if (numWritten >= 0) {
			((GameActivity) GvActivity.myActivity).reportSuccess();
		}

		// Extraction needs at least one byte written; an unzip failure turns the result into
		// ERROR_UNZIP after success was already reported for the download.
		if( bZip && numWritten > 0) 
		{
			((GameActivity) GvActivity.myActivity).reportUnziping();
			Log.d("#Native#", "FileDownThread.java > bZipFile = " + path + this.filePath + this.fileName);
			boolean res = FileStorage.unzipFile(this.fileName, this.filePath);
			if (!res) {
				numWritten = FileStorage.ERROR_UNZIP;
				((GameActivity) GvActivity.myActivity).reportFailure();
			} else {
				((GameActivity) GvActivity.myActivity).reportSuccess();
			}
		}

		
		Log.d("#Native#", "FileDownThread.java > numWritten = " + numWritten);

		
		try {
			if( isCancelled() ) {
				
				numWritten = FileStorage.ERROR_CANCELLED;
				((GameActivity) GvActivity.myActivity).reportFailure();
				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Publishes the byte count or error code; downloadFile returns this after join.
		FileStorage.result =  numWritten;
	}

}
