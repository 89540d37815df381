/*
 * Builds the tabbed main screen from TabConfig. Each tab gets an inflated icon and label indicator
 * and hosts its own activity, launched through an Intent. An optional "tab" extra then picks which
 * tab is shown first.
 */
package com.elnenix.main_tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnenix.R;

public class TabMain extends TabActivity {

	 public TabHost tabHost; 
	 private LayoutInflater inflater; 

	 public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);

	        setContentView(R.layout.main_tab_layout1); 
	        
	        tabHost = getTabHost();
	        inflater = LayoutInflater.from(this);      

	        // Tab i uses titles[i] as its tag and label, icons[i] as its image, and
	        // tabActivityClasses[i] as its content.
	        for (int i = 0, size = TabConfig.tabActivityClasses.length; i < size; i++) {

	           TabHost.TabSpec tspec = tabHost.newTabSpec(TabConfig.titles[i]);
	           
	           View view = inflater.inflate(R.layout.tab_item_view, null);
	           
	           ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
	           
	           // The icon is set only if the layout has an image view. The text view is used
	           // without a check.
	           if(imageView != null){
	        	   imageView.setImageResource(TabConfig.icons[i]);
	           }
	           
	           TextView textView = (TextView) view.findViewById(R.id.textview);
	           textView.setText(TabConfig.titles[i]); 

	           tspec = tspec.setIndicator(view).setContent(new Intent(this, TabConfig.tabActivityClasses[i]));  

	           tabHost.addTab(tspec);

	           // The child at index i exists only after addTab, so the background selector is
	           // applied afterwards.
	           tabHost.getTabWidget().getChildAt(i)
	           		.setBackgroundResource(R.drawable.selector_tab_background);
	       }	        
	       Bundle bundle = getIntent().getExtras();
	       // The extra counts from 1, so 3 selects index 2. A missing key reads as 0 and, like any
	       // value outside 1 to 4, leaves the first tab showing.
	       if(bundle!=null)
	       switch(bundle.getInt("tab"))
	       {
	       case 1:
	    	   tabHost.setCurrentTab(0);
	    	   break;
	       case 2:
	    	   tabHost.setCurrentTab(1);
	    	   break;
	       case 3:
	    	   tabHost.setCurrentTab(2);
	    	   break;
	       case 4:
	    	   tabHost.setCurrentTab(3);
	       }
	 }
}
