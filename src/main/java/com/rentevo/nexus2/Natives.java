/*
 * Connects a native game engine to the Android app. The public and private static methods here are
 * called by name from native code through JNI, covering save files, asset lookup, device details,
 * sensors, gestures, sound, local push, purchases and UI tasks, while the declared native methods
 * carry rendering, lifecycle, timer and billing events the other way. Nearly every helper reaches
 * the app through the static GameActivity.myActivity or GameActivity.uiViewControll, so these must
 * be assigned before native code calls in. Save data lives in the app's private files directory,
 * and older entries kept as Base64 in the "gameSave" preferences are moved into files the first
 * time they are loaded. Asset lookups fall back in order from packaged assets to the SD card root,
 * then the internal path, then the expansion file.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.news.GvInterstitialActivity;
import com.rentevo.lib.prefs.PrefStore;
import com.rentevo.lib.util.Base64Coder;
import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.cpi.GiftManager;
import com.rentevo.nexus2.download.FileStorage;
import com.rentevo.nexus2.sensor.SensorStatus;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.soccer2012.global.R;
import com.rentevo.soccer2012.ui.SkeletonUIControllerView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Apart from availableSize, every member is static, so all listeners, helpers and handlers are
 * shared process-wide and are set from outside through their public fields or setters.
 */
public class Natives {
    /**
     * Native methods are bound to JNI functions by package, class, method name and signature, so
     * renaming one, moving this class or changing a parameter type breaks the link at call time.
     * The same holds for the Java methods native code looks up here.
     */
    public static native void NativeAsyncTimerCallBackTimeStemp(int timerIndex, int timeStamp);

    public static boolean isCocos2d=false;



    public static native void InitializeJNIGlobalRef();

    /*=================================================*/
    //	Graphics Wrapping
    /*=================================================*/
    private static void GWSwapBuffers() {
        // With no EventListener registered through setEventListener, the swap request is dropped
        // silently instead of failing.
        if (eventListener != null)
            eventListener.swapBuffers();
    }

    /*=================================================*/
    //	UI Loading
    /*=================================================*/
    public static void showLoadingDialog(){
        // The task is posted to mHandler, so it runs later on the thread that owns that handler's
        // Looper, not on the calling thread, and this method returns before the dialog appears.
        mHandler.post(new ShowLoadingTask());
    }

    public static void hideLoadingDialog() {
        mHandler.post(new HideLoadingTask());
    }

    /**
     * Same effect as hideLoadingDialog under a second spelling. Removing either name breaks any
     * caller that binds to it.
     */
    public static void HideLoadingDialog() {
        hideLoadingDialog();
    }

    /*=================================================*/
    //	NativeXXCallBack
    /*=================================================*/
    public static native int NativeUnLockItem(int nItemIdx, int i32Type);
    public static native void NativeAsyncTimerCallBack(int oSender);
    public static native void NativeGetPlayerName(String str);
    public static native void NativeIsNexusOne(boolean b_nexus);
    public static native void NativeNetTimeOut();
    public static native void NativeHandleInAppBiiling(String product_id, int purchaseState, int storeId);
    public static native String NativeGetPublicKey();
    public static native void NativeResponseIAP(String itemId, int purchaseState);
    /*=================================================*/
    //	Rendering
    /*=================================================*/
    public static native void NativeInitWithBufferSize(int width, int height);
    public static native void NativeResize(int width, int height);
    public static native void NativeRender();

    /*=================================================*/
    //	Cclet Function Delegation
    /*=================================================*/
    public static native void NativePauseClet  ();
    public static native void NativeResumeClet ();
    public static native void NativeDestroyClet();
    /*=================================================*/
    //	DeviceInfo
    /*=================================================*/
    public static native void NativeInitDeviceInfo(int maxCharNumber, int maxCharTextLen);

    public static native void handleCletEvent(int x, int y, int type, int code);
    /*=================================================*/
    //	CletLauncher
    /*=================================================*/
    public static native void SetCletStarted(boolean isStarted);


    /**
     * Every ccgx file helper resolves names against this directory. The names are therefore
     * relative, and openFileOutput in ccgxSaveDataToFile rejects any name that contains a path
     * separator.
     */
    public static File ccgxGetPath()
    {
        return GameActivity.myActivity.getFilesDir();
    }

    public static boolean ccgxDeleteFile(String fName)
    {
        System.out.println("ccgxDeleteFile = "+fName);

        File internalRoot = ccgxGetPath();
        File saveFile = new File(internalRoot.getAbsolutePath(), fName);

        // A false result covers both cases: the file was absent, or File.delete failed.
        if(!saveFile.exists())
            return false;

        return saveFile.delete();
    }

    /**
     * Returns the file length only when the file exists, is readable and one read call fills the
     * whole buffer. Any other case yields 0, so an existing empty file cannot be told apart from a
     * missing one. For example, a readable 512-byte file gives 512.
     */
    public static int ccgxIsFileExist(String fName)
    {
        int fileSize = 0;
        //  get internal storage directory
        File internalRoot = ccgxGetPath();
        File saveFile = new File(internalRoot.getAbsolutePath(), fName);

        if(!saveFile.exists())
        {
            System.out.println("ccgxIsFileExist not exists");
            return 0;
        }

        if(!saveFile.canRead())
        {
            System.out.println("ccgxIsFileExist can not read");
            return 0;
        }

        try
        {
            //  exists and readable
            //  read bytes
            FileInputStream inputStream = new FileInputStream(saveFile);
            // The long length is cast to int, so the size must fit in an int for the buffer and
            // the comparison below to be correct.
            int iFileLen = (int)saveFile.length();
            byte[] byteValue = new byte[iFileLen];

            // read
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            // A single read must return the full length. A short read is treated as failure and
            // gives 0, not a partial size.
            int iRet = bis.read(byteValue);
            bis.close();

            if(iFileLen != iRet)
            {
                System.out.println("ccgxIsFileExist read size is mismatch");
                return 0;
            }

            // Here byteValue.length equals iFileLen, so the reported size is the file length after
            // the file has been fully read once.
            fileSize = byteValue.length;
        }
        catch(Exception e)
        {
            System.out.println("ccgxIsFileExist exception occur");
            e.printStackTrace();
            return 0;
        }

        return fileSize;
    }

    /**
     * Loads the whole file into an array sized exactly to the file. It returns null when the file
     * is missing or unreadable, on a short read or on any exception. An empty existing file gives
     * a zero-length array, not null.
     */
    public static byte[] ccgxLoadDataFromFile(String fName)
    {
        System.out.println("ccgxLoadDataFromFile");
        //  get internal storage directory
        File internalRoot = ccgxGetPath();
        File saveFile = new File(internalRoot.getAbsolutePath(), fName);

        if(!saveFile.exists())
        {
            System.out.println("ccgxLoadDataFromFile not exists");
            return null;
        }

        if(!saveFile.canRead())
        {
            System.out.println("ccgxLoadDataFromFile can not read");
            return null;
        }

        byte[] fileByte = null;

        try
        {
            //  exists and readable
            //  read bytes
            FileInputStream inputStream = new FileInputStream(saveFile);
            // The same int cast and single-read rule as ccgxIsFileExist apply, so the two methods
            // agree on which files count as present.
            int iFileLen = (int)saveFile.length();
            byte[] byteValue = new byte[iFileLen];

            // read
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            int iRet = bis.read(byteValue);
            bis.close();

            if(iFileLen != iRet)
            {
                System.out.println("ccgxLoadDataFromFile read size error");
                return null;
            }

            fileByte = byteValue;
        }
        catch(Exception e)
        {
            System.out.println("ccgxLoadDataFromFile exception occur");
            e.printStackTrace();
            return null;
        }

        return fileByte;
    }

    /**
     * Returns data.length on success and 0 on any failure. A zero-length array also gives 0, and
     * null data throws inside the try, which is caught and also gives 0.
     */
    public static int ccgxSaveDataToFile(String fName, byte[] data)
    {
        int saveLen = 0;

        System.out.println("ccgxSaveDataToFile");
        //  get internal storage directory
        File internalRoot = ccgxGetPath();
        File saveFile = new File(internalRoot.getAbsolutePath(), fName);
        FileOutputStream fos = null;

        try
        {
            //  file must be exists and writable
            if(!saveFile.exists() && !saveFile.createNewFile())
            {
                System.out.println("ccgxSaveDataToFile failed to create new file");
                return 0;
            }

            // check is exists or writable
            if(!saveFile.canWrite())
            {
                System.out.println("ccgxSaveDataToFile canWrite return false");
                return 0;
            }

            // openFileOutput with MODE_PRIVATE writes into getFilesDir, the same directory as
            // saveFile. It replaces any earlier contents rather than appending.
            fos = GameActivity.myActivity.openFileOutput(fName, Context.MODE_PRIVATE);

            fos.write(data);
            fos.flush();
            // sync forces the written bytes to the storage device before returning, so a save that
            // reports success is not lost if the process dies right after.
            fos.getFD().sync();
            fos.close();

            saveLen = data.length;
        }
        catch(Exception e)
        {
            System.out.println("ccgxSaveDataToFile exception occur");
            e.printStackTrace();
            // On the failure path the stream is closed if it was opened, and any error from close
            // is ignored. The method still returns 0.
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
            return 0;
        }

        return saveLen;
    }

    /*=================================================*/
    //	C2DM
    /*=================================================*/
    private static int isUserAcceptC2dm() {
        PrefStore ps = PrefStore.getInstance();
        boolean isC2dm = ps.isC2dmAccepted(GameActivity.myActivity);

        // Native code receives the stored consent flag as 1 or 0 instead of a Java boolean.
        return isC2dm ? 1 : 0;
    }

    private static void setUserAcceptC2dm(int accept) {

        PrefStore ps = PrefStore.getInstance();
        // Only exactly 1 stores true. Any other value, such as 0 or 2, stores false.
        ps.setC2dmAccept(GameActivity.myActivity, accept == 1 ? true : false);
    }

    /*=================================================*/
    //	Get Device Information
    /*=================================================*/
    private static String getAbsolueFilePath() {
        File internalRoot = GameActivity.myActivity.getFilesDir();
        return internalRoot.getAbsolutePath();
    }

    /**
     * This and the other byte[] device getters below convert with String.getBytes, which uses the
     * platform default charset.
     */
    private static byte[] getPhoneNumber() {
        String phoneNumber = DeviceUtil.getPhoneNumber(GameActivity.myActivity);
        return phoneNumber.getBytes();
    }

    private static byte[] getSimSerialNumber() {

        String serial = DeviceUtil.getSimSerial(GameActivity.myActivity);
        return serial.getBytes();
    }

    /**
     * When a network is connected, returns the active network's ConnectivityManager type constant,
     * for example TYPE_MOBILE (0) or TYPE_WIFI (1); otherwise it returns -1. Callers must
     * therefore test for -1, not for 0.
     */
    public static int isNetAvailable() {

        boolean _reachable = false;
        ConnectivityManager conMgr = (ConnectivityManager) GameActivity.myActivity.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo network_info = conMgr.getActiveNetworkInfo();

        if( network_info != null && network_info.isConnected() ) {
            /*
			 * network available
			 */
            _reachable = true;
        }

        System.out.println( "+-----------------------------------" );
        System.out.println( "|isNetAvailable()" );
        System.out.println( "|\t_reachable = "       + _reachable );
        if( network_info != null ) {
            System.out.println( "|\t network_info.getType() = "     + network_info.getType() );
        }
        System.out.println( "+-----------------------------------" );
        // network_info is non-null whenever _reachable is true, because _reachable is set only
        // after the null check.
        return _reachable ? network_info.getType() : -1;
    }

    private static int netConnect(){

        // Second entry name for the same reachability check, returning the same type-or-minus-one
        // value.
        return isNetAvailable();
    }

    private static int getCompany(){
        int carrier = GameConfig.getCarrierId();

        System.out.println("||||| getCompany " + carrier);
        return carrier;
    }

    private static byte[] getCarrierName(){
        return DeviceUtil.getCarrierCode(GameActivity.myActivity).getBytes();
    }

    private static String getVersion() {
        return GameConfig.getAppVersion();
    }

    private static byte[] getOldPhoneNumber() {
        String phoneNumber = DeviceUtil.getPhoneNumberShort(GameActivity.myActivity);
        return phoneNumber.getBytes();
    }

    private static byte[] getAndroidID() {

        String androidID = DeviceUtil.getAndroidId(GameActivity.myActivity);
        return androidID.getBytes();
    }

    private static byte[] getPhoneModel() {

        String phoneModel = DeviceUtil.getDeviceModel();
        return phoneModel.getBytes();
    }

    private static byte[] getMacAddress() {

        String macAddress = DeviceUtil.getMacAddress(GameActivity.myActivity);
        return macAddress.getBytes();
    }

    private static byte[] getLanguage() {

        String language = DeviceUtil.getLocaleString();
        return language.getBytes();
    }

    /**
     * Consumes the pending gift event once. The stored name is returned and then cleared, so a
     * second call before GiftManager sets a new name returns "0".
     */
    public static byte[] getRentevoGiftString(){

        String eventName = GiftManager.getEventName();

        if(eventName==null){
            // "0" stands for no pending event, so native code always receives a non-empty array.
            eventName = "0";
        }

        // Clearing here is what keeps one gift event from being reported to native code twice.
        GiftManager.setEventName(null);
        return eventName.getBytes();
    }

    private static byte[] getDeviceID() {

        String deviceID = DeviceUtil.getDeviceId(GameActivity.myActivity);
        return deviceID.getBytes();
    }

    private static byte[] getInetHostAddress(String domain) {
        String ipAddr = DeviceUtil.resolveHostAddress(domain);
        return ipAddr.getBytes();
    }

    private static byte[] getOsVersion() {
        String osVersion = DeviceUtil.getOsVersion();
        return osVersion.getBytes();
    }

    private static String getPlayerName() {
        return GameActivity.uiViewControll.playerName;
    }

    private static byte[] getPlayerNameByte() {
        return GameActivity.uiViewControll.playerName.getBytes();
    }

    private static byte[] getPlayerNumberByte() {
        byte[] number = null;
        try {
            // The number is encoded in KSC5601, a Korean character set, not in the default charset
            // used for the player name. If the charset is unsupported, the method returns null.
            number = GameActivity.uiViewControll.playerNumber.getBytes("KSC5601");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return number;
    }

    private static byte[] getDeviceType(){
        return "AD Default".getBytes();
    }

    public static boolean IsNexusSensorLeftAcceleration(){

        // The four Acceleration queries map left, right, top and bottom to the west, east, north
        // and south checks on nexusSensor. That field must be assigned before any query runs.
        return nexusSensor.isWestSensorAbsent();
    }

    public static boolean IsNexusSensorRightAcceleration(){

        return nexusSensor.isEastSensorAbsent();
    }

    public static boolean IsNexusSensorTopAcceleration(){

        return nexusSensor.isNorthSensorAbsent();
    }

    public static boolean IsNexusSensorBottomAcceleration(){

        return nexusSensor.isSouthSensorAbsent();
    }

    public static boolean IsNexusSensorShakeDevice(){

        return nexusSensor.isShakeDevice();
    }

    public static int GetNexusSensorXInc(){

        // The increment and angle values pass straight through from nexusSensor without scaling.
        return nexusSensor.getXIncrement();
    }

    public static int GetNexusSensorYInc(){

        return nexusSensor.getYIncrement();
    }

    public static int GetNexusSensorXAngle(){

        return nexusSensor.getXAngle();
    }

    public static int GetNexusSensorYAngle(){

        return nexusSensor.getYAngle();
    }

    /**
     * androd uses orientation of left, right
     */
    public static boolean IsNexusSensorLeftOrientation(){

        // The Orientation queries use nexusSensor's left, right, top and bottom checks, which are
        // separate from the compass-named checks behind the Acceleration queries.
        return nexusSensor.isLeftSensorAbsent();
    }

    public static boolean IsNexusSensorRightOrientation(){

        return nexusSensor.isRightSensorAbsent();
    }

    /**
     * androd uses orientation of top, bottom
     */
    public static boolean IsNexusSensorTopOrientation(){

        return nexusSensor.isTopSensorAbsent();
    }

    public static boolean IsNexusSensorBottomOrientation(){

        return nexusSensor.isBottomSensorAbsent();
    }

	/*=================================================*/
    //	Check Asset file
	/*=================================================*/
    private static int isAssetExist(String assetName) {

        System.out.println("==== isAssetExist " + assetName);
        InputStream is = null;

        int fileSize;
        try {
            is = GameActivity.myActivity.getAssets().open(assetName);
            fileSize = is.available();
            is.close();
        } catch (Exception e) {
            // When the asset stream was opened but a later step threw and close also throws, the
            // method returns 0 at once without trying the storage fallbacks.
            if (is != null) {
                fileSize = 0;
                try {
                    is.close();
                } catch (Exception e1) {
                    return fileSize;
                }
            }
            fileSize = isDownloadFileExist(assetName);
        }

        return fileSize;
    }

    /**
     * fileName is appended to the root strings as is, so the roots returned by FileStorage decide
     * whether a separator is present. The internal path is tried only when the SD card file does
     * not exist.
     */
    private static int isDownloadFileExist(String fileName){

        String sdcardPath = FileStorage.getSdCardRoot();
        String fullName = sdcardPath + fileName;
        System.out.println("==== isDownloadFileExist1 " + fullName);
        File file = new File(fullName);
        int fileSize = 0;
        FileInputStream fis = null;

        try {
            if (file.exists()){
                fis = new FileInputStream(file);
                fileSize = fis.available();
                fis.close();
            } else {
                String absolutePath = FileStorage.getInternalPath() + fileName;
                System.out.println("==== isDownloadFileExist2 " + absolutePath);
                File tmpFile = new File(absolutePath);
                if(tmpFile.exists()){
                    fis = new FileInputStream(tmpFile);
                    fileSize = fis.available();
                    fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            try {
                if (fis != null) fis.close();
            } catch (IOException e1) {
            }
        } catch (IOException e) {
            try {
                fis.close();
            } catch (IOException e1) {
            }
        }

        // A size of 0 or less covers absent files, empty files and read errors, and each of these
        // moves the lookup on to the expansion file.
        if(fileSize<=0){
            fileSize = isExpansionFileExist(fileName);
        }

        return fileSize;
    }

    /**
     * Returns 0 when the expansion file gives no stream for the name or when an IOException
     * occurs. Only IOException is caught, so any other exception reaches the caller.
     */
    private static int isExpansionFileExist(String fileName){

        System.out.println("==== isExpansionFileExist " + fileName);
        int length = 0;
        try{
            InputStream is = com.rentevo.soccer2012.global.ExpansionFileLoader.expansionFile.getInputStream(fileName);
            if(is!=null){
                int available = is.available();
                is.close();
                length = available;
            }
        } catch (IOException e){

        }

        return length;
    }

	/*=================================================*/
    //	File I/0 Function
	/*=================================================*/
    public static int GetFileFromHttp(String url, String fileName, String path, int size) {
        return FileStorage.downloadFile(url, path, fileName, size, true);
    }

    public static int GetFileFromHttp(String url, String fileName, String path, int size, int flag) {
        // Only a flag of exactly 1 becomes true. Any other value passes false.
        return FileStorage.downloadFile(url, path, fileName, size, flag == 1);
    }

    /**
     * An older Base64 entry in the "gameSave" preferences takes priority. Its decoded length is
     * returned even if a file with the same name now holds different data. For example, a stored
     * value "AAAA" decodes to 3 bytes and gives 3. Without an entry, the file size from
     * ccgxIsFileExist is used.
     */
    private static int isFileExist(String dataString) {

        System.out.println("||===========================");
        System.out.println("|| isFileExist dataString " + dataString);
        System.out.println("||===========================");

        int bRet = 0;
        // find data from shared preference
        SharedPreferences prefs = GameActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
        String sValue = prefs.getString(dataString, null);
        if (sValue != null) {
            byte[] bRet1 = Base64Coder.decode(sValue);
            System.out.println("|| isFileExist : SharedPreference dataString is valid");
            bRet = bRet1.length;
        } else {
            System.out.println("|| isFileExist : SharedPreference dataString is null");
            bRet = ccgxIsFileExist(dataString);
        }

        return bRet;
    }

    /**
     * Moves older preference saves into files. The stored value is decoded and written to a file
     * only if no file exists yet. The preference entry is removed once the file size matches the
     * decoded length, and the data is then always read back from the file. For example, a 100-byte
     * decoded value with no file is saved, the check finds 100 == 100, the entry is removed, and
     * the 100-byte file is returned.
     */
    private static byte[] loadFile(String dataString) {

        System.out.println("||===========================");
        System.out.println("|| Load  = " + dataString);

        // find data from shared preference
        SharedPreferences prefs = GameActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
        String sValue = prefs.getString(dataString, null);
        byte[] bRet = null;
        if (sValue != null) {
            System.out.println("|| dataString " + sValue);
            System.out.println("||===========================");
            bRet = Base64Coder.decode(sValue);
            // Writing only when the file is absent means an existing file is never overwritten by
            // the older preference copy.
            if (ccgxIsFileExist(dataString) == 0) {
                ccgxSaveDataToFile(dataString, bRet);
            }
            // The entry is removed only after the file is confirmed to hold the same number of
            // bytes. If the write fails, the entry stays and the next load retries the move.
            if (ccgxIsFileExist(dataString) == bRet.length) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(dataString);
                editor.commit();
            }

            // The returned bytes always come from the file, not from the decoded preference value.
            bRet = ccgxLoadDataFromFile(dataString);

        } else {
            bRet = ccgxLoadDataFromFile(dataString);
        }

        return bRet;
    }

    /**
     * Only the file is written. A preference entry under the same key stays in place until
     * loadFile or deleteFile removes it, and isFileExist keeps reporting that entry's length until
     * then.
     */
    private static int saveFile(String dataString, byte[] data) {
        System.out.println("||===========================");
        System.out.println("|| Save data " + dataString);
        // saved data size
        return ccgxSaveDataToFile(dataString, data);
    }

    /**
     * Returns 1 only when the file existed and was deleted. The preference entry is removed either
     * way, so a key held only in preferences still gives 0.
     */
    private static int deleteFile(String dataString) {

        System.out.println("||===========================");
        System.out.println("|| delete data " + dataString);
        System.out.println("||===========================");

        // delete from shared preference
        SharedPreferences prefs = GameActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(dataString);
        editor.commit();

        return (ccgxDeleteFile(dataString) == true) ? 1 : 0;
    }

    /**
     * Reads a packaged asset completely into memory. If the asset cannot be opened or read, the
     * same name is looked up through loadFileFromStorage, which tries the SD card, the internal
     * path and the expansion file. The result is null when every source fails.
     */
    private static byte[] readAssete(String assetName) {

        ByteArrayOutputStream bos = null;
        InputStream is = null;
        byte[] fileBuf = null;

        System.out.println("==== readAssete " + assetName);
        try {
            is = GameActivity.myActivity.getAssets().open(assetName);
            // The buffer is at least 1024 bytes. With a zero-length buffer, read would return 0 on
            // every call and never -1, so the loop would never end.
            byte[] tmpBuf = new byte[Math.max(is.available(), 1024)];
            bos = new ByteArrayOutputStream();
            int len = 0;

            while (true) {
                len = is.read(tmpBuf);
                if (len == -1) {
                    break;
                }
                bos.write(tmpBuf, 0, len);
            }
            is.close();
            fileBuf = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            System.out.println("==== readAssete IOException" + assetName);
            if (is != null) {
                try {
                    // If closing a stream fails after a read error, the method returns null at
                    // once and the storage fallback is skipped.
                    is.close();
                } catch (IOException e1) {
                    return null;
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    return null;
                }
            }

            fileBuf = loadFileFromStorage(assetName);
        }

        return fileBuf;
    }

    /**
     * Tries the SD card root first. The internal path is tried only when the SD card file does not
     * exist, not when reading it fails. If both give nothing, the expansion file is tried.
     */
    private static byte[] loadFileFromStorage(String fileName) {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        byte[] fileBuf = null;

        System.out.println( "| loadFileFromStorage " + fileName );

        String sdcardPath = FileStorage.getSdCardRoot();
        String fullName = sdcardPath + fileName;
        File file = new File( fullName );
        // An SD card file that exists but cannot be read skips the internal path entirely, because
        // fileBuf stays null and the lookup goes straight to the expansion file.
        if( file.exists() ) {
            try {
                is = new FileInputStream( file );
                byte[] tmpBuf = new byte[Math.max(is.available(), 1024)];
                bos = new ByteArrayOutputStream();
                int len = 0;
                while( true ) {
                    len = is.read( tmpBuf );
                    if( len == -1 ) {
                        break;
                    }
                    bos.write( tmpBuf, 0, len );
                }
                is.close();
                fileBuf = bos.toByteArray();
                bos.close();
            } catch( Exception e ) {
                e.printStackTrace();
                try {
                    if( is != null ) {
                        is.close();
                    }
                    if( bos != null ) {
                        bos.close();
                    }
                } catch( IOException e1 ) {

                }
            }
        } else {
            System.out.println( "| loadFileFromStorage file not found : sdcard " + fullName );

            String absolutePath = FileStorage.getInternalPath() + fileName;
            File tmpFile = new File(absolutePath);
            if( tmpFile.exists() ) {
                try {
                    is = new FileInputStream( tmpFile );
                    byte[] tmpBuf = new byte[Math.max(is.available(), 1024)];
                    bos = new ByteArrayOutputStream();
                    int len = 0;
                    while( true ) {
                        len = is.read( tmpBuf );
                        if( len == -1 ) {
                            break;
                        }
                        bos.write( tmpBuf, 0, len );
                    }
                    is.close();
                    fileBuf = bos.toByteArray();
                    bos.close();
                } catch( Exception e ) {
                    e.printStackTrace();
                    try {
                        if( is != null ) {
                            is.close();
                        }
                        if( bos != null ) {
                            bos.close();
                        }
                    } catch( IOException e1 ) {

                    }
                }
            } else {
                System.out.println( "| loadFileFromStorage file not found : Absol_path " + absolutePath );
            }
        }

        // Null here means the file was absent from both locations or a read failed, and either
        // case reaches the expansion file.
        if (fileBuf == null) {
            fileBuf = loadFileFromExpansionFile(fileName);
        }

        return fileBuf;
    }

    /**
     * When getInputStream returns null, the available() call throws, the catch handles it, and the
     * method returns null after logging the miss.
     */
    private static byte[] loadFileFromExpansionFile(String fileName) {

        System.out.println( "| loadFileFromExpansionFile " + fileName);
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        byte[] fileBuf = null;

        try{
            is = com.rentevo.soccer2012.global.ExpansionFileLoader.expansionFile.getInputStream(fileName);
            byte[] tmpBuf = new byte[Math.max(is.available(), 1024)];
            bos = new ByteArrayOutputStream();
            int len = 0;
            while( true ) {
                len = is.read( tmpBuf );
                if( len == -1 ) {
                    break;
                }

                bos.write( tmpBuf, 0, len );
            }

            is.close();
            fileBuf = bos.toByteArray();
            bos.close();
        }
        catch(Exception e){
            e.printStackTrace();
            try {
                if( is != null ) {
                    is.close();
                }
                if( bos != null ) {
                    bos.close();
                }
            } catch( IOException e1 ) {

            }
        }

        if(fileBuf==null){
            System.out.println( "| loadFileFromExpansionFile file not found : " + fileName );
        }

        return fileBuf;
    }

	/*=================================================*/
    //	Thread Control
	/*=================================================*/
    private static Handler mHandler = new Handler();
    private static Handler mHandler2 = new Handler();

	/*=================================================*/
    //	Graphic setting method
	/*=================================================*/
    private static int getGLOptionLinear()
    {
        // A value of 1 is returned when no quality has been saved yet.
        SharedPreferences sp = GameActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
        return sp.getInt("glQuality", 1);
    }

    public static void saveGLOptionLinear(int linear)
    {
        SharedPreferences sp = GameActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("glQuality", linear);
        // commit writes synchronously, so the setting is stored by the time this method returns.
        editor.commit();
    }

	/*=================================================*/
    //	Sound setting method
	/*=================================================*/
    private static void stopAndroidSound() {
        SoundManager.stopAll();
    }

    private static void vibrateAndroid(int duration) {
        SoundManager.vibrate(duration);
    }

    /**
     * Stays null until setUIListener runs. The On* callbacks below call it without a null check,
     * unlike eventListener.
     */
    private static GameView uiListener = null;

    private static void OnEvent(int evt) {
    }

    private static void OnUIStatusChange(int evt) {
        // Throws if native code sends a UI status before setUIListener has been called.
        uiListener.onUIStatusChange(evt);
    }

    private static void OnVibrate(int time) {
        uiListener.onVibrate(time);
    }

    private static void OnSoundPlay(int soundID, int volume, boolean loop) {
        uiListener.onSoundPlay(soundID, volume, loop);
    }

    private static void OnStopSound() {
        uiListener.onStopSound();
    }

    private static void OnMessage(String msg) {
        // Messages arriving before an EventListener is registered are dropped.
        if (eventListener != null) {
            eventListener.onMessage(msg);
        }
    }

    public static void setUIListener(GameView listener) {
        uiListener = listener;
    }

    private static EventListener eventListener = null;

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    private static void changeUIStatus(int statusCode) {
        // The status code is passed unchanged to the UI controller as a scene number.
        GameActivity.uiViewControll.setScene(statusCode);
	}

    private static void clearPlayerName(){
        GameActivity.uiViewControll.playerName = "";
    }

    private static void clearNumber(){
        GameActivity.uiViewControll.playerNumber = "";
    }

    private static void SetSpeed(int speed) {
        GameSpeed.setSpeed(speed);
    }

    private static void OnAsyncTimerSet(int idx, int time) {
        // Casting GameActivity.myActivity to GameActivity fails with ClassCastException if that
        // field holds any other activity type.
        GameActivity activity = (GameActivity) GameActivity.myActivity;
        activity.OnAsyncTimerSet(idx, time);
    }

    private static void OnAsyncTimerSet(int idx, int time, int stamp) {
        // Same as the two-argument form, with the stamp passed on to the activity as well.
        GameActivity activity = (GameActivity) GameActivity.myActivity;
        activity.OnAsyncTimerSet(idx, time, stamp);
    }

    /**
     * All four byte arrays are decoded as UTF-8 before scheduling. delaySeconds is passed through
     * unchanged.
     */
    private static void setLocalPushNotification(int uid, byte[] pvTitle, byte[] subTitle,
                                                 byte[] msg, byte[] apname, int delaySeconds)
    {
        String title = null;
        String subtitle = null;
        String message = null;
        String appName = null;

        // Every Java platform must support UTF-8, so this catch is not expected to run. If it did,
        // the unconverted fields would stay null and scheduling would still go ahead.
        try{
            title = new String(pvTitle, "utf-8");
            subtitle = new String(subTitle, "utf-8");
            message = new String(msg, "utf-8");
            appName = new String(apname, "utf-8");
        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }

        DeviceUtil.scheduleLocalPush(GameActivity.myActivity,
                uid, title, subtitle, message, appName, delaySeconds);
    }

    private static void cancelLocalPushNotification(int id){
        // id must match the uid given to setLocalPushNotification for the same notification.
        DeviceUtil.cancelLocalPush(GameActivity.myActivity, id);
    }

    private static void requestIAP(int itemIdx, String itemId, byte[] playerId) {

        String id = null;
        try {
            // The player id arrives as KSC5601 bytes and is decoded with that charset. If decoding
            // fails, id stays null and the purchase request is still sent.
            id = new String(playerId, "KSC5601");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        GameActivity.reqeustIAP(itemIdx, itemId, id);
    }

    public static void reqestRentevoLiveLogin(){
        ((GameActivity)GameActivity.myActivity).reqestRentevoLiveLogin();
    }

    public static void reqestRentevoLiveApp(){
        ((GameActivity)GameActivity.myActivity).requestRentevoLiveApp();
    }

    public static int isRentevoLiveLogined(){
        return ((GameActivity)GameActivity.myActivity).isRentevoLiveLogined() ;
    }

    public static byte[] getRentevoLiveID(){
        return ((GameActivity)GameActivity.myActivity).getRentevoLiveID();
    }

    public static byte[] getRentevoLivePW(){
        return ((GameActivity)GameActivity.myActivity).getRentevoLivePW();
    }


	/*=================================================*/
    //	Common code
	/*=================================================*/
    private static void finishApp(){
    }

    public static void openUrl(String url) {
        // This uses GvActivity.myActivity, not GameActivity.myActivity, so it depends on that
        // other static field being set.
        DeviceUtil.openIntentUri(GvActivity.myActivity, url);
    }

    private static void showTitleComponent() {

        mHandler.post(new ShowTitleTask());
    }

    private static void hideTitleComponent() {

        mHandler.post(new HideTitleTask());
    }

    public static void updateDialogue ()
    {
        // The intent is built with GameActivity.myActivity as its context, but it is started from
        // GvActivity.myActivity. Nothing is launched when that second field is null, and the
        // result returns to that activity under the request code given here.
        Intent intent = new Intent(GameActivity.myActivity, GvInterstitialActivity.class);
        intent.putExtra("IS_UPDATE", "1");
        intent.putExtra("NAME", GameActivity.myActivity.getResources().getString(R.string.txt_finish_label));
        intent.putExtra("DESCRIPTION", GameActivity.myActivity.getResources().getString(R.string.txt_finish));
        intent.putExtra("TARGET_URL", " ");
        if (GvActivity.myActivity != null)
            GvActivity.myActivity.startActivityForResult(intent, 22229);
    }

    public static void NexusTouchSimpleFlingEnable(boolean enable, int condition1, int condition2){
        // The enable flag and both thresholds are forwarded unchanged to the gesture helper held
        // in nexusTouch.
        nexusTouch.setSimpleFlingEnabled(enable, condition1, condition2);
    }

    public static void NexusSetText(String str){
        GameActivity.uiViewControll.playerName = str;
        SkeletonUIControllerView.textEdit.restoreText();
    }

    public static void NexusSetMaxLengthTextInput(int length) {
        // maxLength is a static field, so the limit applies to every UIEditText at once.
        UIEditText.maxLength = length;
    }

    public static void NexusSetMaxLengthNumberInput(int length) {
        UIEditNumber.maxLength  = length;
    }

    public static void NexusTouchInitGestureName(){
        nexusTouch.clearGestures();
    }

    public static void NexusTouchSetUseCustomeGesture(boolean value){
        // Gesture enabling and the builder check are static settings on GestureHelper, separate
        // from the nexusTouch instance.
        GestureHelper.setGestureEnabled(value);
    }

    public static void NexusTouchSetShowGestureLine(boolean value){
        nexusTouch.setGestureVisible(value);
    }

    public static void NexusTouchSetCheckGestureBuilder(boolean value){
        GestureHelper.setCheckGestureBuilder(value);
    }

    public static String NexusTouchGestureName(){
        return GestureHelper.getGestureText();
    }

    public static void trackPageViewDispatch(String page) {
        GameActivity.AnalyticsTrackPageView(page);
    }

    public static void trackEventDispatch(String category, String label) {
        GameActivity.AnalyticsTrackEvent(category, label);
    }

    public static int isOfferwallEnabled(){

        // Reports whether the offer wall library is ready, as 1 or 0.
        return com.teldelia.connect.CpiConnect.ready ? 1 : 0;
    }

    public static void requestOfferwall(){

        GiftManager.openGiftActivity();
    }

    public static void requestRentevoGift(){
        GiftManager.requestGift();
    }

    /**
     * Null until assigned from outside. Every sensor query and setter in this class dereferences
     * it without a check.
     */
    public static SensorStatus nexusSensor;

    public static void NexusSensorEnable(boolean enable){
        nexusSensor.setEnabled(enable);
    }

    public static void NexusSensorOrientationType(int mode){
        nexusSensor.setOrientation(mode);
    }

    /**
     * Null until assigned from outside. The gesture methods here dereference it without a check.
     */
    public static GestureHelper nexusTouch;

    public static void NexusTouchGestureEnable(boolean enable){
        nexusTouch.setInterceptEvents(enable);
    }

    public static Class gameActivityClass = null;

    /**
     * This is an instance method, so it needs a Natives object. It returns the free bytes at path
     * with four blocks held back. For example, 4096-byte blocks with 100 available give 4096 * 96
     * = 393216. Because 4L forces long arithmetic, the product does not overflow int, and the
     * result is negative when fewer than four blocks are free.
     */
    public long availableSize(String path){
        StatFs stat = new StatFs(path);
        return stat.getBlockSize() * (stat.getAvailableBlocks() - 4L);
    }

    public static String doubleEncrypt(String orginStr){

        // Encodes in three steps: Base64, then K, W, M and Y are swapped for %, ^, @ and #, then
        // Base64 again. For example, "a" gives "YQ==", which becomes "#Q==", which becomes
        // "I1E9PQ==". The four symbols never occur in Base64 output, so the swap can be undone
        // exactly.
        String tmp = Base64Coder.encode(orginStr.getBytes());
        String encodeStr = tmp.replace("K", "%").replace("W", "^").replace("M", "@").replace("Y", "#");
        encodeStr = Base64Coder.encode(encodeStr.getBytes());

        return encodeStr;
    }

    public static String doubleDecrypt(String orginStr){

        // Undoes doubleEncrypt in reverse order: outer Base64 decode, symbols turned back into
        // letters, inner Base64 decode. The input must have been produced by doubleEncrypt, since
        // any other string is still run through both decodes.
        byte[] tmp = Base64Coder.decode(orginStr);

        String tmpStr = new String(tmp).replace("%", "K").replace("^", "W").replace("@", "M").replace("#", "Y");

        tmp = Base64Coder.decode(tmpStr);

        String decodeStr = new String(tmp);
        return decodeStr;
    }

    public static long getFreeMemory(){
        return Runtime.getRuntime().freeMemory();
    }
    public static long getMaxMemory(){
        return Runtime.getRuntime().maxMemory();
    }
    public static long getTotalMemory(){
        return Runtime.getRuntime().totalMemory();
    }
    public static long getUsedMemory(){
        // Used memory is the heap the runtime has claimed minus its free part. For example, a 64
        // MB total with 20 MB free gives 44 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }
}
