/*
 * A click finishes the activity that ran the check, as ExitClickListener.
 */
package com.rentevo.lib.checker;

final class ExitNegativeClickListener extends ExitClickListener
{
	ExitNegativeClickListener(IntegrityChecker parent)
	{
		super(parent);
	}
}
