/*
 * Dialog click handler tied to a NewsDetail that performs no action when clicked.
 */
package com.elnenix.news;

import android.content.DialogInterface;

final class NewsDetailCancelListener implements DialogInterface.OnClickListener {
final NewsDetail detail;
NewsDetailCancelListener(NewsDetail detail) {
	super();
	this.detail = detail;
}
@Override
public final void onClick(DialogInterface dialog, int which) {
	// 取消时不做任何操作
}
}
