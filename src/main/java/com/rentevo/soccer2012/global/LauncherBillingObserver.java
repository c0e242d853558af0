/*
 * BillingObserver that turns billing callbacks into effects on a SkeletonLauncher and on native
 * code. A report that billing is unsupported shows a dialog. A PURCHASED state change is applied
 * only while the launcher's purchaseCounter2 is still 0: it sets the counter, ORs flags into
 * pendingProductId, sends a native event, calls saveIsOpen(true) and shows a dialog. A failed
 * purchase request stores an error value and passes it to native code, and both that path and
 * every purchase-state change cancel the loading dialog when one exists.
 */
package com.rentevo.soccer2012.global;

import android.os.Handler;

import com.rentevo.lib.util.DeviceUtil;
import com.rentevo.nexus2.Natives;

final class LauncherBillingObserver extends BillingObserver
{
	private SkeletonLauncher launcher;

	public LauncherBillingObserver(SkeletonLauncher launcher,	Handler handler) 
	{
		super(launcher, handler);
		this.launcher = launcher;
	}

	@Override
	public void onBillingSupported(boolean supported) 
	{
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|onBillingSupported ");
		DeviceUtil.log("+-------------------------------");
		if (!supported) 
		{
			this.launcher.showDialog(2);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState state,	String productId) 
	{
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|| onPurchaseStateChange ");
		DeviceUtil.log("|| mProductId " + productId);
		DeviceUtil.log("|| purchaseState " + state);
		DeviceUtil.log("+-------------------------------");

		if (state == PurchaseState.PURCHASED) 
		{
			// The zero check makes the grant happen once: after this block purchaseCounter2 is
			// non-zero, so a repeated PURCHASED callback only logs and cancels the dialog.
			if (this.launcher.purchaseCounter2 == 0) 
			{
				// flags is computed before the counter is overwritten, and because the counter is
				// 0 here, flags equals the constant alone.
				int flags = 1610612736 | this.launcher.purchaseCounter2;
				this.launcher.purchaseCounter2 = 1610612736
						| this.launcher.purchaseCounter2;

				this.launcher.pendingProductId = flags
						| this.launcher.pendingProductId;

				// Native code receives the updated pendingProductId, so the OR above must come
				// first.
				Natives.handleCletEvent(32, 1, this.launcher.pendingProductId,
						0);
				this.launcher.saveIsOpen(true);
				this.launcher.showDialog(4);
			}

		}

		// Runs for every purchase state, not only PURCHASED, so the loading dialog closes whatever
		// state arrives.
		if (this.launcher.loadingDialog != null)
			this.launcher.loadingDialog.cancel();
	}

	@Override
	public void onRequestPurchaseResponse(PurchaseRequest response,	ResponseCode responseCode) 
	{
		DeviceUtil.log("+-------------------------------");
		DeviceUtil.log("|| onRequestPurchaseResponse " + response.productId + ": "
				+ responseCode);
		DeviceUtil.log("| mProductId " + response.productId);
		DeviceUtil.log("|| responseCode " + responseCode);

		DeviceUtil.log("+-------------------------------");
		if (responseCode != null && responseCode == ResponseCode.RESULT_OK) 
		{
			// The request reached the server; the item is granted in
			// onPurchaseStateChange once the verified purchase state arrives.
			DeviceUtil.log("|| purchase request sent, waiting for purchase state");
		} 
		else if (responseCode != ResponseCode.RESULT_OK) 
		{
			if (this.launcher.loadingDialog != null)
				this.launcher.loadingDialog.cancel();

			// A user cancel gets its own value and every other failure gets a second one; a null
			// response code fails both checks above and takes the -9994 branch.
			if (responseCode == ResponseCode.RESULT_USER_CANCELED) 
			{
				this.launcher.purchaseCounter3 = -9998;
			} 
			else 
			{
				this.launcher.purchaseCounter3 = -9994;
			}
			int result = this.launcher.purchaseCounter3;

			Natives.handleCletEvent(35, result, 0, 0);

		}

	}

}
