/*
 * Main game activity that connects the native game surface to banners, news, gifts, a live login
 * service and in-app billing. onCreate fills the NewsStore and live manager singletons with device
 * data, starts the news fetch and live login, and creates the billing observer and service.
 * onStart re-registers that observer and opens an analytics session. onStop unbinds billing and
 * saves an impression log built from per-banner counters, which the next onCreate hands to
 * NewsStore before fetching. Native code calls the overridden methods for login data and
 * purchases, and gift results return through onSuccess and onFailure as native events.
 */
package com.rentevo.soccer2012.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.teldelia.connect.CpiConnect;
import com.rentevo.lib.banner.BannerLayer;
import com.rentevo.lib.banner.BannerLayout;
import com.rentevo.lib.banner.LocalBannerView;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.news.BannerGroup;
import com.rentevo.lib.news.NewsData;
import com.rentevo.lib.news.NewsFetchTask;
import com.rentevo.lib.news.NewsStore;
import com.rentevo.lib.util.Base64Coder;
import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.cpi.GiftManager;
import com.rentevo.nexus2.live.RentevoLiveButton;
import com.rentevo.nexus2.live.RentevoLiveManager;
import com.rentevo.nexus2.live.LiveLoginObserver;
import com.rentevo.nexus2.live.LiveLoginRunnable;
import com.rentevo.nexus2.live.LiveLoginTask;
import com.rentevo.soccer2012.ui.SkeletonUIControllerView;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.rentevo.CCGXNative.CCGXGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkeletonLauncher extends org.rentevo.CCGXNative.CCGXActivity implements com.rentevo.nexus2.cpi.GiftListener {

	/**
	 * Created in onCreate and unbound in onStop, so it is only usable between those two calls.
	 */
	private BillingService billingService;
	
	private Handler handler;
	private ActivityHelper activityHelper;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; cases 3 and 4 there use bare numbers
	 * instead.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	public ProgressDialog loadingDialog;
	@Override
	protected void onStart()
	{
		super.onStart();
		DeviceUtil.log("+-----------------------------");
		DeviceUtil.log("| onStart()");
		DeviceUtil.log("+-----------------------------");

		// Android runs onCreate before onStart, so gameObserver already exists here; later
		// restarts register the same observer again.
		BillingRelay.setObserver(gameObserver);

		GiftManager.resetStartTime();

		AnalyticsAgent.startSession(this, GameConfig.getFlurryApiKey());
		
	}

	/**
	 * Builds a non-cancelable warning with an OK button and a button that opens the help page for
	 * the current locale.
	 */
	private Dialog createHelpDialog(int titleId, int messageId)
	{
		String helpUrl = getString(R.string.help_url);

		// Placeholders are swapped for lowercase locale parts, e.g. en_US turns "%lang%" into "en"
		// and "%region%" into "us"; a URL without placeholders is used as is.
		if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {

			Locale locale = Locale.getDefault();
			helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase());
			helpUrl = helpUrl.replace("%region%", locale.getCountry().toLowerCase());
		}
		
		final Uri helpUri = Uri.parse(helpUrl);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null).setNegativeButton(
						R.string.learn_more, new ViewUriClickListener(this, helpUri));
		return builder.create();
	}
	
	private String cachedString = null;
	@Override
	public byte[] getRentevoLiveID() {
		// A null id or one shorter than 3 characters is reported as "none", e.g. "ab" becomes
		// "none". The bytes use the platform default charset.
		String userId = RentevoLiveManager.getInstance().getUserId(); 

		if(userId == null || userId.length() <3)
			userId = "none";
		
		return userId.getBytes();
	}
	@Override
	public byte[] getRentevoLivePW() {
		String userPw = RentevoLiveManager.getInstance().getUserPassword(); 

		// Unlike the id, any non-null password is passed through whatever its length.
		if(userPw == null)
			userPw = "none";
		
		return userPw.getBytes();
	}
	@Override
	public int isRentevoLiveLogined() {
		int isLogin = 0;
		
		String accountId = RentevoLiveManager.getInstance().getAccountId(); 
		
		if(accountId != null && accountId.length() >= 3) {
			isLogin = 1;
		}
		
		return isLogin;
	}
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		super.onActivityResult(requestCode, responseCode, data);
		if (requestCode == 99 && data != null)
		{
			data.getExtras();
		}
	}
	
	@Override
	//Untuk semua persiapan awal
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.log("+----------------------------------------+");
		DeviceUtil.log("|---------- SkeletonLauncher ------------| ");
		DeviceUtil.log("+----------------------------------------+");
		
		SkeletonLauncher.myActivity = this;

		setContentView(R.layout.main);
		
		glSurfaceView = (CCGXGLSurfaceView) findViewById(R.id.CCGXGLSurfaceView);
		((Cocos2dxGLSurfaceView)glSurfaceView).setTextField(
				(EditText) this.findViewById(R.id.textField));
		setVerionView((TextView) GameActivity.myActivity.findViewById(R.id.versionTxt));

		DeviceUtil.log("##### gameScreenWidth" + gameScreenWidth);
		// Large screens of at least 1024x700 are treated as 800x480, e.g. 1280x800 becomes
		// 800x480, while 960x540 is left unchanged.
		if (gameScreenWidth >= 1024 && gameScreenHeight >= 700) {
			gameScreenWidth = 800;
			gameScreenHeight = 480;
		}

		// 유아이 control vie 설정
		uiViewControll = (SkeletonUIControllerView) findViewById(R.id.UIView01);
		// Native UI callbacks go to this controller view, so it must be looked up before the
		// native side raises any.
		Natives.setUIListener(uiViewControll);

		// 버전 설정
		setVerionView((TextView) GameActivity.myActivity.findViewById(R.id.versionTxt));
		if (txtVersion != null)
			txtVersion.setText(version);

		//=======================================================
		// 배너 설정
		//=======================================================	
		BannerLayer bannerLayer = BannerLayer.getInstance();
		// The banner layout is first filled with the local banner and then attached to the flayout
		// container.
		bannerLayer.layout = new BannerLayout(myActivity);
		
		// 우선 내부광고 설치
		LocalBannerView datalocalAd = new LocalBannerView(myActivity);
		datalocalAd.setId(1);
		bannerLayer.layout.addView(datalocalAd,datalocalAd.getLayoutParams());

		ViewGroup layout = (ViewGroup)findViewById(R.id.flayout);
		layout.addView(bannerLayer.layout,bannerLayer.layout.getLayoutParams());
		
		// CPI 설정
		CpiConnect.addOverlayView(myActivity, 1266, 1, -1);
		CpiConnect.addOverlayView(myActivity, 1267, 1, -1);
		CpiConnect.addOverlayView(myActivity, 1268, 2, 1);
		
		String res = getResolution();

		CpiConnect.enabled = false;
		
		NewsStore store = NewsStore.getInstance();
		store.context = this;
		store.appId = "YOUR_NEWS_APP_ID";
		store.appVersion = version;
		
		store.uuid = DeviceUtil.getAndroidId(store.context);
		store.phoneModel = DeviceUtil.getDeviceModel();
		store.platformType = "1";
		
		// 로컬 정보 
		store.phoneNumber = Base64Coder.encode(DeviceUtil.getPhoneNumber(store.context).getBytes());
		store.udid = Base64Coder.encode(DeviceUtil.getDeviceId(store.context).getBytes());
		
		String carrierCode = DeviceUtil.getCarrierCode(store.context);
		int codeLength = carrierCode.length();
		// Only codes longer than 4 characters are split, e.g. "12345" gives mcc "123" and mnc
		// "45". Shorter or empty codes store "0" for both.
		if (codeLength > 4) {
			// MCC & MNC값이 있을때만 정보 업데이트
			store.mcc = carrierCode.substring(0, 3);
			store.mnc = carrierCode.substring(codeLength - 2, codeLength);
		} else {
			store.mcc = "0";
			store.mnc = "0";
		}
		
		store.language = DeviceUtil.getLocaleString();
		store.resolution = res;		

		// This is the log that the previous onStop saved; it is handed to the store before the
		// fetch task below runs.
		String impressionLog = NewsStore.getInstance().getString("totalImpressions");
		
		DeviceUtil.log("======================");
		DeviceUtil.log("|setImpressionLog: " + impressionLog);
		DeviceUtil.log("======================");

		store.impressionLog = impressionLog; 

		new NewsFetchTask().execute(new String[] { "NEWS_CONNECT" });

		//=======================================================
		// Gift 설정
		//=======================================================
		GiftManager.initialize(this, "YOUR_CPI_APP_ID", GameConfig.getGameId(),
				GameConfig.getSaleCode(), GameConfig.getCarrierId());
		GiftManager.setListener(this);
		GiftManager.resetRefreshCount(0);

		//라이브 서비스 기능 설정
		RentevoLiveManager mRentevoManager = RentevoLiveManager.getInstance();
		
		int gameId = GameConfig.getGameId();
		byte saleCode = GameConfig.getSaleCode();
		byte carrierId = GameConfig.getCarrierId();
		mRentevoManager.context = this;
		mRentevoManager.gameId = String.valueOf(gameId);
		mRentevoManager.marketCode = String.valueOf(carrierId);
		mRentevoManager.saleCode = String.valueOf(saleCode);
		System.out.println("+-------------------------------");
		System.out.println("|\t\tgid " + mRentevoManager.gameId);
		System.out.println("|\t\tmarket " + mRentevoManager.marketCode);
		System.out.println("|\t\tsale_cd " + mRentevoManager.saleCode);
		System.out.println("+-------------------------------");
		// The handler and buffer are created only once, so a recreated activity keeps the existing
		// ones.
		if (mRentevoManager.handler == null) {
			mRentevoManager.handler = new Handler();
		}
		if (mRentevoManager.responseBuffer == null) {
			mRentevoManager.responseBuffer = new StringBuffer();
		}

		//========================================
		// 전화번호/디바이스아이디/안드로이드아이디 + 기기정보 
		//========================================
		RentevoLiveManager liveManger = RentevoLiveManager.getInstance();
		
		final String phoneNumber = DeviceUtil.getPhoneNumber(this);
		final String deviceId = DeviceUtil.getDeviceId(this);
		final String androidId = DeviceUtil.getAndroidId(this);
		
		final String deviceName = DeviceUtil.getDeviceModel();
		final String osVersion = DeviceUtil.getOsVersion();
		final String deviceLang = DeviceUtil.getLocale();
		final String carrierName = DeviceUtil.getCarrierCode(this);
		
		liveManger.phoneNumber = phoneNumber;
		liveManger.deviceId = deviceId;
		liveManger.androidId = androidId;
		liveManger.deviceModel = deviceName;
		liveManger.osVersion = osVersion;
		liveManger.deviceLanguage = deviceLang;
		liveManger.carrierCode = carrierName;
		
		RentevoLiveButton gvButton = (RentevoLiveButton) findViewById(R.id.buttonLive);
		gvButton.setOnClickListener(gvButton);

		RentevoLiveManager.getInstance();
		RentevoLiveManager loginManager = RentevoLiveManager.getInstance();
		// The context was set to this activity above, so the login task is started here with
		// "none" for both credentials.
		if (loginManager.context != null) {
			new LiveLoginTask(loginManager.context).execute(new String[] { "none", "none" });
		}

		handler = new Handler();
		// The observer posts on this handler; both must exist before BillingRelay receives it.
		gameObserver = new LauncherBillingObserver(this, handler);
		
		 billingService = new BillingService();
	     billingService.setContext(this);

	     activityHelper = new ActivityHelper(this);
		BillingRelay.setObserver(gameObserver);
		// 결제 되는지 여부를 체크한다.
		if(!billingService.checkBillingSupported()){
			
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null. Android caches each managed dialog after it is first created.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createHelpDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createHelpDialog(R.string.billing_not_supported_title,R.string.billing_not_supported_message);
			break;
			
		// The progress dialog is reused once created and is shown as soon as it is built.
		case 3: // Dialog 생성
			if (loadingDialog == null){
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage("Please wait while loading...");
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
			}
			loadingDialog.show();

			dialog = loadingDialog;
			break;
	
		case 4:  
			builder = new AlertDialog.Builder(this);
			String msg = getString(R.string.perchase_complete);
			
			builder.setTitle(R.string.perchase_complete_title)
					.setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, null);
			
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	//멀티미디어 볼륨 조절부
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		// The volume keys change the music stream and show the system volume UI. Back calls
		// finishApp. These three keys are consumed; other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_BACK:
			finishApp();
			return true;
		default:
			break;		
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	// Game가 종료될 때
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		DeviceUtil.log("+-----------------------------");
		DeviceUtil.log("| onStop()");
		DeviceUtil.log("+-----------------------------");

		// Stopping the helper and unbinding billing here pairs with their creation in onCreate.
		activityHelper.stop();
		 billingService.unbind();

		// 생존 시간
		GiftManager.accumulateDuration();
		
		// 광고 impression 로그 리포트 생성
		NewsData newsData = NewsData.getInstance();

		// 이전 impression 로그가 전송되지 않은 상태면~
		if(NewsStore.getInstance().getString("totalImpressions") == null) {


			if(newsData.addressIds != null) {
				try {
				// impression 로그 포맷 : bid:로그|bid:로그 
						StringBuffer impressionLog = new StringBuffer();
		
						// 배너와 팝업의 impression 로그에 쌓인다.
						for(String addressId : newsData.addressIds) {
		
							// Groups that are missing from the cache, or a null cache, are skipped
							// without error.
							BannerGroup bannerGroup = newsData.cache != null?(BannerGroup)newsData.cache.get(addressId):null;
							if (bannerGroup == null)
								continue;
							
							for(String bid : bannerGroup.bannerIds) {
								// Each banner adds "bid:count|", e.g. b1 with 3 and b2 with 0
								// gives "b1:3|b2:0|". Each counter is reset after it is read, so
								// counts are reported once.
								int accCount = NewsStore.getInstance().getInt(bid + "ImpressionCount");
								
								impressionLog.append(bid).append(":" + accCount);
								impressionLog.append("|");
								
								// 배너 impression count 클리어
								NewsStore.getInstance().saveInt(bid + "ImpressionCount", 0);
							}
						}
						
						DeviceUtil.log("===============================");
						DeviceUtil.log("| makeImpressionLogData " + impressionLog.toString());
						DeviceUtil.log("===============================");
						
						// 임프레션 로그 저장
						NewsStore.getInstance().saveString("totalImpressions", impressionLog.toString()); 
						// 광고 임프레션 로그 끝.
					} catch(Exception e) {
						e.printStackTrace();
					}
			}
		}

		AnalyticsAgent.setActive(false);
		AnalyticsAgent.endSession(this);	
	}

	@Override
	public final void onSuccess(JSONObject result) {
		
		// A null result does nothing and sends no native event.
		if(result != null)
		{
		JSONArray jArray = null;
		StringBuffer sb = new StringBuffer();

		int vc1Value = 0;
		int vc2Value = 0;
		int vc3Value = 0;
		try {
			jArray = new JSONArray(result.getString("gift"));
			DeviceUtil.log("| onGetGift: " + jArray.toString(5));

			int giftSize = jArray.length();

			String giftName;
			String giftValue;

			// Entries named VC1, VC2 or VC3 are summed as integers; other entries are treated as
			// items and added as name=value pairs.
			for (int i = 0; i < giftSize; i++) {
				giftName = jArray.getJSONObject(i).getString("name");
				giftValue = jArray.getJSONObject(i).getString("value");

				if(giftName.equals("VC1")) {
					vc1Value += Integer.parseInt(giftValue);
				} else if(giftName.equals("VC2")) {
					vc2Value += Integer.parseInt(giftValue);
				} else if(giftName.equals("VC3")) {
					vc3Value += Integer.parseInt(giftValue);
				} else { 
					// 아이템의 경우 
					// packageName=1|packageName=2| ..
					if(i == 0) {
						sb.append(giftName + "=" + giftValue);
					} else { 
						sb.append("|" + giftName + "=" + giftValue);
					}
				}
			}

			// 화폐를 더해준다.
			if(vc1Value > 0)
				sb.append("|VC1=" + Natives.doubleEncrypt(vc1Value + ""));
			if(vc2Value > 0)
				sb.append("|VC2=" + Natives.doubleEncrypt(vc2Value + ""));
			if(vc3Value > 0)
				sb.append("|VC3=" + Natives.doubleEncrypt(vc3Value + ""));


		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// After a JSONException, whatever was built so far is still passed on and event 60 is
		// still raised.
		GiftManager.setEventName(sb.toString());

		Natives.handleCletEvent(60, 0,0,0);

		}
	}
	
	@Override
	public final void onFailure() 
	{
		// 기프트 지급 실패시 처리
		Natives.handleCletEvent(61, -1,-1,0);
	}

	public final void saveIsOpen(boolean isOpen) {
		
		// commit writes synchronously, so the flag is stored before the purchase request below
		// starts.
		SharedPreferences prefs = getSharedPreferences("isOpen", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
	}
	
	
	
	/**********************************************************************************************
	Rentevo Live
	***********************************************************************************************/
	@Override
	public void reqestRentevoLiveLogin() {
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|\trequesRentevoLiveLogin \t");
		DeviceUtil.log("+-------------------------------");
		
		RentevoLiveManager mRentevoManager = RentevoLiveManager.getInstance();
		
		LiveLoginObserver liviObserver = new LiveLoginObserver(this);
		
		// The post relies on the handler that onCreate creates; if no context has been set,
		// nothing is posted.
		if(mRentevoManager.context != null){
			mRentevoManager.handler.post(new LiveLoginRunnable(mRentevoManager, liviObserver));
		}
	}
	@Override
	public void requestRentevoLiveApp() {
		RentevoLiveManager mRentevoManager = RentevoLiveManager.getInstance();
		
		// Opens the live app if it is present, otherwise starts its installation.
		if(mRentevoManager.hasLiveApp()){
			mRentevoManager.startLiveApp(RentevoLiveManager.getInstance().getLiveAppName());
		}else{
			mRentevoManager.installLiveApp();
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	int pendingProductId;
	int purchaseCounter2 = 0;
	public  int purchaseCounter3 = 0;
	public  int purchaseCounter1 = 0;

	@Override
	public void requestPurchaceIAP(int code, String pid) {
	    // All three counters are reset at the start of each purchase request.
	    purchaseCounter2 = 0;
	    purchaseCounter3 = 0;
	    purchaseCounter1 = 0;
		pendingProductId = code;
    	saveIsOpen(false);
		
		// A false result from the request shows the billing-not-supported dialog; pendingProductId
		// and the stored flag stay set.
		if(!billingService.requestPurchase(pid, null)){


			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			
		}
	
	
	}
	
	/**
	 * Created in onCreate and registered with BillingRelay in both onCreate and onStart.
	 */
	private LauncherBillingObserver gameObserver;

}
