/*
 * Click handler that sets the shared static mode to 1, then has ToolActivity show layout 1 and
 * rebind its widgets.
 */
package com.elnenix.tool;

import android.view.View;

final class GjjBtnClickListener implements View.OnClickListener{
	final  ToolActivity activity ;
	GjjBtnClickListener(ToolActivity toolActivity){
		activity = toolActivity;
	}
	@Override
	public final void onClick(View v) {
		ToolActivity.mode = 1;
		// 切换到公积金计算贷款
		activity.switchLayout(1);

	}
}
