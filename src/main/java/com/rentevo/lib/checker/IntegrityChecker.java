/*
 * Runs a startup integrity check off the UI thread and reports the outcome with a dialog that
 * cannot be cancelled. doInBackground sets a numeric status. It stops early on the isProfileReady
 * and SIM-serial test or when no network is reported. Otherwise it downloads a new package list
 * and checksum only when a short marker response from the server has changed, and checkTaskList
 * then verifies the checksum and scans running processes and tasks for listed packages. All
 * intermediate data lives in the "checkerData" preferences, so a run reuses the last download
 * until the marker differs. onPostExecute maps the status to one of four dialogs.
 */
package com.rentevo.lib.checker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class IntegrityChecker extends AsyncTask
{
	/**
	 * Package-private so RetryClickListener can start a fresh checker with the same context.
	 */
	Context context;
	/**
	 * Outcome code read by onPostExecute: 0 shows no dialog, and 1 to 4 each pick one dialog.
	 */
	private int status;
	/**
	 * Set false just before the retry dialog is shown; RetryClickListener sets it to true when
	 * retry is pressed.
	 */
	boolean canRetry;
	/**
	 * Names made by splitting the stored list on ";", so "a;b" gives two entries. Null until
	 * checkTaskList accepts a list whose checksum matches.
	 */
	private String[] blockedPackages;

	public IntegrityChecker()
	{
	}

	public IntegrityChecker(Context ctx)
	{
		context = ctx;
		status = 0;
	}

	/**
	 * Compares the device locale string with the Korean, Japanese, PRC and Taiwan locale strings
	 * in that order and falls back to English. Every table has ten entries in the same order, so
	 * one index means the same message in each language.
	 */
	private static String getMessage(byte index)
	{
		return (com.rentevo.lib.util.DeviceUtil.getLocale().equals(Locale.KOREA.toString()) 	
						? messagesKo[index] : 
						com.rentevo.lib.util.DeviceUtil.getLocale().equals(Locale.JAPAN.toString()) ?  
								messagesJa[index] : 
						com.rentevo.lib.util.DeviceUtil.getLocale().equals(Locale.PRC.toString()) ? 
								messagesZhCn[index] : 
									com.rentevo.lib.util.DeviceUtil.getLocale().equals(Locale.TAIWAN.toString()) ? 	messagesZhTw[index] :
						messagesEn[index]);
	}

	
	/**
	 * When the field is already null, this only leaves it null.
	 */
	private void clearBlockedPackages()
	{
		if (blockedPackages != null)
		{
			final int count = blockedPackages.length;

			for(int i = 0; i < count; ++i)
			{
				blockedPackages[i] = null;
			}
		}

		blockedPackages = null;
	}

	/**
	 * Reads at most 64 bytes in one read call from checkUrl and trims them into a marker. If no
	 * marker is stored or it differs, the new one is saved and true is returned, which makes
	 * doInBackground download the list again. An equal marker or any URL or I/O error returns
	 * false and keeps the cached list.
	 */
	private boolean hasXmlChanged(String checkUrl)
	{
		com.rentevo.lib.prefs.PrefStore.getInstance();
		final SharedPreferences prefs = com.rentevo.lib.prefs.PrefStore.getPreferences(context, "checkerData");
		try
		{
			final InputStream taskStream = (new URL(checkUrl)).openStream();

			final byte[] buf = new byte[64];
			taskStream.read(buf);
			taskStream.close();
			final String curTaskStr = (new String(buf)).trim();
			final String prevTaskStr = prefs.getString("xmlDataModifed", null);

			// On a first run nothing is stored yet, so this always counts as a change.
			if (prevTaskStr == null || !curTaskStr.equals(prevTaskStr))
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("xmlDataModifed", curTaskStr);
				editor.commit();

				return true;
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 실행중인 부적절한 항목 검색.
	 */
	private void checkTaskList()
	{
		String crc32 = null;
		
		com.rentevo.lib.prefs.PrefStore.getInstance();
		final SharedPreferences prefs = com.rentevo.lib.prefs.PrefStore.getPreferences(context, "checkerData");
		final String rawBlockedPackageList = prefs.getString("taskData", null);
		final String signature = prefs.getString("task", null);

		// The list and its checksum must both come from an earlier download. Otherwise the marker
		// is cleared and status 3 is set, and if no list exists from before, the scan is skipped.
		if (rawBlockedPackageList != null && signature != null)
		{
			String signStr = null;
			String decodedPackageList = null;
			
			try
			{
				decodedPackageList = new String(com.rentevo.lib.util.Base64Coder.decode(rawBlockedPackageList));
				final byte[] decodedSign = com.rentevo.lib.util.Base64Coder.decode(signature);
				signStr = new String(decodedSign);
				
				// The stored "task" value is the Base64 of the "jhs" text from the server. The
				// list is accepted only when that text equals the checksum DataCodec computes over
				// the decoded list.
				crc32 = com.rentevo.lib.util.DataCodec.checksum(decodedPackageList);
			}
			catch (Exception e1)
			{
				resetXmlCache();
				status = 4;
			}
			
			// On a mismatch the marker is cleared, so the next run treats the server data as
			// changed and downloads it again. Status 4 is reported without a scan.
			if (signStr.equals(crc32) == false)
			{
				resetXmlCache();
				status = 4;
				return;
			}
			else
			{
				clearBlockedPackages();
				blockedPackages = decodedPackageList.split(";");
			}
		}
		else
		{
			resetXmlCache();
			status = 3;
		}

		// Every package of every running process is compared with every blocked name. The first
		// match sets status 4 and returns.
		if (blockedPackages != null)
		{
			final ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

			List<RunningAppProcessInfo> processInfoList = activityMgr.getRunningAppProcesses();

			int processPackageCount;
			int blackListSize;
			for(RunningAppProcessInfo info : processInfoList)
			{
				processPackageCount = info.pkgList.length;

				for(int i = 0; i < processPackageCount; ++i)
				{
					String key = info.pkgList[i];
					if (key != null)
					{
						blackListSize = blockedPackages.length;
						for(int j = 0; j < blackListSize; ++j)
						{
							if (key.equals(blockedPackages[j]))
							{
								status = 4;
								return;
							}
						}
					}
				}
			}

			// Next, the package of the top activity in at most 20 running tasks is compared the
			// same way. If nothing matches, status stays as it was.
			List<RunningTaskInfo> runningTasks = activityMgr.getRunningTasks(20);
			String pkName;
			for(RunningTaskInfo taskInfo : runningTasks)
			{
				pkName = taskInfo.topActivity.getPackageName();
				if (blockedPackages != null)
				{
					final int blackListListCount = blockedPackages.length;

					for(int i = 0; i < blackListListCount; ++i)
					{
						if (pkName.equals(blockedPackages[i]))
						{
							status = 4;
							return;
						}

					}
				}
			}
		}
		else
		{
			status = 3;
		}
	}
	
	/**
	 * Setting the marker to null means the next hasXmlChanged call finds no stored value and
	 * returns true, which forces a fresh download.
	 */
	private void resetXmlCache()
	{
		com.rentevo.lib.prefs.PrefStore.getInstance();
		final SharedPreferences.Editor prefsEditor = com.rentevo.lib.prefs.PrefStore.getEditor(context, "checkerData");
		prefsEditor.putString("xmlDataModifed", null);
		prefsEditor.commit();
	}

	/**
	 * The isProfileReady and SIM-serial test is checked before the network test. The download and
	 * scan run only when both pass. The list is downloaded only if the marker changed, but
	 * checkTaskList runs on every start that has a network, using whatever is cached.
	 */
	protected final Object doInBackground(Object... params)
	{
		if (GameConfig.isProfileReady() && com.rentevo.lib.util.DeviceUtil.getSimSerial(context).equals("0"))
		{
			status = 1;
		}
		else if(com.rentevo.lib.util.DeviceUtil.getNetworkType(context) < 0)
		{
			status = 2;
		}
		else
		{
			if(hasXmlChanged("http://checker.example/getTime.php"))
			{
				/*
				 * data
				 * ----
				 * jhs - misc
				 * item - package names
				 */

				InputStream in = null;

				// The text of each "item" element is joined with ";", so items a, b and c become
				// "a;b;c". misc holds the "jhs" text and stays "0" if none arrives.
				final StringBuffer packageNames = new StringBuffer();
				String misc = "0";
				
				com.rentevo.lib.prefs.PrefStore.getInstance();
				final SharedPreferences.Editor prefsEditor = com.rentevo.lib.prefs.PrefStore.getEditor(context, "checkerData");
				
				XmlPullParser xpp;
				XmlPullParserFactory factory = null;

				boolean isItem = false;
				boolean isJhs = false;
				
				try
				{
					URL url = new URL("http://checker.example/?key=" + GameConfig.getGvEmvers());
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					xpp = factory.newPullParser();

					final URLConnection ucFeed = url.openConnection();
					in = ucFeed.getInputStream();

					xpp.setInput(in,"utf-8");

					int eventType = xpp.getEventType();

					int index = 0;
					// The flags mark that the next TEXT event belongs to an item or jhs tag and
					// are cleared once that text is used. Text after any other tag is ignored.
					while(eventType != XmlPullParser.END_DOCUMENT)
					{
						if(eventType == XmlPullParser.START_DOCUMENT)
						{}
						else if(eventType == XmlPullParser.START_TAG)
						{
							xpp.getAttributeCount();

							if (xpp.getName().equals("item"))
							{
								isItem = true;
							}
							else if (xpp.getName().equals("jhs"))
							{
								isJhs = true;
							}
						}
						else if(eventType == XmlPullParser.END_TAG)
						{
						}
						else if(eventType == XmlPullParser.TEXT)
						{
							if (isItem)
							{
								if(index == 0)
								{
									packageNames.append(xpp.getText());
									++index;
								}
								else
								{
									packageNames.append(";").append(xpp.getText());
									++index;
								}
								isItem = false;
							}
							else if (isJhs)
							{
								misc = xpp.getText();
								isJhs = false;
							}
						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e)
				{	
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Closed outside the try block so the stream is also released after a parse error.
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				
				/* 수신한 패키지 목록과 값을 인코딩하여 기기에 저장 */
				
				prefsEditor.putString("taskData", com.rentevo.lib.util.Base64Coder.encode(packageNames.toString().getBytes()));
				// Both values are written even when parsing stopped early, so a partial list can
				// be cached. checkTaskList rejects it unless the checksum still matches.
				prefsEditor.putString("task", com.rentevo.lib.util.Base64Coder.encode(misc.getBytes()));
				prefsEditor.commit();
			}

			checkTaskList();
		}

		return "Data";
	}

	/**
	 * Runs on the UI thread after doInBackground. Each dialog cannot be cancelled, so it closes
	 * only through its buttons or dismissal, and each of these hands this checker to a listener.
	 */
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);

		if(status == 2)
		{
			final AlertDialog dialog = new AlertDialog
			.Builder(context)
			.setTitle(getMessage((byte) 0))
			.setMessage(getMessage((byte) 1))
			.setPositiveButton(getMessage((byte) 6), new ExitClickListener(this))
			.create();

			dialog.setCancelable(false);

			dialog.setOnDismissListener(new ExitDismissListener(this));
			dialog.show();
		}
		else if (status == 3)
		{
			canRetry = false;

			final AlertDialog dialog = new AlertDialog
			.Builder(context)
			.setTitle(getMessage((byte) 2))
			.setMessage(getMessage((byte) 3))
			.setPositiveButton(getMessage((byte) 7), new RetryClickListener(this))
			.setNegativeButton(getMessage((byte) 6),  new ExitNegativeClickListener(this))
			.create();

			dialog.setCancelable(false);

			dialog.setOnDismissListener(new RetryDismissListener(this));
			dialog.show();
		}
		else if (status == 1)
		{
			final AlertDialog dialog = new AlertDialog
			.Builder(context)
			.setTitle(getMessage((byte) 8))
			.setMessage(getMessage((byte) 9))
			.setPositiveButton(getMessage((byte) 6), new ModeExitClickListener(this))
			.create();
			
			dialog.setCancelable(false);
			
			dialog.setOnDismissListener(new ModeExitDismissListener(this));
			dialog.show();
		}
		else if (status == 4)
		{
			final AlertDialog dialog = new AlertDialog
			.Builder(context)
			.setTitle(getMessage((byte) 4))
			.setMessage(getMessage((byte) 5))
			.setPositiveButton(getMessage((byte) 6), new ViolationExitClickListener(this))
			.create();
			
			dialog.setCancelable(false);
			
			dialog.setOnDismissListener(new ViolationExitDismissListener(this));
			dialog.show();
		}
	}

	/**
	 * Each table holds, in order: network-unavailable title and text, network-error title and
	 * text, violation title and text, exit and retry labels, and notice title and text. This order
	 * matches the indices used in onPostExecute.
	 */
	private static final String[] messagesKo =
	{
		"Network Not Available",
		"네트워크 접속이 원활하지 못하여 실행 정보를 찾지 못하였습니다.\n네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.",
		"Network Error",
		"실행 정보를 찾지 못하였습니다.\n네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.",
		"경고 : 법적 책임 안내",
		"데이터변경 프로그램 실행은 민형사상 책임이 부과될 수 있으니 삭제 후 게임을 이용하세요.",
		"종료",
		"재시도",
		"안내",
		"게임정보를 정상적으로 호출하지 못하였습니다.\n종료 후 다시 실행 하세요.\n*정상적인 게임실행을 위한 확인사항\n  1.[비행모드]설정이 되어 있는 경우는 해당 모드를 해제\n  2.[해외로밍]상태에서는 게임을 구동할 수 없습니다.\n 어플 재실행 후에도 현재 페이지의 오류가 해결되지 않을 경우 EXAMPLESOFT 홈페이지 고객센터 문의하기를 이용해 주시기 바랍니다."
	};

	private static final String[] messagesEn =
	{
		"Network Not Available",
		"Cannot run the program due to bad network connection.\nPlease try again after checking your network settings.",
		"Network Error",
		"Cannot run the program.\nPlease try again after checking your network settings.",
		"Warning: Unlawful activity",
		"Modifying program information will result in legal prosecution. Please delete the program and try again.",
		"End",
		"Retry",
		"Notice",
		"Game did not load properly.\nPlease terminate the application and load again.\n*Please check the following:\n  1. Turned OFF [Airplane Mode]\n  2. The game will not load in [Roaming] status.\n Please contact EXAMPLESOFT customer contact center if none of the above resolves the problem."
	};

	private static final String[] messagesJa =
	{
		"ネットワークが使用できません。",
		"ネットワーク状況がよくないため実行情報を検索出来ませんでした。\nネットワークを確認してから再度実行してください。",
		"ネットワークエラー",
		"実行情報を検索できませんでした。\nネットワークを確認してから再度実行してください。",
		"注意",
		"データ及びプログラムの改竄は処罰の対象になる可能性があります。削除後ゲームをご利用ください。",
		"終了",
		"リトライ",
		"エラー",
		"ゲーム情報が読み込めませんでした。\n終了後再度実行してください。\n*確認事項\n1.USIMカードが正常に挿入されているか\n2.[機内モード]が設定されていないか\n3.[海外ローミング]利用状態ではないか\nアプリ再実行後も解決されない場合、EXAMPLESOFTのユーザー問い合わせをご利用ください。"
	};

	private static final String[] messagesZhCn =
	{
		"无法连接网络",
		"网络不稳定找不到实行信息。\n请确认网络连接状态后再试一下。",
		"网络错误",
		"找不到实行信息。\n请确认网络连接状态后再试一下。",
		"警告：法律责任",
		"运行修改程序将收到法律起诉。请删除恶意程序后再运行游戏。",
		"结束",
		"重试",
		"通知",
		"游戏未加载成功。\n请结束应用程序重新加载。 \n*请检查一下内容\n 1. 是否正确插入USIM卡\n 2. 关闭飞行模式\n 3. 本游戏无法在漫游状态下使用\n如果检查之后还是无法解决问题，请联系EXAMPLESOFT客服中心。"
	};

	private static final String[] messagesZhTw =
	{
		"無法連接網絡",
		"網絡不穩定找不到實行信息。\n請確認網絡連接狀態後再試一下。",
		"網絡錯誤",
		"找不到實行信息。\n請確認網絡連接狀態後再試一下。",
		"警告：法律責任",
		"運行修改程序將收到法律起訴。請刪除惡意程序後再運行遊戲。",
		"結束",
		"重試",
		"通知",
		"遊戲未加載成功。\n請結束應用程序重新加載。\n*請檢查一下內容\n 1. 是否正確插入USIM卡\n 2. 關閉飛行模式\n 3. 本遊戲無法在漫遊狀態下使用\n 如果檢查之後還是無法解決問題，請聯系EXAMPLESOFT客服中心。"
	};
}
