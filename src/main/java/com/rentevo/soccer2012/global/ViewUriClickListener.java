/*
 * Dialog click listener that starts an ACTION_VIEW activity for the Uri given at construction,
 * using the launcher as context; which button was pressed makes no difference.
 */
package com.rentevo.soccer2012.global;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/***************************************************************
 * ViewUriClickListener 
 */
final class ViewUriClickListener implements DialogInterface.OnClickListener
{
	private SkeletonLauncher launcher;
	private final Uri uri;

	ViewUriClickListener(SkeletonLauncher launcher, Uri uri) 
	{
		this.launcher = launcher;
		this.uri = uri;
	}

	@Override
	public final void onClick(DialogInterface dialog,	int which) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, this.uri);

		this.launcher.startActivity(intent);
	}
}
