/*
 * Feedback form where the user types an issue and a phone number. Submit sends both through
 * HttpUtil.sendFeedback and reports the outcome in a toast. The back button closes the screen. The
 * options menu offers the same cache clearing and exit confirmation as the other More screens.
 */
package com.elnenix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;

import java.io.File;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	ImageButton backButton;
	EditText issueEdit;
	EditText numberEdit;
	Button submitButton;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_feedback_dialog);
		backButton = (ImageButton) this.findViewById(R.id.select_back);
		issueEdit = (EditText) this.findViewById(R.id.FeedbackIssueEdit);
		numberEdit  = (EditText) this.findViewById(R.id.FeedbackNumberEdit);
		// The phone field takes digits. Its text is still read as a string, which may be empty and
		// is never checked.
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		submitButton = (Button) this.findViewById(R.id.FeedbackButton);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			this.finish();				
			break;
		case R.id.FeedbackButton:			
			String content = issueEdit.getText().toString();
			Log.d("feedback", "content"+content);
			String phone = numberEdit.getText().toString();
			Log.d("feedback", "phone"+phone);
			
			//submit the feedback
			if(content.length()<5)
			{
				// Content under five characters, such as "bad" with 3, is rejected and the screen
				// stays open. The length counts UTF-16 units, so five Chinese characters pass.
				Toast.makeText(FeedBackActivity.this, "您反馈的内容小于5字符，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			else
			{
				boolean feedBackFlag = false;
				try {
					// The request runs directly in this click handler. true gives the thanks toast
					// and false the busy toast, and both close the screen.
					feedBackFlag = HttpUtil.sendFeedback(content,phone);
					if(!feedBackFlag)
					{
						Toast.makeText(FeedBackActivity.this, "服务器忙，请稍后重试", Toast.LENGTH_SHORT).show();
						this.finish();	
					}
					else
					{
						Toast.makeText(FeedBackActivity.this, "反馈成功，谢谢", Toast.LENGTH_SHORT).show();
						this.finish();	
					}				
				} catch (Exception e) {
					// When sendFeedback throws, the screen is not finished, so the typed text
					// stays for another try.
					e.printStackTrace();
					Toast.makeText(FeedBackActivity.this, "服务器忙，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
    	//for the main menu
    	super.onCreateOptionsMenu(menu);
    	menu.add(0,0,0,"清除缓存");
    	menu.add(0,1,0,"退出");
    	return true;
    }
    /**
     * Same cache rule as the other More screens: plain files whose names contain ".db3" survive,
     * and every other plain file is deleted.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 0:
    	 //clear cache: delete every file in the files directory but the favourites databases (.db3)
    	 File[] cacheFileList = getFilesDir().listFiles(); 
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
    	 // Confirming finishes this screen through MoreExitListener. Cancelling does nothing
    	 // beyond closing the dialog.
    	 new AlertDialog.Builder(this)
         .setTitle("提示")
         .setMessage("是否退出本程序")
         .setPositiveButton("确定", new MoreExitListener(FeedBackActivity.this))
         .setNegativeButton("取消", new FeedbackCancelListener(this))
         .create()
         .show();
    }
    	// Returns true for every item, including unmatched ids.
    	return true;
    	}
}
