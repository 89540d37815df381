/*
 * Shows the find-house start menu. Its seven rows are built from an in-code list of maps, each
 * holding a title and the same bullet icon, and SimpleAdapter binds them to the list_view_2 row
 * layout. Only the first row leads anywhere: tapping it starts NewHouseList.
 */
package com.elnenix.findhouse;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnenix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHouseMain extends ListActivity {
	 
		LinearLayout mainLayout;
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.find_house_main);
	        mainLayout = (LinearLayout)this.findViewById(R.id.find_house_main_linear);
			// The root layout can take focus in touch mode too, not only with keys.
			mainLayout.setFocusable(true);
			mainLayout.setFocusableInTouchMode(true);
	        // The order of rows added here is the position that onListItemClick receives, so
	        // inserting a row changes which one opens NewHouseList.
	        List<Map<String, Object>> listData  = new ArrayList<Map<String, Object>>();
	        Map<String, Object> map = new HashMap<String, Object>();
	        map.put("title", "新房出租");
	        map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	        
	        map = new HashMap<String, Object>();
	        map.put("title", "新房出售");
	        map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	
	        map = new HashMap<String, Object>();
	        map.put("title", "二手房出租");
	  		map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	  		
	  		map = new HashMap<String, Object>();
	        map.put("title", "二手房出售");
	  		map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	  		
	        map = new HashMap<String, Object>();
	        map.put("title", "日租房/短期租房");
	  		map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	  		
	        map = new HashMap<String, Object>();
	        map.put("title", "合租房");
	  		map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	  		
	  		map = new HashMap<String, Object>();
	        map.put("title", "店铺转让");
	  		map.put("img", R.drawable.bullet_blue);
	        listData.add(map);
	        
	  		// from and to pair by index: "title" fills title_find_house_main, and "img", a
	  		// drawable resource id, fills img_find_house_main.
	  		String[] from = new String[]{"title", "img"};
	  		
	        int[] to = new int[]{R.id.title_find_house_main, R.id.img_find_house_main};
	        
	        SimpleAdapter adapter
	        	= new SimpleAdapter(NewHouseMain.this, listData, R.layout.list_view_2, from, to);
	       
	    	this.setListAdapter(adapter); 
	    	
	    	//启动时隐藏软键盘
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    }
	 
		@Override
		protected void onListItemClick(ListView l, View v, int position, long id) {
			Intent intent = new Intent();
			super.onListItemClick(l, v, position, id);
			// Position 0 is the first row. Positions 1 to 6 fall to default and do nothing.
			switch(position){
			case 0:{
				intent.setClass(NewHouseMain.this, NewHouseList.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
}
