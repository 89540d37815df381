/*
 * Builds the about screen in code. The back button closes it. Below a bold title and a divider,
 * each filled paragraph is normalised and shown in a MyTextView, with the logo after the third
 * paragraph. A second divider follows, then auto-linked phone and web lines. The options menu
 * clears cached files or asks before closing this screen.
 */
package com.elnenix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.MyTextView;
import com.elnenix.Util.WidthConverter;

import java.io.File;

public class AboutActivity extends Activity implements View.OnClickListener {
	
	ImageButton backButton;
	Context context;
	/**
	 * Five slots, but onCreate fills only the first three. The display loop stops at the first
	 * null slot.
	 */
	String[] aboutTexts = new String[5];
	private LinearLayout contentLayout;
	
	@Override
	public void onClick(View v)
	{
		// Only the back button is registered here, so no other id reaches this switch.
		switch (v.getId())
		{
		case R.id.select_back:
			this.finish();		
		}	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.menu_copyright_dialog);
		backButton = (ImageButton) this.findViewById(R.id.select_back);
		backButton.setOnClickListener(this);
		
		// Views appear in this layout in the order addView is called below.
		contentLayout=(LinearLayout)this.findViewById(R.id.about_content);	
		
		aboutTexts[0] = "      示例软件公司成立于2008年，是" +
				"国内房地产行业领先的IT解决方案与服务提供商。公司致力于房地产行业管理信息化" +
				"建设与房地产信息服务，是杭州新兴的国有软件企业和高新技术企业。";
		aboutTexts[1] = "      公司全面服务于政府部门的“数字房产”建设，拥有以计算机专业博士后和教授级高工领衔的核心技术研发团队，本科以上人员占60%以上。" ;
		
		aboutTexts[2] = "      公司目前拥有10多项自主知识产权的软件产品，公司" +
				"经营管理的示例房产网（www.fangchan.example）是杭州最具权威的专业房产信息综合网站，" +
				"信息发布内容包括最新房地产相关政策法规，全面、及 时、准确的商品房买卖和二手房交易等实时信息，以及最权威的房地产市场行情分析等，" +
				"网站覆盖杭州城区和萧山、余杭等十区五县。同时，公司拥有全面的数据资源，为开展各类深层次房产信息服务提供了得天独厚的优势，" +
				"目前已经开展了面向房地产企业、金融等行业的专业房产信息服务，为公司长远发展提供了有效保障。";

		
		// Margins here are in pixels. The logo gets 30 above and below, the divider 30 below, and
		// the title none. The info lines match the parent's width so their centred gravity centres
		// the text across the screen.
		LinearLayout.LayoutParams logoparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		logoparam.gravity=Gravity.CENTER;
		logoparam.topMargin=30;
		logoparam.bottomMargin=30;
		LinearLayout.LayoutParams lineparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lineparam.gravity=Gravity.CENTER;
		lineparam.topMargin=0;
		lineparam.bottomMargin=30;
		LinearLayout.LayoutParams titleparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		titleparam.gravity=Gravity.CENTER;
		titleparam.topMargin = 0;
		titleparam.bottomMargin =0;
		LinearLayout.LayoutParams infoparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		infoparam.gravity=Gravity.CENTER;
		
		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setLayoutParams(titleparam);
		title.setTextSize(20);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 	
		// The leading and trailing newlines pad the title above and below.
		title.setText("\n示例软件公司\n");
		contentLayout.addView(title);
		
		ImageView partingline = new ImageView(context);
		partingline.setBackgroundResource(R.drawable.parting_line);
		partingline.setLayoutParams(lineparam);
		contentLayout.addView(partingline);
		// With slots 0 to 2 filled, the loop runs for i = 0, 1, 2 and ends when it reaches null at
		// slot 3.
		for(int i = 0;aboutTexts[i]!=null;i++)
		{
			// Strips every ASCII space, including the leading indentation of the literals and the
			// gap in "及 时". It then prepends seven spaces so every paragraph starts with the same
			// indent.
			aboutTexts[i] ="       "+aboutTexts[i].replaceAll(" ", "");	
			aboutTexts[i] = WidthConverter.toHalfWidth(aboutTexts[i]);
			// These replacements match only ASCII ',', ';' and ':'. Each one gets two spaces after
			// it, so "a,b" becomes "a,  b".
			aboutTexts[i] = aboutTexts[i].replaceAll(",", ",  ");
			aboutTexts[i] = aboutTexts[i].replaceAll(";", ";  ");
			aboutTexts[i] = aboutTexts[i].replaceAll(":", ":  ");
			
			MyTextView aboutText = new MyTextView(context, aboutTexts[i]);
			contentLayout.addView(aboutText);
			// At i == 2 the logo is inserted after the third paragraph, just before the second
			// divider.
			if(i==2)
			{
				ImageView logoimg = new ImageView(context);
				logoimg.setBackgroundResource(R.drawable.about_logo);
				logoimg.setLayoutParams(logoparam);
				logoimg.setAdjustViewBounds(true);
				logoimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				contentLayout.addView(logoimg);
			}
			
		}
		ImageView partingline1 = new ImageView(context);
		partingline1.setBackgroundResource(R.drawable.parting_line);
		contentLayout.addView(partingline1);
		
		TextView tel = new TextView(context);
		// The auto-link mask is applied when setText runs, so it must be set first. Both the phone
		// number and the web address become tappable.
		tel.setAutoLinkMask(Linkify.ALL);
		tel.setText("联系方式：" +" 0571- 12345678");
		tel.setTextSize(18);
		tel.setLayoutParams(infoparam);
		tel.setGravity(Gravity.CENTER);
		tel.setTextColor(Color.parseColor("#484848"));
		tel.setFocusable(false);
		contentLayout.addView(tel);
		
		TextView web = new TextView(context);
		web.setAutoLinkMask(Linkify.ALL);
		web.setText("网站网址："+" www.fangchan.example\n");
		web.setTextSize(18);
		web.setLayoutParams(infoparam);
		web.setGravity(Gravity.CENTER);
		web.setTextColor(Color.parseColor("#484848"));
  	   	web.setFocusable(false);
		
		contentLayout.addView(web);

		
	}

    /**
     * Item ids 0 and 1 are the ids matched in onOptionsItemSelected.
     */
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
     	// listFiles returns null if the directory cannot be listed, and then nothing is deleted.
     	if (cacheFileList != null)
     	 {
     		 // Subdirectories are skipped. The name test uses contains, so "fav.db3" and
     		 // "fav.db3-journal" are both kept while "img.png" is deleted. Failed deletes are
     		 // ignored.
     		 for(File f: cacheFileList)
     			 if (f.isFile() && !f.getName().contains(".db3"))
     			 { 	
     				 f.delete();
     			 }
     		 
     	 }
    	break;
    case 1:
    	 // Confirming finishes only this activity through MoreExitListener. Cancelling runs an
    	 // empty handler and just closes the dialog.
    	 new AlertDialog.Builder(this)
         .setTitle("提示")
         .setMessage("是否退出本程序")
         .setPositiveButton("确定", new MoreExitListener(AboutActivity.this))
         .setNegativeButton("取消", new AboutCancelListener(this))
         .create()
         .show();
    }
    	// Returns true for every item, including ids not matched above.
    	return true;
    	}
   
}
