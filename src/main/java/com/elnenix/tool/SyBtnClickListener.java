/*
 * Click handler that sets the shared static mode to 0, then has ToolActivity show layout 0 and
 * rebind its widgets.
 */
package com.elnenix.tool;

import android.view.View;

final class SyBtnClickListener implements View.OnClickListener{

	final ToolActivity activity;
	
	SyBtnClickListener(ToolActivity toolActivity){
		activity = toolActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// 切换到商贷计算
		ToolActivity.mode = 0;
		activity.switchLayout(0);
		
		
		
	}
	
}
