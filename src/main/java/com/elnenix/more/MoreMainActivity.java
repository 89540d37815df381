/*
 * Hub screen for the More tab. Its four rows open settings, feedback or about, or start an update
 * check. The back key and the exit menu item both go through showExitDialog, which asks before
 * finishing this activity. The clear-cache menu item deletes plain files in the app's files
 * directory except those whose names contain ".db3".
 */
package com.elnenix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.setup.SoftwareUpdater;

import java.io.File;

public class MoreMainActivity extends Activity implements View.OnClickListener {
	/**
	 * Each row is a RelativeLayout used as a button. All four share this activity's onClick, which
	 * tells them apart by view id.
	 */
	private RelativeLayout settingItem;
	private RelativeLayout checkUpdateItem;	
	private RelativeLayout feedbackItem;
	private RelativeLayout aboutItem;

	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.more_main_view);
        // initial the view
        settingItem = (RelativeLayout)this.findViewById(R.id.more_main_item_setting);
        checkUpdateItem = (RelativeLayout)this.findViewById(R.id.more_main_item_checkupdate);
        feedbackItem = (RelativeLayout)this.findViewById(R.id.more_main_item_feedback);   
        aboutItem = (RelativeLayout)this.findViewById(R.id.more_main_item_about);

        // click listeners for each item in More view
        settingItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("test", "KeyDown");
		// Requiring a repeat count of 0 shows the dialog once per press, not again for each repeat
		// while the key is held.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0)
			showExitDialog();
		// Returns false for every key, the back key included.
		return false;
	}
	
    public boolean onCreateOptionsMenu(Menu menu) {
    	//for the main menu
    	super.onCreateOptionsMenu(menu);
    	menu.add(0,0,0,"清除缓存");
    	menu.add(0,1,0,"退出");
    	return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 0:
    	 //clear cache: delete every file in the files directory but the favourites databases (.db3)
    	 File[] cacheFileList = getFilesDir().listFiles(); 
     	// listFiles returns null when the directory cannot be listed. In that case the loop is
     	// skipped.
     	if (cacheFileList != null)
     	 {
     		 for(File f: cacheFileList)
     			 if (f.isFile() && !f.getName().contains(".db3"))
     			 {
     				 f.delete();
     			 }     		 
     	 }
    	break;
    case 1:
    	showExitDialog();
    	}
    	// Returns true for every item, including ids not matched above.
    	return true;
    	}
    	/**
    	 * Shared by the back key and menu item 1. The positive button finishes this activity and
    	 * the negative button only closes the dialog.
    	 */
    	private void showExitDialog(){
    		 new AlertDialog.Builder(this)
    	         .setTitle("提示")
    	         .setMessage("是否退出本程序")
    	         .setPositiveButton("确定", new MoreExitListener(this))
    	         .setNegativeButton("取消", new MoreCancelListener(this))
    	         .create()
    	         .show(); 		
    	}
	
	@Override
	public void onClick(View v) {
		// implement the Intent corresponding to each menu item clicked
		Intent intent = new Intent();
		switch(v.getId())
		{
		case R.id.more_main_item_setting:
			intent.setClass(this, SettingActivity.class);
			this.startActivity(intent);
			break;
		case R.id.more_main_item_checkupdate:
			// The shared AppState flag is set to 1 before SoftwareUpdater is created and
			// checkUpdate runs.
			AppState.updateRequested=1;
			new SoftwareUpdater(this).checkUpdate();
			break;
		case R.id.more_main_item_feedback:
			intent.setClass(this, FeedBackActivity.class);
			this.startActivity(intent);
			break;
		case R.id.more_main_item_about:
			intent.setClass(this, AboutActivity.class);
			this.startActivity(intent);
			break;
		}
	}
	
}
