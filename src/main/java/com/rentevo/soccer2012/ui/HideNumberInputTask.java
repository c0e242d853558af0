/*
 * Runnable that hides and clears the shared number edit box and closes the soft keyboard attached
 * to that box's window. It does nothing while numberEdit is still null.
 */
package com.rentevo.soccer2012.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

// 1. Deactivate the edit box
// 2. Close the soft-keyboard.
final class HideNumberInputTask implements Runnable 
{
	HideNumberInputTask(SkeletonUIControllerView parent) 
	{
	}
	
	@Override
	public final void run() 
	{
		if (SkeletonUIControllerView.numberEdit != null)
		{
			SkeletonUIControllerView.numberEdit.setVisibility(View.INVISIBLE);
			SkeletonUIControllerView.numberEdit.clearText();
			InputMethodManager inputMethodManager = (InputMethodManager) GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is found through the edit box's window token, so the box must still be
			// attached to a window for the hide to take effect.
			inputMethodManager.hideSoftInputFromWindow(SkeletonUIControllerView.numberEdit.getWindowToken(), 0);
		}
	}
}
