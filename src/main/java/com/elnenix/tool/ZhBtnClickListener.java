/*
 * Click handler that sets the shared static mode to 2, then has ToolActivity show the
 * combined-loan layout and rebind its widgets.
 */
package com.elnenix.tool;

import android.view.View;

final	class ZhBtnClickListener implements View.OnClickListener{

	final  ToolActivity activity ;
	ZhBtnClickListener(ToolActivity toolActivity){
		activity = toolActivity;
	}
	@Override
	public final void onClick(View v) {
		ToolActivity.mode = 2;
		// 切换到组合贷款
		activity.switchLayout(2);

	}
	
	
}
