/*
 * "Update" button handler: it closes the prompt, builds a progress dialog from the update-progress
 * layout with a cancel button, and then starts DownloadThread. progressBar and progressDialog are
 * set before the thread starts, because its progress messages and its final dismiss use them.
 */
package com.elnenix.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elnenix.R;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final SoftwareUpdater owner;
	
	UpdateConfirmListener(SoftwareUpdater owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				owner.context);
		builder.setTitle(R.string.soft_updating);
		LayoutInflater inflater = LayoutInflater.from(owner.context);
		final View v = inflater.inflate(R.layout.jsoftupdate_progress, null);
		owner.progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DownloadCancelListener(owner));
		owner.progressDialog = builder.create();
		owner.progressDialog.show();
		new DownloadThread(owner).start();
	}
	
}
