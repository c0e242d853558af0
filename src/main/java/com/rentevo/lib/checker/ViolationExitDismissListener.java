/*
 * Inherits ExitDismissListener unchanged; dismissal finishes the checking activity.
 */
package com.rentevo.lib.checker;

final class ViolationExitDismissListener extends ExitDismissListener
{
	ViolationExitDismissListener(IntegrityChecker parent)
	{
		super(parent);
	}
}
