/*
 * Switches ExhibitionMain to the hot tab when another tab is showing. It rebuilds listUrl with the
 * clickNum sort, interrupts the running loader, sets tabIndex to 0 and only then calls switchTab,
 * whose new loader reads both fields.
 */
package com.elnenix.exhibition;

import android.view.View;

import com.elnenix.Util.HttpUtil;

final class HotTabListener implements View.OnClickListener {

	final ExhibitionMain owner;
	
	HotTabListener(ExhibitionMain owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if(this.owner.tabIndex!=0){
			owner.listUrl = HttpUtil.androidBaseUrl
			+ "/propertyManage/propertyListAction.action";
			owner.loaderThread.interrupt();
			owner.tabIndex = 0;
			owner.listUrl += "?sortMethod=clickNum";
			owner.switchTab(0);
		}
	}

}
