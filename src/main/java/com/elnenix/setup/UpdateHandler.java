/*
 * Handles update messages on the UI thread: 1 copies progress into progressBar, 2 opens the
 * downloaded file with the package-installer MIME type, 3 shows the update prompt, and 4 reports
 * that no update exists.
 */
package com.elnenix.setup;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.Util.AppState;

import java.io.File;

final class UpdateHandler extends Handler {
	
	final SoftwareUpdater owner;
	
	UpdateHandler(SoftwareUpdater owner){
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				owner.progressBar.setProgress(owner.progress);
				break;
			case 2 :
				// Rebuilds the same path that DownloadThread wrote to, from downloadDir and the
				// parsed name; nothing opens if the file is missing.
				File file = new File(owner.downloadDir,owner.updateInfo.get("name"));
				if(file.exists()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+file.toString()), "application/vnd.android.package-archive");
					owner.context.startActivity(intent);
				}
				break;
			case 3 :
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
				builder.setTitle(R.string.soft_update_title);
				builder.setMessage(R.string.soft_update_info);
				builder.setPositiveButton(R.string.soft_update_updatebtn, new UpdateConfirmListener(owner));
				builder.setNegativeButton(R.string.soft_update_later, new LaterClickListener(owner));
				builder.create().show();
				break;
			case 4 :
				// The no-update toast appears only when AppState.updateRequested is 1; otherwise a
				// check with no update stays silent.
				if(AppState.updateRequested == 1){
					Toast.makeText(owner.context, R.string.soft_update_no,Toast.LENGTH_LONG).show();
				}
				break;
			default :
				break;
		}
	}
}
