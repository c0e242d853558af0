/*
 * Handles an alarm broadcast by asking the downloader library to start ExpansionDownloaderService
 * if a download is still required, printing and swallowing any exception.
 */
package com.rentevo.soccer2012.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public  class ExpansionAlarmReceiver extends BroadcastReceiver {
	 @Override
     public void onReceive(Context context, Intent intent) {
		 try {
			 com.google.android.vending.expansion.downloader.impl.DownloaderService.startDownloadServiceIfRequired(context, intent, ExpansionDownloaderService.class);
		 } catch (Exception e) {
			 e.printStackTrace();
		 } 
     }
}
