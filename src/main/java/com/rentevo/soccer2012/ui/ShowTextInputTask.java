/*
 * Runnable that makes the shared text edit box visible, gives it focus and asks the input method
 * to show the soft keyboard for it. It has no null check, so onResize must already have set
 * textEdit.
 */
package com.rentevo.soccer2012.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

// 1. Activate the edit box
// 2. Open the soft-keyboard.
final class ShowTextInputTask implements Runnable 
{
	ShowTextInputTask(SkeletonUIControllerView parent) 
	{
		
	}
	
	@Override
	public final void run() 
	{
		SkeletonUIControllerView.textEdit.setVisibility(View.VISIBLE);
		SkeletonUIControllerView.textEdit.requestFocus();	
		InputMethodManager inputMethodManager = (InputMethodManager) GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(SkeletonUIControllerView.textEdit, 0);
	}
}
