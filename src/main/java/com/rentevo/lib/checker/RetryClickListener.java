/*
 * When retry is pressed, marks the old checker as retried and starts a new IntegrityChecker on the
 * same context.
 */
package com.rentevo.lib.checker;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	private IntegrityChecker checker;
	
	RetryClickListener(IntegrityChecker parent)
	{
		checker = parent;
	}
	
    public final void onClick(DialogInterface dialog, int which)
    {
    	checker.canRetry = true;
		new IntegrityChecker(checker.context).execute();
    }
}
