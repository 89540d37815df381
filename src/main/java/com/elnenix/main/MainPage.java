/*
 * List adapter over a JSONArray of report objects. Each row is a freshly inflated row layout that
 * shows the object's date, title and content strings, and the position doubles as the item id.
 */
package com.elnenix.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainPage extends BaseAdapter {

	private JSONArray items;
	private Context context;
	
	public MainPage(Context _context, JSONArray list) {
		this.items = new JSONArray();
		context = _context;
			try {
			// The array is kept by reference, not copied. A null list makes getCount throw.
			items = list;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for a position whose entry is not a JSON object. getView then fails inside
		// its try, and that row keeps the layout's default texts.
		return items.optJSONObject(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every call inflates a new row.
		View view = LayoutInflater.from(context).inflate(R.layout.baobiaoreport_row, null);
	    TextView time = (TextView)view.findViewById(R.id.baobiao_riqi);
	    TextView title = (TextView)view.findViewById(R.id.baobiao_title);
	    TextView content = (TextView)view.findViewById(R.id.baobiao_content);
	    try {
			JSONObject obj = (JSONObject) this.getItem(position);
			// All three strings are read before any text is set, so a missing key leaves the whole
			// row with its layout defaults rather than half filled.
			String _time = obj.getString("date");
			String _title = obj.getString("title");
			String _content = obj.getString("content");
			title.setText(_title);
			time.setText(_time);
			content.setText(_content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
