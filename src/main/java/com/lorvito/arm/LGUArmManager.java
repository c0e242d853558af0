/*
 * Runs a one-shot license check against the com.lorvito.arm service. ARM_Plugin_ExecuteARM checks
 * the package and its version, builds the AID and binds. ArmConnection's callback then calls
 * getLicenseStatus, which maps the returned code to a message, notifies the listener and unbinds.
 * onArmResult takes no arguments, so results reach it only through the public fields resCode,
 * resMsg and netState.
 */
package com.lorvito.arm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LGUArmManager {
	private Context ctx;
	public ArmInterface	service;
	public ArmConnection  armCon;

	public boolean bSevice;
	public int resCode;
	public String resMsg;
	public int netState;

	private static final String TAG = "LGUArmManger";

	protected static LGUArmListener mArmListener;

	private String countryName = "KR";
	private String providerName = "LGU";
	private String serviceName = "OZS";
	private String vName;
	private String pvName = "000001";
	String AID;

	public LGUArmManager(Context context) {
		Log.d(TAG, toString() + " Create");
		ctx = context;
	}

	/**
	 * A missing package or one of the three listed versions sets netState to 3. Versions whose
	 * first two characters give 11 or more, such as "11.2.0", get the extended AID. "1.0.x" is
	 * skipped before parsing, and "10.0.0" parses to 10, below the threshold.
	 */
	private void ARMServiceCheck() {
	
		PackageManager pmManger = ctx.getPackageManager();

		try {
			PackageInfo pmInfo = pmManger.getPackageInfo("com.lorvito.arm", PackageManager.GET_META_DATA);
			Log.d(TAG, toString() + " OZStoreARM is found : " + pmInfo.versionName);

			vName = pmInfo.versionName;

			if(vName.equals("10.0.0") || vName.equals("1.0.0") ||vName.equals("1.0.1") ) {
				resMsg = "사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자→어플리케이션 메뉴에서 com.lorvito.arm을 다시 설치해 주세요.(14)";
				netState  = 3;
			}

			if(!vName.substring(0, 3).equals("1.0")){
				if(Integer.parseInt(vName.substring(0, 2)) >= 11) {
					Log.d(TAG, toString() + " VersionName : " + Integer.parseInt(vName.substring(0, 2)));
					advancedAID();
				}
			}
		}catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, toString() + " OZStoreARM is not found");

			resMsg = "사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자→어플리케이션 메뉴에서 com.lorvito.arm을 다시 설치해 주세요.(14)";
			netState  = 3;
		}
	}


	/**
	 * Clears bSevice even when nothing is bound, so a failed attempt still lets a later
	 * ARM_Plugin_ExecuteARM call proceed.
	 */
	private void DisconnectService() {
		Log.d(TAG, toString() + " ARMPlugin DisconnectService");
		if(armCon != null) {
			ctx.unbindService(armCon);
			armCon = null;
			service = null;
		}
		bSevice = false;
		Log.d(TAG, toString() + " Destroy");
	}

	/**
	 * With vName "11.0.0" this appends ",KRLGUOZS,11.0.0,000001". AID is assigned in
	 * ARM_Plugin_ExecuteARM before ARMServiceCheck can reach here.
	 */
	private void advancedAID() {
		AID += ("," + countryName + providerName + serviceName + "," + vName + "," + pvName);
		Log.d(TAG, toString() + " AID : " + AID);
	}


	/**
	 * resCode starts at -1, so if executeArm throws, the log shows ffffffff and resMsg keeps its
	 * earlier value. Code 1 clears resMsg, and any unlisted code is folded into 0xF0000008.
	 */
	final void getLicenseStatus(String arg) {		
		resCode = -1;
		try {
			resCode = service.executeArm(arg);
			switch(resCode) {
			case 1 :
				resMsg = null;
				break;

			case 0xF0000004 :
				resMsg = "사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lorvito.arm을 다시 설치해 주세요.(4)";
				break;

			case 0xF0000008 :
				resMsg = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)" ;
				break;

			case 0xF0000009 :
				resMsg = "구매이력이 확인되지 않았습니다. 고객센터(000000)로 문의하세요.(9)" ;
				break;

			case 0xF000000A :
				resMsg = "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해 주세요.(A)" ;
				break;

			case 0xF000000C :
				resMsg = "사용권한 확인 시간을 초과하였습니다. 다시 시도해주세요.(C)" ;
				break;

			case 0xF000000D :
				resMsg = "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(000000)로 문의하세요(D)." ;
				break;

			case 0xF000000E :
				resMsg = "사용권한을 확인할 수 없습니다. 다시 시도해 주세요.(E)" ;
				break;

			case 0xF0000011 :
				resMsg = "단말의 사용권한을 확인할 수 없습니다.(11)";
				break;

			case 0xF0000012 :
				resMsg = "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(000000)로 문의하세요.(12)" ;
				break;

			case 0xF0000013:
				resMsg = "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi또는 3G로 설정하시고 잠시 후 다시 시도해 주세요.(13)";
				break;

			case 0xF0000014:
				resMsg = "사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자→어플리케이션 메뉴에서 com.lorvito.arm을 다시 설치해 주세요.(14)";
				break;

			case 0xF0000036:
				resMsg = "에뮬레이터가 아닌 경우 사용하실 수 없습니다.(36)";
				break;

			default:
				resCode = 0xF0000008;
				resMsg = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)" ;
				break;	

			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, toString() + " checkLicense Result [" + Integer.toHexString(resCode) + "]");	

		// The listener runs before unbinding, while service is still set.
		mArmListener.onArmResult();
		DisconnectService();
	}

	/**
	 * Returns true only when binding has started and the result will arrive through ArmConnection.
	 */
	public boolean ARM_Plugin_ExecuteARM(String AID) {
		boolean bError = false;
		Log.d(TAG, toString() + " ARMPlugin ConnectService - bSevice [" + bSevice + "]");

		try {
			// A check already in progress returns false without notifying the listener.
			if(bSevice) {
				return bError;
			}
			bSevice = true;

			if(armCon == null) {
				armCon = new ArmConnection(this);

				this.AID = AID;
				ARMServiceCheck();

				if(netState == 3) {
					mArmListener.onArmResult();
					return bError;
				}

				// The action is the interface's class name and setPackage limits matching to that
				// one package.
				Intent armIntent = new Intent(ArmInterface.class.getName());
				armIntent.setPackage("com.lorvito.arm");
				boolean bResult = ctx.bindService(armIntent, armCon, Context.BIND_AUTO_CREATE);
				Log.d(TAG, toString() + " bindService [" + bResult + "], AID [" + this.AID + "]");

				if(bResult) {
					return true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Reached when binding fails, when armCon was already set or when an exception was thrown.
		// netState 2 separates this case from the package-check result 3.
		DisconnectService();
		resMsg = "사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자→어플리케이션 메뉴에서 com.lorvito.arm을 다시 설치해 주세요.(14)";
		netState  = 2;
		mArmListener.onArmResult();
		return bError;
	}


	/**
	 * The listener is static, so all instances share the last one set. It should be set before
	 * ARM_Plugin_ExecuteARM, which calls it without a null check.
	 */
	public void setArmListener(LGUArmListener armListener) {
		mArmListener = armListener;
	}
}
