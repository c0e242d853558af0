/*
 * Builds and posts a status-bar notification for an incoming push message. showNotification reads
 * the title, sender and message extras from the intent. It lays the sender, the current HH:MM time
 * and the message into a custom RemoteViews layout, then posts it with sound, a vibration pattern
 * and auto-cancel, using an id taken from the inherited notificationCount. onReceive adds nothing
 * beyond the base receiver.
 */
package com.rentevo.soccer2012.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.rentevo.lib.C2dmReceiver;

import java.util.Calendar;

public class C2dmBroadcastReceiver extends C2dmReceiver {
	
	/**
	 * Pads only single digits; values of 10 or more are returned unchanged.
	 */
	private static String padTwoDigits(final int p_num){
		//Example) p_num = 1,  @return "01"
		//Example) p_num = 10, @return "10"
		return (p_num >= 10) ? String.valueOf(p_num) : "0" + String.valueOf(p_num);
	}
	
	@Override
	public final void showNotification(final Context p_context, final Intent p_intent) {
		// The intent must carry extras, since b is dereferenced without a null check.
		final Bundle b = p_intent.getExtras();
		final String title	 		= b.getString("title");
		final String strSender 	    = b.getString("sender");
		final String strMessage 	= b.getString("message");
		// A tap relaunches an activity with the received intent itself.
		final PendingIntent contentIntent = PendingIntent.getActivity(p_context, 0, p_intent, 0);
		final Calendar cal = Calendar.getInstance();
		// HOUR_OF_DAY is 0-23 in local time, so 9:05 pm becomes "21:05" after padding.
		int nHour	= cal.get(Calendar.HOUR_OF_DAY);
		int nMin	= cal.get(Calendar.MINUTE);
		final String hour 		= padTwoDigits(nHour);
		final String minute 	= padTwoDigits(nMin);
		
		RemoteViews conView = new RemoteViews(p_context.getPackageName(), R.layout.custom_notification);
		conView.setImageViewResource(R.id.noti_icon, R.drawable.icon);
		conView.setTextViewText(R.id.noti_sender,  strSender);
		conView.setTextViewText(R.id.noti_time,    hour + ":" + minute);
		conView.setTextViewText(R.id.noti_message, strMessage);

		// The title is used only as the ticker text; the expanded view comes from conView.
		final Notification noti = new Notification(R.drawable.icon, title, System.currentTimeMillis() );
		noti.contentView = conView;
		noti.contentIntent = contentIntent;
		// Pattern alternates off and on times in milliseconds: wait 100, vibrate 250, wait 100,
		// vibrate 500.
		noti.vibrate = new long[]{100, 250, 100, 500};
		noti.defaults |= Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
		((NotificationManager)p_context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationCount ++ + 2130837527, noti);
	}
	
    @Override
    public void onReceive(final Context p_context, final Intent p_intent) {
        super.onReceive(p_context, p_intent);
    }
}
