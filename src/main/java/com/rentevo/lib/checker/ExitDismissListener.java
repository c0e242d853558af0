package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A dismissed checker dialog closes the activity that ran the check.
 */
class ExitDismissListener implements DialogInterface.OnDismissListener
{
	private IntegrityChecker checker;

	ExitDismissListener(IntegrityChecker parent)
	{
		checker = parent;
	}

	public void onDismiss(DialogInterface dialog)
	{
		((Activity) checker.context).finish();
	}
}
