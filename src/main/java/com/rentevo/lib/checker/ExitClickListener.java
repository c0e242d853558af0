package com.rentevo.lib.checker;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * End button of the checker's dialogs: closes the activity that ran the check.
 */
class ExitClickListener implements DialogInterface.OnClickListener
{
	private IntegrityChecker checker;

	ExitClickListener(IntegrityChecker parent)
	{
		checker = parent;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		((Activity) checker.context).finish();
	}
}
