package org.rentevo.CCGXNative;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.rentevo.nexus2.Natives;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Static bridge between native game code and Android. myActivity must be set before any path, file
 * or vibrator method runs.
 */
public class CCGXNative
{
	/**
	 * Activity instance created to initialize properly
	 */
	public static Activity myActivity;
	public static Toast    myToast;
	public static Vibrator vibrator;
	
		
	/**
	 * for file handle input/output
	 */
	private static int g_FileIndex = 1;
	/**
	 * Maps an Integer handle to Object[5] holding File, FileOutputStream, FileInputStream,
	 * BufferedOutputStream and BufferedInputStream. The output slots are null when the file isn't
	 * writable; the input slots are null when it isn't readable.
	 */
	private static Map g_FileMap;
	
	/**
	 * for nio buffer
	 */
	private static ByteBuffer g_ioBuffer;
	/**
	 * 10240 bytes by default. NIO transfers go through one buffer of this size, so a larger file
	 * fails the length check on load.
	 */
	private static int        g_ioBufferCapacity = 1024 * 10;
	
	/**
	 * 사용자가 원하는 폴더로 잡을수있도록 만들어둠
	 */
	private static String g_strSDCardFolderName;
		
	private static final boolean ccgx_debug_touch = false;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Checks that the game library has been loaded
	 * 
	 * @return true if the game library has been loaded
	 */
	public static native boolean ccgxCheckLoadedGameLibrary();
	
	/**
	 * Checks that the game library has been loaded
	 * @return true if the game library has been loaded
	 * @throws RuntimeException if the native method cannot be linked
	 */
	public static boolean ccgxIsLoaded()
	{
		try
		{
			return ccgxCheckLoadedGameLibrary();
		}
		catch(UnsatisfiedLinkError e)
		{
			// The link error is rethrown unchecked, so callers see a RuntimeException and not an
			// Error.
			throw new RuntimeException("Game library not found!", e);
		}
	}
	
	/**
	 * Show popup message
	 * @param message
	 */
	public static void ccgxShowPopup(String message)
	{
		if (myToast != null) 
		{
			// Messages that arrive while the toast is on screen are dropped, not queued.
			if (myToast.getView().isShown() != true)
			{ 
				myToast.setText(message);
				myToast.show();
			}
		} 
	}
	
	/**
	 * Initialization of JNI functionality in CCGX generated code
	 */
	public static native void ccgxInitializeJNI();

	/**
	 * Get EGL configuration
	 */
	public static native int[] ccgxNativeGetEGLConfiguration();

	public static native void ccgxNativeOnTouchBegin(int id, float x, float y);
	public static native void ccgxNativeOnTouchMove(int id, float x, float y);
	public static native void ccgxNativeOnTouchCancel(int id, float x, float y);
	public static native void ccgxNativeOnTouchEnd(int id, float x, float y);
	
	public static native void ccgxNativeHandleCletEvent(int eventType, int eventCode, int height);
	///////////////////// Clet /////////////////////
	public static void ccgxCallNexusHandleCletEvent(int eventType, int eventCode, int height)
	{
		Natives.handleCletEvent(eventType, eventCode, height, 0);
	}
	
	///////////////////// FILE IO /////////////////////

	/**
	 * If storagetype is 1 - Return SD Card Path (inside the SD card folder if one is set)
	 * else - Return Default Path
	 * @return the path, or null if the SD card folder could not be made
	 */
	public static File ccgxGetPath(int storagetype)
	{
		// Any storagetype other than 1 gives the internal files directory.
		File path = myActivity.getFilesDir();
		if(storagetype == 1)
		{
			path = Environment.getExternalStorageDirectory();
			
			if(g_strSDCardFolderName != null)
			{
				// Only the external path gets the folder name. mkdir makes one level, so the
				// folder name must not need missing parents.
				path = new File(path, g_strSDCardFolderName);
			
				if(!path.exists())
				{
					if(!path.mkdir())
					{
						Log.d("CCGXDFileAD", "ccgxGetPath() - Make directory faild!");
						return null;
					}
				}
			}
		}
		
		return path;
	}
	
	/**
	 * Returns Path String
	 * @return root path ending with "/", or null if storagetype is not 0 or 1
	 */
	public static String ccgxGetRootPath(int storagetype)
	{
		// Only 0 and 1 are valid. Unlike ccgxGetPath, the SD card folder name is not applied.
		if(storagetype < 0 || storagetype > 1)
			return null;

		File root = myActivity.getFilesDir();

		if(storagetype == 1)
			root = Environment.getExternalStorageDirectory();
		
		String strRoot = root.getAbsolutePath();		
		strRoot += "/";

		System.out.println("ccgxGetRootPath(" + storagetype + "): root=" + strRoot);
		
		return strRoot;
	}

	/**
	 * 사용자가 원하는 디렉토리명을 설정한다.
	 * @param folderName : 폴더 이름
	 */
	public static void ccgxSetSDCardFolderName(String folderName)
	{
		g_strSDCardFolderName = folderName;
	}
	


	/**
	 * Make directory.
	 * @param strDirectory directory name to make
	 * @param storagetype storage type. :0 = internal, :1 = external
	 * @param isNoMedia if not 0, make NO Media file
	 * @return true if the directory exists or has been made
	 */
	public static boolean ccgxMakeDirectory(String strDirectory, int storagetype, int isNoMedia)
	{
		// true when current no error
		boolean    bRet           = false;
		File       file           = null;
		
		// Debugging
		System.out.println("ccgxMakeDirectory(...): dirName=" + strDirectory);
		
		// Check root path
		String absolutePath = ccgxGetRootPath(storagetype);
		if (absolutePath != null)
		{
			// strDirectory is relative to the storage root, not to the SD card folder.
			String strPathName = absolutePath + strDirectory;

			// Debugging
			System.out.println("ccgxMakeDirectory(...): strPathName=" + strPathName);
			
			// Check if file already exists
			file = new File(strPathName);
			if (!file.exists())
			{
				// file was not exist!
				
				// Make directory
				bRet = file.mkdir();
				if (bRet)
				{
					if(isNoMedia != 0)
					{
						// make NO Media file
						String strNoMediaFilePath = strPathName + "/.nomedia";
						File noMediaFile = new File(strNoMediaFilePath);
						// The .nomedia entry is made with mkdir, so it is a directory. Its result
						// does not affect bRet.
						noMediaFile.mkdir();
					}
				}
			}
			else
			{
				// 파일이 존재하면 true 리턴
				bRet = true;
			}
		}

		// false for a bad storagetype or a failed mkdir; true when the path already exists.
		return bRet;
	}
	
	/**
	 * Save a data to a file.
	 * @param strFileName file path name to save the data
	 * @param pByteData data to save
	 * @param storagetype storage type. :0 = internal, :1 = external
	 * 
	 * @return return the size of written data [byte] or return an error code if error has been occurred.
	 * 
	 * <ul>
	 * <li>-5 : Exception while writing the file
	 * <li>-6 : Can't make a file.
	 * <li>-7 : File is not writable
	 * </ul>
	 * 
	 */
	public static int ccgxSaveFile(String strFileName, byte[] pByteData, int storagetype)
	{
		// Check root path
		String absolutePath = ccgxGetRootPath(storagetype);
		String strPathName = absolutePath + strFileName;
		
		// Debugging
		System.out.println("ccgxSaveFile(): strPathName=" + strFileName);
		System.out.println("ccgxSaveFile(): absolutePath=" + absolutePath);
		System.out.println("ccgxSaveFile(): absolutePathName=" + strPathName);

		File file = new File(strPathName);
		
		try
		{
			if (!file.exists() && !file.createNewFile())
			{
				return -6;
			}
			
			if(!file.canWrite())
			{
				return -7;
			}
			
			// The stream truncates an existing file, so the file ends up holding exactly
			// pByteData.
			FileOutputStream fos = new FileOutputStream(file);
			
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			bos.write(pByteData);
			
			bos.flush();
			bos.close();
		}
		catch (Exception e)
		{
			Log.d("CCGXFileAD", "### ccgxSaveFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			return -5;
		}
		
		// Success returns the byte count, so empty data returns 0. Errors are always negative.
		return pByteData.length;
	}

	/**
	 * Set ByetBuffer Capacity
	 * 
	 * @param	nCapacity		새로운 ByteBuffer의 저장 용량 (단, 0 이하이면 저장 용량 변경 없이 -1 리턴!)
	 * @return	이전 용량
	 */
	public static int ccgxSetNIOBufferCapacity(int nCapacity)
	{
		int nRetval = 0;
		
		// Non-positive sizes leave the capacity unchanged.
		if(nCapacity <= 0)
		{
			nRetval = -1;
		}
		else
		{
			nRetval = g_ioBufferCapacity;
			
			g_ioBufferCapacity = nCapacity;
			// Dropping the buffer makes the next ccgxInitNIOBuffer allocate one with the new
			// capacity.
			g_ioBuffer = null;
		}
		
		return nRetval;
	}
	
	/**
	 * Read a data from a file.
	 * @param strFileName file path name to load the data
	 * @param nStorageType file storage type. :0 = internal, :1 = external
	 * @return return byte buffer to read data or return NULL if error has been occurred.
	 */
	public static byte[] ccgxLoadDataFromFile(String strFileName, int nStorageType, boolean _useNIO)
	{
		byte[] data = null;
		File path = ccgxGetPath(nStorageType);
		if(path == null)
			return null;
		File f = new File(path.getAbsolutePath(), strFileName);
		
		if(!f.exists() || !f.canRead())
		{
			return null;
		}
		
		try 
		{
			FileInputStream  fis = new FileInputStream(f);
			final int  length = (int)f.length();
			
			byte[] readData = new byte[length];
			
			if(_useNIO)
			{
				ByteBuffer bb = ccgxInitNIOBuffer();
				
				FileChannel fc = fis.getChannel();
				
				// Positional read from file offset 0 into the buffer at its marked position. It
				// reads at most the space remaining in the buffer.
				int readSize = fc.read(bb, 0L);
				
				fc.close();
				// Rewinds to the mark before reading out. Example: after a 100-byte read, position
				// is 100; reset brings it to 0, and get copies bytes 0..99.
				ccgxResetNIOBuffer();
				
				if(length != readSize)
				{
					return null;
				}
				bb.get(readData);
			}
			else
			{
				BufferedInputStream bis = new BufferedInputStream(fis);
				
				int readSize = bis.read(readData);
				
				bis.close();
				
				if(length != readSize)
				{
					return null;
				}
			}
			
			data = readData;
		} 
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxLoadDataFromFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
		}
		
		return data; 
	}
	
	public static int ccgxSaveDataToFile(String strFileName, byte[] data, int nStorageType, boolean _useNIO)
	{
		// Every failure here returns 0, so a failure can't be told apart from saving empty data.
		final int nRetval = 0;
		File path = ccgxGetPath(nStorageType);
		if(path == null)
			return nRetval;
		File f = new File(path.getAbsolutePath(), strFileName);
		FileOutputStream fos = null;
		
		try 
		{
		    // Permission
			if(!f.exists())
			{
				if(!f.createNewFile())
				{
					return nRetval;
				}
			}
			
			if(!f.canWrite())
			{
				return nRetval;
			}
		    
			// Opening the stream truncates any existing content.
			fos = new FileOutputStream(f);
			
			// create NIO or not
			if(_useNIO)
			{
				ByteBuffer bb = ccgxInitNIOBuffer();
				
				bb.put(data);
				ccgxResetNIOBuffer();
				
				FileChannel fc = fos.getChannel();
				
				fc.write((ByteBuffer) bb.slice().limit(data.length), 0L);
				
				fc.close();
			}
			else
			{
				BufferedOutputStream bos = new BufferedOutputStream(fos);
			    
				bos.write(data);
				bos.flush();
				bos.close();
			}
		} 
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxSaveDataToFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(IOException e1)
				{
				}
			}
			return nRetval;
		}
				
		return data.length;
	}
	
	/**
	 * Delete a file.
	 * @param filename A string including the file name for deleting
	 * @param storagetype file storage type. :0 = internal, :1 = external
	 * @return 파일삭제 실패 시 false
	 */
	public static boolean ccgxDeleteFile(String filename, int storagetype)
	{
		Log.d("CCGXFileAD", "ccgxDeleteFile(" + filename + ") - begin...");
		boolean result = false;
		
		File path = ccgxGetPath(storagetype);
		if(path == null)
			return false;
		
		File f = new File(path.getAbsolutePath(), filename);
		
		if(f.exists())
		{
			result = f.delete();
			
			Log.d("CCGXFileAD", "ccgxDeleteFile(" + filename + ") - result=" + result);		
		}
		else
		{
			Log.d("CCGXFileAD", "'" + filename + "' file is not exist!");
			return false;
		}
		
		Log.d("CCGXFileAD", "ccgxDeleteFile(" + filename + ") - end.");
		
		return result;
	}
	

	/**
	 * IsFileExist
	 * @param strFileName
	 * @param nStorageType
	 * @return true or false 
	 */
	public static boolean ccgxIsFileExist(String strFileName, int nStorageType)
	{
		Log.d("CCGXFileAD", "ccgxIsFileExist(" + strFileName + ") - begin...");
		
		File path = ccgxGetPath(nStorageType);	
		if(path == null)
			return false;
		File file = new File(path.getAbsolutePath(), strFileName);

		Log.d("CCGXFileAD", "ccgxIsFileExist(" + strFileName + ") - end.");
		
		return file.exists();
	}
		
	/**
	 * Get file size
	 * @param strFileName
	 * @param nStorageType
	 * @return return file size if file exists or return 0
	 */
	public static int ccgxGetFileSize(String strFileName, int nStorageType)
	{
		Log.d("CCGXFileAD", "ccgxLoadDataFromFile(" + strFileName + ") - begin...");
		
		File path = ccgxGetPath(nStorageType);	
		if(path == null)
			return 0;
		File f = new File(path.getAbsolutePath(), strFileName);
		
		if(!f.exists())
		{
			Log.d("CCGXFileAD", "'" + strFileName + "' file is not exist!");
			// A missing file and an empty file both give 0.
			return 0;
		}
		
		Log.d("CCGXFileAD", "ccgxLoadDataFromFile(" + strFileName + ") - end.");
		
		return (int)f.length();
	}
	
	/**
	 * Get file directory
	 * @return directory
	 */
	public static String ccgxGetDirectoryString(int nStorageType)
	{
		Log.d("CCGXFileAD", "ccgxGetDirectoryString() - begin...");
		
		File path = ccgxGetPath(nStorageType);
		
		Log.d("CCGXFileAD", "ccgxGetDirectoryString() - end.");
		
		return path == null ? null : path.toString();
	}
	
	/**
	 * Initialize 'ByteBuffer' object for storing file data.
	 * 
	 * @return 할당된 ByteBuffer 오브젝트
	 */
	public static ByteBuffer ccgxInitNIOBuffer()
	{
		// One direct buffer is shared by all NIO calls and reused until the capacity changes.
		if(g_ioBuffer == null)
		{
			g_ioBuffer = ByteBuffer.allocateDirect(g_ioBufferCapacity);		
		}
		else
		{
			// reset() needs a mark, so it only runs once the buffer has been marked below. reset()
			// and mark() move the position only; the limit is never changed here.
			g_ioBuffer.reset();
		}
		
		Log.d("CCGXFileAD", "        ByteBuffer(" + g_ioBuffer + ")");		

		// Marks the start of the buffer, so ccgxResetNIOBuffer rewinds to here.
		g_ioBuffer.mark();

		return g_ioBuffer;
	}
	/**
	 * Reset ByteBuffer
	 */
	public static void ccgxResetNIOBuffer()
	{
		if(g_ioBuffer == null)
		{
			Log.d("CCGXFileAD", "        ByteBuffer is null!");		
		}
		else
		{
			g_ioBuffer.reset();
		}
	}
	
	
	///////////////////// USER DATA /////////////////////
	
	public static byte[] ccgxANSIToUTF8(byte[] src)
	{
		byte[] dest = null;
		
		try
		{
			// "ANSI" here means EUC-KR. Returns null if either charset is unsupported.
			dest = new String(src, "EUC-KR").getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		return dest;
	}
	
	public static byte[] ccgxUTF8ToANSI(byte[] src)
	{
		byte[] dest = null;
		
		try
		{
			dest = new String(src, "UTF-8").getBytes("EUC-KR");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		return dest;
	}
	
	public static byte[] ccgxUTF8SubStr(byte[] src, int length, int start)
	{
		byte[] dest = null;
		String temp = null;
		
		try
		{
			// Decodes with the platform default charset, which is UTF-8 on Android.
			temp = new String(src);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		// start and length count UTF-16 chars, not bytes. For 3 Korean syllables (9 UTF-8 bytes),
		// the valid range is 0..3. An out-of-range end throws StringIndexOutOfBoundsException.
		temp = temp.substring(start, start+length);
		dest = temp.getBytes();
		
		return dest;
	}
	
	public static int ccgxUTF8Length(byte[] src)
	{
		String utf8 = null;
		
		try
		{
			utf8 = new String(src);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		// Counts chars, not bytes: 9 bytes of 3 Korean syllables gives 3.
		return utf8.length();
	}
	
	///////////////////// Memory /////////////////////
	/**
	 * It returns memory status.
	 * @return total, free and max memory of the runtime
	 */
	public static long[] ccgxMemoryStatus()
	{
		// Index 0 is total, 1 is free and 2 is max heap, in bytes.
		long[] mem = new long[3];
		
		mem[0] = Runtime.getRuntime().totalMemory();
		mem[1] = Runtime.getRuntime().freeMemory();
		mem[2] = Runtime.getRuntime().maxMemory();
		
		return mem;
	}
	
	///////////////////// System /////////////////////
	/**
	 * Elapsed Real Time
	 */
	public static long ccgxElapsedRealTime()
	{
		
		return SystemClock.elapsedRealtime();
	}
	
	///////////////////// GC /////////////////////
	/**
	 * Run GC
	 */
	public static void ccgxGC()
	{
		System.gc();
	}
	
	///////////////////// etc /////////////////////
	/**
	 * C++(JNI) test Call Source code
	 * returns a+b
	 *
	 */
	public static int ccgx_JNITest_AddAB(int a, int b)
	{
		return a+b;
	}
	
	///////////////////// File Handle /////////////////////
	/**
	 * 디바이스 파일을 Open하고 Open된 파일 핸들을 return
	 * 
	 * @param filepath 디바이스에서 접근하고픈 파일의 경로명
	 * @return 파일 핸들, 실패 시 0
	 */	
	public static int ccgxOpenFile(String filepath, int storagetype) 
	{
		Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ")");
		// Handles start at 1 and only increase; 0 means failure. A closed handle's number is never
		// handed out again.
		int currentFileHandle = g_FileIndex;
		
		// Catches the counter having wrapped past Integer.MAX_VALUE.
		if(currentFileHandle <= 0)
		{
			Log.d("CCGXFileAD", "Wrong initial file index! (" + g_FileIndex + ")");
			
			return 0;
		}
		
		try
		{
			Object[] data = new Object[5];
			
			File path = myActivity.getFilesDir();
			// Only this method accepts 2, which means the public Downloads directory. Other values
			// keep the files directory. The SD card folder name is ignored.
			switch(storagetype)
			{
			case 0: path = myActivity.getFilesDir();					// Private Data Path
					break;
			case 1: path = Environment.getExternalStorageDirectory();	// SD Card path
					break;

			case 2: path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					break;
			default:;
			}

			Log.d("CCGXFileAD", "path = " + path);
			Log.d("CCGXFileAD", "path.getAbsolutePath() = " + path.getAbsolutePath());
			
			// Create file
			File f = new File(path.getAbsolutePath(), filepath);
			
			if(!f.exists())
			{
				if(!f.createNewFile())
				{
					return 0;
				}
				
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Create New File.");
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Exist File.");
			}

			data[0] = f;
			
			if(f.canWrite())
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Writable");

				// Opened to append, so an existing file keeps its contents for reading.
				data[1] = new FileOutputStream(((File)data[0]), true);		// FileOutputStream
				data[3] = new BufferedOutputStream(((FileOutputStream)data[1])); // BufferedOutputStream
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - None writable");
				
				data[1] = null;
				data[3] = null;
			}
			
			if(f.canRead())
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Readable");
				
				data[2] = new FileInputStream(((File)data[0]));				// FileInputStream
				data[4] = new BufferedInputStream(((FileInputStream)data[2]));	// BufferedInputStream
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - None readable");
				
				data[2] = null;
				data[4] = null;
			}
			
			// Create FileMap if First
			if(g_FileMap == null)
			{
				g_FileMap = new HashMap();
			
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Create New FileMap Object.");
			}
			else
			{
				Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - Already Exist FileMap Object.");
			}

			g_FileMap.put(g_FileIndex, data);
			
			// The counter advances only after the entry is stored.
			++g_FileIndex;
			
		} 
		catch (Exception e) 
		{
			Log.d("CCGXFileAD", "### ccgxOpenFile: exception occur! (" + e + ") ###");
			e.printStackTrace();
			return 0;
		}
		
		Log.d("CCGXFileAD", "ccgxOpenFile(" + filepath + ") - currentFileHandle = " + currentFileHandle);
		
		return currentFileHandle;
	}

	/**
	 * 디바이스로부터 열린 파일을 닫는다
	 * 
	 * @param handle ccgxOpenFile 함수 처리 후 얻어진 파일 핸들 값
	 */
	public static void ccgxCloseFile(int handle)
	{
		Log.d("CCGXFileAD", "ccgxCloseFile(" + handle + ") - begin");
		
		Object data[] = (Object[])g_FileMap.get(handle);

		if(data != null)
		{
			// Closing the buffered streams also closes the file streams they wrap.
			BufferedOutputStream dos     = (BufferedOutputStream)data[3];
			BufferedInputStream  dis     = (BufferedInputStream)data[4];
			
			try
			{
				if(dos != null)
					dos.close();
				
				if(dis != null)
					dis.close();
			}
			catch (Exception e)
			{
				Log.d("CCGXFileAD", "### ccgxCloseFile: exception occur! (" + e + ") ###");
				e.printStackTrace();
			}
			
			// Unknown handles are ignored.
			g_FileMap.remove(handle);
			
			Log.d("CCGXFileAD", "ccgxCloseFile(" + handle + ") - end");			
		}
	}

	/**
	 * @param handle ccgxOpenFile 함수 처리 후 얻어진 파일 핸들 값
	 * @param length 디바이스에 파일 읽어오기를 원하는 데이터 바이트 값
	 * @return 읽어온 byte 배열 데이터
	 */
	public static byte[] ccgxReadFile(int handle, int length)
	{
		Log.d("CCGXFileAD", "ccgxReadFile(" + handle + ", " + length + ") - begin");
		
		byte[] readbuf = null;
		Object data[] = (Object[])g_FileMap.get(handle);
		
		if(data != null && data[4] != null)
		{
			BufferedInputStream in = (BufferedInputStream) data[4];
			
			int readSize = 0;
			// length must be non-negative; a negative length throws NegativeArraySizeException,
			// which is not caught.
			readbuf = new byte[length];
			
			try
			{
				// A single read call can return fewer bytes, or -1 at end of file. Either one
				// leads to null below.
				readSize = in.read(readbuf);
			}
			catch(IOException e)
			{
				Log.d("CCGXFileAD", "### ccgxReadFile: exception occur! (" + e + ") ###");
				e.printStackTrace();
				return null;
			}
			
			if(readSize != length)
			{
				Log.d("CCGXFileAD", "ccgxReadFile(" + handle + ", " + length + ") - readSize(" + readSize + ") != length(" + length + ")");
				return null;
			}

			Log.d("CCGXFileAD", "ccgxReadFile(" + handle + ", " + length + ") - end");
		}
		
		return readbuf;
	}

	/**
	 * 디바이스에 파일 쓰기를 한다.
	 * 
	 * @param handle ccgxOpenFile 함수 처리 후 얻어진 파일 핸들 값
	 * @param writebuf 디바이스에 쓰기를 원하는 데이터
	 * @return 디바이스에 쓰여진 데이터 크기
	 */
	public static int ccgxWriteFile(int handle, byte[] writebuf)
	{
		Log.d("CCGXFileAD", "ccgxWriteFile(" + handle + ", " + writebuf + ") - begin");
		
		int writeSize = 0;
		Object data[] = (Object[])g_FileMap.get(handle);
				
		if(data != null && data[3] != null)
		{
			BufferedOutputStream out = (BufferedOutputStream) data[3];
			
			try
			{
				out.write(writebuf);
				// Flushed on every write, so the data reaches the file without waiting for close.
				out.flush();
			}
			catch(Exception e)
			{
				Log.d("CCGXFileAD", "### ccgxWriteFile: exception occur! (" + e + ") ###");
				e.printStackTrace();
				return 0;
			}
			
			// Returns 0 for an unknown or read-only handle, for an error, and for an empty buffer.
			writeSize = writebuf.length;
			
			Log.d("CCGXFileAD", "ccgxWriteFile(" + handle + ", " + writebuf + ") - end");
		}
		
		return writeSize;
	}

    public static void ccgxVibrate(float _t)
    {
		// _t is scaled to milliseconds by 200, so 1.5 vibrates for 300 ms. ccgxInitVibrator must
		// have run first.
		vibrator.vibrate((int)(_t*200.0f));
    }
    
    public static void ccgxInitVibrator()
    {
    	vibrator = (Vibrator) myActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }
	
	 public static void ccgxMemInfoLog(boolean onlyPss) {
	      Runtime info = Runtime.getRuntime();
	      int pid = android.os.Process.myPid();
	      String dumpLine;
	      String command = "dumpsys meminfo " + pid;
	 
	      try {
	          Process process = info.exec(command);
	          BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	          int i = 0;
	 
	          while (true) {
	              dumpLine = reader.readLine();
	              if (dumpLine == null) {
	                  break;
	              }
	              if (onlyPss) {
	                  if ((i < 2) || (i > 10)) {
	                      i++;
	                      continue;
	                  }
	              }
	              Log.d("CCGX-MEMINFO", dumpLine);
	              i++;
	          }
	 
	          reader.close();
	          return;
	      } catch (Exception e) {
	          Log.d("CCGX-MEMINFO", e.toString());
	          return;
	      }
	  }
	

}
