/*
 * Handles messages on the UI thread that drive the activity's single shared ProgressDialog field.
 * What 5 shows an indeterminate unzip spinner. What 2 creates a horizontal bar titled with
 * msg.obj. What 3 and 4 set its maximum and progress from arg1, and 0 or 1 dismiss it. Every
 * message is ignored while GameActivity.myActivity is null.
 */
package com.rentevo.nexus2;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.util.DeviceUtil;

/** 
 * ProgressDialog 처리를 위한 메세지 핸들러
 */
final class ProgressDialogHandler extends Handler
{
	private GameActivity	owner;
	
	ProgressDialogHandler(GameActivity owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if(GameActivity.myActivity == null) return;
		
		switch(msg.what)
		{
			//Unzipping 시작을 알리는 메시지 표시
			case 5:
				
				DeviceUtil.log("Show UnZiping....");
				
				//다이얼로그가 없을경우 생성
				if( owner.mProgressDialog == null )
				{
					owner.mProgressDialog = new ProgressDialog(owner);					
		        }

		        if( owner.mProgressDialog != null )
		        {
		        	owner.mProgressDialog.setTitle("Unziping...");
		        	owner.mProgressDialog.setMessage("Please wait while unziping...");
		        	owner.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        	owner.mProgressDialog.setIndeterminate(true);
		        	owner.mProgressDialog.show();
		        }
				break;
		        
			//ProgressDialog 시작을 알리는 메시지 표시 (진행도를 표시할수 있는 다이얼로그)
			case 2:
				// A new dialog is always built here, replacing whatever reference the field held.
				owner.mProgressDialog = new ProgressDialog(owner);
				// msg.obj must be a String, otherwise the cast throws ClassCastException.
				owner.mProgressDialog.setTitle((String) msg.obj);
				owner.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				owner.mProgressDialog.setCancelable(false);
				owner.mProgressDialog.setIndeterminate(false);			
				owner.mProgressDialog.show();
				break;
				
			//Unzip과 ProgressDialog를 종료하기 위한 메시지
			case 0:
			case 1:
				// The field keeps its reference after dismiss, so a later what 5 shows this same
				// dialog again.
				if( owner.mProgressDialog != null )
					owner.mProgressDialog.dismiss();
				break;

			//ProgressDialog의 Horizontal Bar의 길이
			case 3:
				if( owner.mProgressDialog != null )
					owner.mProgressDialog.setMax(msg.arg1);
				break;
				
			case 4: //ProgressDialog의 진행값 설정
				if( owner.mProgressDialog != null )					
					owner.mProgressDialog.setProgress(msg.arg1);
				break;
		}
	}
}
