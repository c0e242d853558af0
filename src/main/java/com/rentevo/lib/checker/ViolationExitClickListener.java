/*
 * Inherits ExitClickListener unchanged; a click finishes the checking activity.
 */
package com.rentevo.lib.checker;

final class ViolationExitClickListener extends ExitClickListener
{
	ViolationExitClickListener(IntegrityChecker parent)
	{
		super(parent);
	}
}
