/*
 * Gates the game launch on the presence of the expansion files listed in expansionFiles. onCreate
 * checks each file's name and size. If all of them exist, or startDownload returns false,
 * launchGame opens the files and starts DRMLicensing. Otherwise a downloader stub is created,
 * connected in onResume and disconnected in onStop. The service then reports through
 * onServiceConnected, onDownloadStateChanged and onDownloadProgress, which drive the progress
 * views and the pause button. launchGame acts at most once and always finishes this activity.
 */
package com.rentevo.soccer2012.global;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.IOException;

public  class ExpansionDownloaderActivity extends Activity implements IDownloaderClient {
	/**
	 * onCreate checks every entry, but launchGame passes only the versions of the first two
	 * entries to ExpansionFileLoader.
	 */
	private static ExpansionFile[] expansionFiles = {
			new ExpansionFile(true, 113, 19687634)
	};

	private Class launchClass = DRMLicensing.class;
	/**
	 * Guards launchGame so the loader and the game activity start at most once, even if state 5
	 * arrives again.
	 */
	private boolean launched = false;


	// Returns true when the download service had to be started
	private boolean startDownload() {
		boolean started = false;
		try {
			Intent launchIntent = getIntent();
			// Notification taps reopen this activity with the original action and categories;
			// CLEAR_TOP brings an existing instance forward by clearing activities above it.
			Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
			// getCategories returns null when the launch intent has no categories, hence the
			// check.
			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories()) {
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}
			// FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of keeping
			// its old extras.
			PendingIntent pendingIntent =
					PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			// A non-zero result means the service was started; only then is a stub created, so
			// downloaderStub stays null and onResume and onStop skip it when nothing is
			// downloading.
			if (0 != DownloaderService.startDownloadServiceIfRequired(this, pendingIntent, ExpansionDownloaderService.class)) {
				downloaderStub = DownloaderClientMarshaller.CreateStub(this, ExpansionDownloaderService.class);
				started = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A NameNotFoundException leaves started false, so onCreate launches the game as if
		// nothing needed downloading.
		return started;
	}

	private void launchGame() {
		if (launched == false) {
			launched = true;
			try {
                // With two or more entries, the first two versions are passed; with one, the
                // second version is 0; with none, no loader is created.
                if (expansionFiles.length > 1) {
                    new ExpansionFileLoader(this, expansionFiles[0].fileVersion, expansionFiles[1].fileVersion);
                } else if (expansionFiles.length > 0) {
                    new ExpansionFileLoader(this, expansionFiles[0].fileVersion, 0);
                }
				// If the loader throws IOException, the game activity is not started, but finally
				// still finishes this activity.
				startActivity(new Intent(this, launchClass));
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				finish();
			}
		}
	}

	private IStub downloaderStub;
	private ProgressBar progressBar;
	private TextView statusText,progressFraction,progressPercent,progressAverageSpeed,progressTimeRemaining;
	private View downloaderDashboard;
	private Button pauseButton, wifiSettingsButton;
	boolean paused;
	/**
	 * Starts at 0, so the first non-zero state received always updates statusText.
	 */
	private int currentState;
	View approveCellularView;

	@Override
	public final void onDownloadStateChanged(int newState) {
		// The status text changes only on a real transition, but the view settings below are
		// reapplied on every call.
		if (currentState != newState) {
			currentState = newState;
			statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
		boolean indeterminate;
		boolean showCellularApproval;
		boolean showDashboard = true;
		boolean pausedState;
		// Each case picks the bar mode, the cellular prompt, the dashboard visibility and the
		// pause label. For example, state 8 hides the dashboard, shows the approval view and marks
		// the download paused, while state 4 gives a determinate bar with the Pause label.
		switch (newState) {
		case 1:
			indeterminate = true;
			showCellularApproval = false;
			pausedState = false;
			break;
		case 2:
		case 3:
			indeterminate = true;
			showCellularApproval = false;
			pausedState = false;
			break;
		case 4:
			indeterminate = false;
			showCellularApproval = false;
			pausedState = false;
			break;
		case 5:
			// Returns before touching any view, so the views keep their last state while
			// launchGame finishes the activity.
			launchGame();
			return;
		case 7:
			indeterminate = false;
			showCellularApproval = false;
			pausedState = true;
			break;
		case 8:
		case 9:
			indeterminate = false;
			showCellularApproval = true;
			pausedState = true;
			showDashboard = false;
			break;
		case 12:
		case 14:
			indeterminate = false;
			showCellularApproval = false;
			pausedState = true;
			break;
		case 15:
		case 16:
		case 18:
		case 19:
			indeterminate = false;
			showCellularApproval = false;
			pausedState = true;
			showDashboard = false;
			break;
		// Unlisted states, including 0 and 6, show an indeterminate bar with the resume label.
		default:
			indeterminate = true;
			showCellularApproval = false;
			pausedState = true;
			break;
		}

		int statusVisib = showDashboard ? View.VISIBLE : View.GONE;
		// Visibility is set only when it differs from the current value.
		if (this.downloaderDashboard.getVisibility() != statusVisib) {
			this.downloaderDashboard.setVisibility(statusVisib);
		}
		int approveVisib = showCellularApproval ? View.VISIBLE : View.GONE;
		if (this.approveCellularView.getVisibility() != approveVisib) {
			this.approveCellularView.setVisibility(approveVisib);
		}

		this.progressBar.setIndeterminate(indeterminate);
		updatePauseButton(pausedState);
	}
	

	@Override
	public final void onServiceConnected(Messenger messenger) {
		// Wraps the service messenger in a proxy, then hands the service this activity's stub
		// messenger so updates come back here; this requires the downloaderStub that startDownload
		// creates.
		this.remoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
		this.remoteService.onClientUpdated(this.downloaderStub.getMessenger());
	}

	IDownloaderService remoteService;
	
	@Override
	public final void onDownloadProgress(DownloadProgressInfo progress) {
		this.progressAverageSpeed.setText(getString(R.string.kilobytes_per_second,
				Helpers.getSpeedString(progress.mCurrentSpeed)));
		this.progressTimeRemaining.setText(getString(R.string.time_remaining,
				Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// Both values are shifted right by 8 (divided by 256) before the int cast, so totals up to
		// 512 GiB fit; for example, 19,687,634 bytes gives a maximum of 76,904.
		this.progressBar.setMax((int) (progress.mOverallTotal >> 8));
		this.progressBar.setProgress((int) (progress.mOverallProgress >> 8));
		// Uses the unshifted longs; mOverallTotal must be non-zero or the division throws.
		this.progressPercent.setText(Long.toString(100 * progress.mOverallProgress / progress.mOverallTotal)
				+ "%");
		this.progressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));

	}

	/**
	 * Stores the flag and shows the opposite action: Resume while paused, Pause while running.
	 */
	final void updatePauseButton(boolean isPaused) {
		this.paused = isPaused;
		int str = isPaused ? R.string.text_button_resume : R.string.text_button_pause;
		this.pauseButton.setText(str);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apkx_layout);

		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));
		this.statusText = ((TextView) findViewById(R.id.statusText));
		this.progressFraction = ((TextView) findViewById(R.id.progressAsFraction));
		this.progressPercent = ((TextView) findViewById(R.id.progressAsPercentage));
		this.progressAverageSpeed = ((TextView) findViewById(R.id.progressAverageSpeed));
		this.progressTimeRemaining = ((TextView) findViewById(R.id.progressTimeRemaining));
		this.downloaderDashboard = findViewById(R.id.downloaderDashboard);
		this.approveCellularView = findViewById(R.id.approveCellular);
		this.pauseButton = ((Button) findViewById(R.id.pauseButton));
		this.wifiSettingsButton = ((Button) findViewById(R.id.wifiSettingsButton));
		boolean successfulsetup = true; 
		// Stops at the first file that fails the name and size check.
		for (ExpansionFile expFile : expansionFiles) {
			if (!Helpers.doesFileExist(
					this,
					Helpers.getExpansionAPKFileName(this, expFile.isMain, expFile.fileVersion),
					expFile.fileSize, 
					false)) {
				successfulsetup = false;
				break;
			}
		}
		// Short-circuit: startDownload runs only when a file is missing. If it returns false the
		// game launches anyway; otherwise the listeners are wired and the activity waits for
		// download callbacks.
		if (successfulsetup || !startDownload()) {
			launchGame();
		} else {
			this.pauseButton.setOnClickListener(new PauseClickListener(this));
			this.wifiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));
			Button resumeOnCell = (Button)findViewById(R.id.resumeOverCellular);    
			resumeOnCell.setOnClickListener(new ResumeOverCellularClickListener(this));   
		}
	}

	@Override
	protected void onResume() {
		if (null != this.downloaderStub) {
			// Connecting here and disconnecting in onStop limits callbacks to the span between
			// resume and stop.
			this.downloaderStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (null != this.downloaderStub) {
			this.downloaderStub.disconnect(this);
		}
		super.onStop();
	}
}
