/*
 * Switches ExhibitionMain to the new tab when another tab is showing. It rebuilds listUrl with the
 * sortMethod=new parameter, interrupts the running loader, sets tabIndex to 1 and then calls
 * switchTab, which reloads using both fields.
 */
package com.elnenix.exhibition;

import android.view.View;

import com.elnenix.Util.HttpUtil;

final class NewTabListener implements View.OnClickListener {

	final ExhibitionMain owner;
	
	NewTabListener(ExhibitionMain owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if(this.owner.tabIndex!=1){
			owner.listUrl = HttpUtil.androidBaseUrl
				+ "/propertyManage/propertyListAction.action";
			owner.loaderThread.interrupt();
			owner.tabIndex = 1;
			owner.listUrl += "?sortMethod=new";
			owner.switchTab(1);
		}
	}

}
