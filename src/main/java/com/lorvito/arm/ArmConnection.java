/*
 * Handles the bind callback for the license service: it stores the service interface on the
 * manager only if none is set yet, sets netState to 1 and starts the license check with the
 * manager's AID right away.
 */
package com.lorvito.arm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ArmConnection implements ServiceConnection {
private static final String TAG = "LGUArmManger";

	private final LGUArmManager manager;
	
	ArmConnection(LGUArmManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.d(TAG, toString() + " onServiceConnected");
		
		if(manager.service == null){
			manager.service = ArmInterface.Stub.asInterface(binder);
		}
		manager.netState = 1;
		manager.getLicenseStatus(manager.AID);
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(TAG, toString() + " onServiceDisconnected");
	}
}
