/*
 * Hosts the loan input form in three layouts, one per mode: 商贷, 公积金 and combined. The mode buttons
 * set the static mode and call switchLayout. switchLayout replaces the content view and rebinds
 * every widget field and button listener, since the old views are discarded.
 * JisuanBtnClickListener then reads these package-visible fields and rateFactors. The back key and
 * the exit menu item open the same confirm dialog.
 */
package com.elnenix.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elnenix.R;

import java.io.File;
import java.text.DecimalFormat;

public class ToolActivity extends Activity {

	/**
	 * Rebound on each layout switch. rateSpinner2 and secondMoneyInput are set only for layout 2;
	 * otherwise they keep whatever an earlier layout left.
	 */
	Spinner typeSpinner, yearSpinner, rateSpinner, rateSpinner2;// 贷款类型, 年限
														
	EditText firstMoneyInput, secondMoneyInput;

	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private Button syButton, gjjButton, zhButton, jisuanButton;

	/**
	 * Indexed by mode, so the id passed to switchLayout must be 0, 1 or 2.
	 */
	private int[] layoutIds = { R.layout.jtoolactivity, R.layout.jtoolactivity2,
			R.layout.jtoolactivity3 };

	/**
	 * Multipliers on the base rate, indexed by rate spinner position, so a rate spinner may offer
	 * at most nine entries.
	 */
	static final double rateFactors[] = { 1, 1.1, 0.9, 1.15, 0.85, 1.2, 0.8,
			1.3, 0.7 };

	// 模式,0：商贷,1:公积金贷款,2:组合贷款
	public static int mode = 0;

	private void showExitDialog(){
		// 创建并显示退出对话框
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出本程序")
				.setPositiveButton("确定", new ExitConfirmListener(this))
				.setNegativeButton("取消", new ExitCancelListener(this)).create()
				.show();

	}
	/**
	 * Must run after setContentView, because findViewById searches the current layout; layouts 0
	 * and 1 use the same ids.
	 */
	private void initViews(int id) {
		typeSpinner = (Spinner) findViewById(R.id.typeSpinner);

		yearSpinner = (Spinner) findViewById(R.id.yearSpinner);

		if (id == 0) {
			rateSpinner = (Spinner) findViewById(R.id.lilvSpinner);
			firstMoneyInput = (EditText) findViewById(R.id.money1);
		} else if (id == 1) {
			rateSpinner = (Spinner) findViewById(R.id.lilvSpinner);
			firstMoneyInput = (EditText) findViewById(R.id.money1);
		} else if (id == 2) {
			firstMoneyInput = (EditText) findViewById(R.id.money21);
			secondMoneyInput = (EditText) findViewById(R.id.money22);
			rateSpinner = (Spinner) findViewById(R.id.lilvSpinner);
			rateSpinner2 = (Spinner) findViewById(R.id.lilvSpinner2);
		}

		
		
		syButton = (Button) findViewById(R.id.syBtn);
		gjjButton = (Button) findViewById(R.id.gjjBtn);
		zhButton = (Button) findViewById(R.id.zhBtn);
		jisuanButton = (Button) findViewById(R.id.jisuanBtn);

		syButton.setOnClickListener(new SyBtnClickListener(this));

		gjjButton.setOnClickListener(new GjjBtnClickListener(this));

		zhButton.setOnClickListener(new ZhBtnClickListener(this));

		jisuanButton.setOnClickListener(new JisuanBtnClickListener(this));
				

	}

	
	
	public final void switchLayout(int layoutId) {
		setContentView(layoutIds[layoutId]);
		initViews(layoutId);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = 0;
		setContentView(layoutIds[0]);
		initViews(0);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// group id是分组id,主要用于我们批量管理菜单
		// item id 是我们的每个菜单项的唯一标识
		// order用于指定我们的菜单项显示的顺序，0表示按照默认顺序
		// title用户指定菜单项显示的文本

		menu.add(0, 0, 0, "清除缓存");
		menu.add(0, 1, 0, "退出");
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        Log.i("test", "KeyDown");  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            // Reacts only to the first press, not to key auto-repeat. Returning false marks every
            // key as not handled.
            if (event.getRepeatCount() == 0) {  
            	showExitDialog();
            }
            break;  
        }  
        return false;  
    }  


	/**item的点击事件**/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			//点击清除缓存的时候调用 删除路径下的文件，也就是缓存
			File fps[] = getFilesDir().listFiles();
			// listFiles returns null when the directory cannot be listed.
			if (fps != null) {
				for (File f : fps) {
					// 如果是一个文件 删除
					if (f.isFile() && !f.getName().contains(".db3")) {
						f.delete();
					}
				}
			}
			break;
		case 1:
			showExitDialog();
			break;
		
		}
		return true;
	}

}
