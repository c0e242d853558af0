package com.rentevo.lib.checker;

import android.content.DialogInterface;

/**
 * Closing the network error dialog exits, unless Retry started a new check.
 */
final class RetryDismissListener extends ExitDismissListener
{
	private IntegrityChecker checker;

	RetryDismissListener(IntegrityChecker parent)
	{
		super(parent);
		checker = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (!checker.canRetry)
		{
			super.onDismiss(dialog);
		}
	}
}
