/*
 * Runnable that hides and clears the shared text edit box and closes the soft keyboard attached to
 * that box's window. It does nothing while textEdit is still null.
 */
package com.rentevo.soccer2012.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

/***************************************************************
 * HideTextInputTask 
 */
final class HideTextInputTask implements Runnable 
{
	HideTextInputTask(SkeletonUIControllerView parent) 
	{
		
	}
	
	@Override
	public final void run() 
	{
		// The null check lets this run before onResize has assigned textEdit; markAllListenersDone
		// posts this task without checking first.
		if (SkeletonUIControllerView.textEdit != null)
		{
			SkeletonUIControllerView.textEdit.setVisibility(View.INVISIBLE);
			SkeletonUIControllerView.textEdit.clearText();
			InputMethodManager inputMethodManager = (InputMethodManager) GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(SkeletonUIControllerView.textEdit.getWindowToken(), 0);
		}
	}
}
