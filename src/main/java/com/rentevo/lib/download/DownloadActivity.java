/*
 * Runs the expansion-file download screen. onCreate reads the URL, name and byte size from the
 * intent, sizes the layout from the display, shows a ProgressView and publishes its
 * DownloadHandler through HandlerHolder. It then picks or checks a storage location in the shared
 * ExpansionManager, stopping at an error alert on shortage. On a mobile connection alert 0 asks
 * first, and its Yes resumes through Wi-Fi settings and onActivityResult; otherwise a DownloadTask
 * starts at once. Handler messages report progress and completion, and finishActivity stops the
 * task and returns a result code. Alert codes double as indexes into four localized message
 * tables.
 */
package com.rentevo.lib.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.lib.util.DeviceUtil;

import java.util.Locale;

/**
 * @brief Download Event Handling Activity.
 */
public class DownloadActivity extends Activity {

    /**
     * The one live task: startDownload replaces it, finishActivity and the completion message
     * clear it, and the back key reads its downloading flag.
     */
    DownloadTask downloadTask;

    /**
     * Copied from the intent extras in onCreate and passed on to the task; fileSize is in bytes
     * and is compared with free-space byte counts from ExpansionManager.
     */
    private String downloadUrl;
    private String fileName;
    private long fileSize;

    // 2 when the manifest declares a portrait orientation, otherwise 1
    private static int screenOrientation ;
    /**
     * Static and shared by all instances; onCreate overwrites both from the display, baseWidth
     * becoming the long side in landscape and the short side in portrait.
     */
    private static float baseWidth   = 400;
    private static float baseHeight  = 800;
    private static float   scale;

    /**
     * Package-private because DownloadHandler writes progress, percent and status into them; this
     * class reads them but never assigns them.
     */
    ProgressBar progressBar;
    TextView networkTypeView, percentView, statusView;

    private final Handler handler = new DownloadHandler(this);
    /**
     * Static flag set by DialogClickListener just before it opens Wi-Fi settings, and cleared
     * whenever a yes/no alert is shown.
     */
    static boolean wifiSettingsRequested = false;

    /**
     * @param value
     * @return int fitted value
     */
    public static int scaleDimension(float value) {
        // Scales a size given on the reference layout to pixels as baseWidth * value / scale,
        // truncated. On a 720x1280 portrait display scale is 480, so 100 becomes 720*100/480 =
        // 150.
        return (int) (baseWidth * value / scale);
    }
    
    static String getMessage(int index) {
        // Picks a table by exact string equality with the locale forms ko_KR, ja_JP and zh_CN; any
        // other value, such as another region of the same language, falls to English. index must
        // be 0 to 8, since each table holds nine messages.
        if(DeviceUtil.getLocale().equals(Locale.KOREA.toString())) {
            return messagesKo[index];
        } else if(DeviceUtil.getLocale().equals(Locale.JAPAN.toString())) {
            return messagesJa[index];
        } else if(DeviceUtil.getLocale().equals(Locale.PRC.toString())) {
            return messagesZh[index];
        } else {
            return messagesEn[index];
        }
    }

    /**
     * The code is both the message index and the dialog kind: 0 and 7 get Yes/No buttons, 3, 4, 5,
     * 6 and 8 get a single OK, and any other code shows nothing.
     */
    void showAlert(int requestCode) {
        final String message = getMessage(requestCode);
        
        Dialog dialog;
        switch(requestCode) {
        case 0:
        case 7:
            wifiSettingsRequested = false;
            dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("Yes", new DialogClickListener(DownloadActivity.this, requestCode))
            .setNegativeButton("No", new DialogCancelListener(DownloadActivity.this, requestCode)).create();
            dialog.setOnDismissListener(new WifiDismissListener(DownloadActivity.this, requestCode));
            
            dialog.show();
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
            dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", new DialogOkListener(DownloadActivity.this, requestCode)).create();
            dialog.setOnDismissListener(new ErrorDismissListener(DownloadActivity.this, requestCode));
            dialog.show();
            dialog.show();
            break;
        }
    }
    
    /**
     * Expects ExpansionManager's filePath to have been set by onCreate's storage checks; the
     * target folder, filePath plus /expansion, is created only when missing.
     */
    final void startDownload() {
        ExpansionManager.createFolder(ExpansionManager.getInstance().filePath, ExpansionManager.expansionPath);

        final Bundle bundle = new Bundle();
        bundle.putString("download_url", downloadUrl);
        bundle.putString("file_path", ExpansionManager.getInstance().getExpansionFilePath());
        bundle.putString("file_name", fileName);
        bundle.putLong("file_size", fileSize);

        // Cancels any earlier task first, so a repeat call, such as the one after Wi-Fi settings,
        // leaves only the new task referenced.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        downloadTask = new DownloadTask();
        downloadTask.execute(bundle);
    }
    
    /**
     * Labels TYPE_MOBILE as LTE/3G and TYPE_WIFI as WIFI; any other type, or -1 when disconnected,
     * shows a blank. The status line always gets message 1.
     */
    final void updateNetworkStatus() {
        if (ExpansionManager.getNetworkType(DownloadActivity.this) == ConnectivityManager.TYPE_MOBILE) {
            networkTypeView.setText("LTE/3G");
        }
        else if (ExpansionManager.getNetworkType(DownloadActivity.this) == ConnectivityManager.TYPE_WIFI) {
            networkTypeView.setText("WIFI");
        }
        else {
            networkTypeView.setText(" ");
        }
        statusView.setText(DownloadActivity.getMessage(1));
    }

    /**
     * Stops a running download and finishes the activity with the given result code.
     * 
     * @param result Result Code
     */
    @Override
    public void finishActivity(int result) {
        // Overrides Activity.finishActivity, whose argument normally names a child request code,
        // and uses it as this activity's own result. Callers pass 2 on completion, 3 on back
        // during a download, 7 when the user confirms stopping and 99 on a size mismatch.
        if (downloadTask != null) {
            downloadTask.stop();
            downloadTask.cancel(true);
            downloadTask = null;
        }
        setResult(result, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeviceUtil.log("+-----------------------------");
        DeviceUtil.log("| WIFI Setting complete ");
        DeviceUtil.log("+-----------------------------");
        
        // requestCode == 8282 -> wifi settings
        if(requestCode == 8282) {
            // resultCode is not checked, so coming back from Wi-Fi settings by any means refreshes
            // the label and restarts the download on whatever network is then active.
            updateNetworkStatus();
            startDownload();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = null;
        
        // The intent must carry extras; getLong yields 0 if file_size is missing, so the
        // free-space checks then compare against zero.
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        downloadUrl = extras.getString("download_url");
        fileName = extras.getString("file_name");
        fileSize = extras.getLong("file_size");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        try {
            // If the lookup throws, the previous static value stays, which is 0 at first and falls to
            // the portrait branch.
            if (getPackageManager().getActivityInfo(new ComponentName(getPackageName(), getClass().getName()), PackageManager.GET_META_DATA).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                screenOrientation = 2;
            } else {
                screenOrientation = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(screenOrientation == 1 || screenOrientation == 3) {
            // landscape
            if(dm.widthPixels > dm.heightPixels) {
                baseWidth   = dm.widthPixels;
                baseHeight  = dm.heightPixels;
            } else {
                baseWidth   = dm.heightPixels;
                baseHeight  = dm.widthPixels;
            }
            
            // Wider than 1.666:1, the short side is held at 480 units: 1280x720 gives scale 1.778
            // * 480 = 853.3 and scaleDimension(100) = 150. Narrower displays use 800, so 1024x768
            // gives 1024*100/800 = 128.
            if( 1.666f < baseWidth / baseHeight)
                scale = baseWidth / baseHeight * 480;
            else
                scale = 800;
            
        } else {
            // portrait
            
            if(dm.widthPixels < dm.heightPixels) {
                baseWidth   = dm.widthPixels;
                baseHeight  = dm.heightPixels;
            } else {
                baseWidth   = dm.heightPixels;
                baseHeight  = dm.widthPixels;
            }
            // determines the proper scale
            float ratio = baseHeight / baseWidth;
            // Displays squatter than 1.666:1 get scale 800 / ratio, so 768x1024 (ratio 1.333)
            // gives 600 and scaleDimension(100) = 768*100/600 = 128; taller ones use 480.
            if (ratio < 1.666f) {
                scale = 800 / ratio;
            } else {
                scale = 480;
            }
        }

        final ProgressView mainView = new ProgressView(DownloadActivity.this, DownloadActivity.this);
        setContentView(mainView);
        
        HandlerHolder handlerHolder = HandlerHolder.getInstance();
        if (handlerHolder.handler != null) {
            handlerHolder.handler = null;
        }
        handlerHolder.handler = handler;
        
        // A null filePath means no location has been chosen yet. The external files folder is
        // tried first when the SD card is mounted, then internal storage; free space must strictly
        // exceed fileSize, and on shortage alert 5 (SD card) or 6 is shown and onCreate returns
        // without starting a download.
        if (ExpansionManager.getInstance().filePath == null) {
            if (ExpansionManager.getInstance().sdCardMounted) {
                if (ExpansionManager.getInstance().getSdCardFreeSize() > fileSize ) {
                    ExpansionManager.getInstance().filePath = ExpansionManager.getExternalFilesPath(DownloadActivity.this);
                } else if (ExpansionManager.getFreeStorageSize() > fileSize) {
                    ExpansionManager.getInstance().filePath = ExpansionManager.getInternalFilesPath(DownloadActivity.this);
                } else {
                    showAlert(5);
                    return;
                }
            } else {
                if (ExpansionManager.getFreeStorageSize() > fileSize) {
                    ExpansionManager.getInstance().filePath = ExpansionManager.getInternalFilesPath(DownloadActivity.this);
                } else {
                    showAlert(6);
                    return;
                }
            }
        } else {
            // A location already exists, so only its own storage is checked, against the full
            // fileSize rather than the bytes still missing; storageType 1 is the external folder
            // and 2 internal storage, and either shortage shows alert 5 while the card is mounted.
            if (ExpansionManager.getInstance().sdCardMounted) {
                if (ExpansionManager.getInstance().storageType == 1) { 
                    if (ExpansionManager.getInstance().getSdCardFreeSize() <= fileSize) {
                        showAlert(5);
                        return;
                    }
                } else if (ExpansionManager.getInstance().storageType == 2) {
                    if (ExpansionManager.getFreeStorageSize() <= fileSize) {
                        showAlert(5);
                        return;
                    }
                }
            } else {
                if (ExpansionManager.getFreeStorageSize() <= fileSize) {
                    showAlert(6);
                    return;
                }
            }
        }

        // On a mobile connection ask first, otherwise start the download right away.
        if (ExpansionManager.getNetworkType(DownloadActivity.this) == ConnectivityManager.TYPE_MOBILE) {
            showAlert(0);
        } else {
            updateNetworkStatus();
            startDownload();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        
        DeviceUtil.log("+-----------------------------");
        DeviceUtil.log("| onKeyDown " + keyCode);
        DeviceUtil.log("+-----------------------------");
        
        switch (keyCode) {
        // Volume keys are consumed.
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            break;
        case KeyEvent.KEYCODE_BACK:
            // Volume keys return true and are swallowed; back returns false after its own
            // handling. Back with no task does nothing here; when downloading is false the stop
            // prompt 7 is shown, otherwise the activity ends at once with result 3.
            if(downloadTask != null) {
                if(downloadTask.downloading == false)
                    showAlert(7);
                else 
                    finishActivity(3);
            }
            ret = false;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
    
    /**
     * Index i is the same message in every table: 0 Wi-Fi prompt, 1 downloading status, 2
     * completion, 3 general error, 4 network check, 5 SD card space, 6 storage space, 7 stop
     * prompt, 8 file not found. A new message must go into all four.
     */
    private static final String[] messagesKo = new String[]{
        "현재 Wifi 환경이 아닙니다.\nWifi 환경으로 진행 하시겠습니까?",
        "파일 다운로드 중입니다.",
        "다운로드 및 설치가 완료 되었습니다!.",
        "에러가 발생하였습니다.\n게임 종료 후 처음부터 실행해 주시기 바랍니다.",
        "네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.",
        "SD Card에 저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
        "저장 공간이 부족합니다.\n다운로드 할 공간을 확보 하신 후 다시 실행해 주세요",
        "다운로드를  중지 하시겠습니까?",
        "해당 파일을 찾을 수 없습니다"
    };
    
    private static final String[] messagesJa = new String[]{
        "現在Wi-Fiに接続していません。\nWi-Fiに接続しますか?",
        "ファイルをダウンロード中です。",
        "ダウンロード及びインストールが完了しました!",
        "エラーが発生しました。\nゲーム終了後、最初から実行して下さい。",
        "ネットワーク接続の状態を確認して再度実行してください。",
        "SD Cardに保存領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
        "記憶領域が不足しています。\nダウンロードする容量を確保した後、再度実行してください。",
        "ダウンロードを中止しますか？",
        "そのファイルを見つけることができません。"
    };
    
    private static final String[] messagesZh = new String[]{
        "Wifi在您的设备未连接。 您想连接到Wifi吗",
        "正在下载文件",
        "下载和安装完成",
        "发生错误. \n请关闭游戏，重新启动",
        "请检查网络连接的状态，重新启动",
        "SD Card 存储空间不足， 必须足够下载空间后重新启动",
        "存储空间不足，必须足够下载空间后重新启动",
        "您愿意停止下载吗",
        "无法找不到该文件"
    };

    private static final String[] messagesEn = new String[]{
        "You are not connected to Wifi.\nWould you like to connect to Wifi？",
        "The file is being downloaded.",
        "The download and installation completed.",
        "An error has occurred.\nPlease close the game and restart.",
        "Please check your network connection and try again.",
        "Not enough storage space on the SD card. Please make more space for download and try again.",
        "Not enough storage space, please make more space for download and try again. ",
        "Would you like to stop downloading?",
        "The file not found."
    };
}
