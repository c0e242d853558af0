/*
 * Same as ExitDismissListener: a dismissed dialog finishes the checking activity.
 */
package com.rentevo.lib.checker;

final class ModeExitDismissListener extends ExitDismissListener
{
	ModeExitDismissListener(IntegrityChecker parent)
	{
		super(parent);
	}
}
