/*
 * Same as ExitClickListener: a click finishes the checking activity.
 */
package com.rentevo.lib.checker;

final class ModeExitClickListener extends ExitClickListener
{
	ModeExitClickListener(IntegrityChecker parent)
	{
		super(parent);
	}
}
