/*
 * List adapter for rental listings held in a JSON array. Each row inflates chuzu_list_item and
 * fills its text views and thumbnail from one listing object. appendHouses adds the next batch
 * into the same array, so getCount grows with it, but the method does not call
 * notifyDataSetChanged itself. Thumbnails are fetched through ImageLoader from HttpUtil.siteUrl
 * plus the first picture's smallPicPath.
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RentalListAdapter extends BaseAdapter
{

    private Context context;
    private ImageLoader imageLoader;
    private JSONArray houses;
    private boolean enabled;
    private String label;

    public RentalListAdapter(Context context, JSONArray houses, String label)
    {
        this.context = context;
        this.houses = houses;
        this.label = label;
        enabled = true;
        imageLoader = new ImageLoader(context);
    }

    public final void appendHouses(JSONArray jsonarray)
    {
        // New listings go after the existing ones, so rows already shown keep their positions.
        for(int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject jsonobject = jsonarray.optJSONObject(i);
            houses.put(jsonobject);
        }

    }

    @Override
    public final int getCount()
    {
        return houses.length();
    }

    @Override
    public final Object getItem(int position)
    {
        return houses.optJSONObject(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Every row reports id 0, so click handlers cannot tell rows apart by id and must use the
        // position or the row's views.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView;
        TextView sellHouseIDview;
        TextView sellHouseTitleView;
        TextView locatedView;
        TextView roomView;
        TextView livingRoomView;
        TextView toiletView;
        TextView chickenView;
        TextView areaView;
        TextView rentofMonthView;
        TextView releaseTimeView;
        TextView isCheckOKView;
        ImageView resourceView;
        // A new row is inflated on every call and convertView is ignored, so row views are never
        // reused.
        itemView = LayoutInflater.from(context).inflate(R.layout.chuzu_list_item, null);
        sellHouseIDview = (TextView)itemView.findViewById(R.id.sellHouseid2);
        sellHouseTitleView = (TextView)itemView.findViewById(R.id.sellHouseTitle);
        locatedView = (TextView)itemView.findViewById(R.id.located);
        roomView = (TextView)itemView.findViewById(R.id.room);
        livingRoomView = (TextView)itemView.findViewById(R.id.livingRoom);
        toiletView = (TextView)itemView.findViewById(R.id.toilet);
        chickenView = (TextView)itemView.findViewById(R.id.chicken);
        areaView = (TextView)itemView.findViewById(R.id.area);
        rentofMonthView = (TextView)itemView.findViewById(R.id.rentofMonth);
        releaseTimeView = (TextView)itemView.findViewById(R.id.releaseTime);
        isCheckOKView = (TextView)itemView.findViewById(R.id.isCheckOKrental);
        resourceView = (ImageView)itemView.findViewById(R.id.resource);
        try
        {
            String sellHouseid;
            String title;
            String located;
            String room;
            String livingRoom;
            String toilet;
            String chicken;
            String area;
            String rentofMonth;
            String releaseTime;
            String isCheckOk;
            String resource;
            // Every field is read before any view is written. A missing key makes getString throw
            // JSONException, and a position outside the array makes getItem return null and the
            // cast object throw NullPointerException. Either way no text is set.
            sellHouseid = ((JSONObject)getItem(position)).getString("id");
            title = ((JSONObject)getItem(position)).getString("title");
            located = ((JSONObject)getItem(position)).getString("located");
            room = ((JSONObject)getItem(position)).getString("room");
            livingRoom = ((JSONObject)getItem(position)).getString("livingRoom");
            toilet = ((JSONObject)getItem(position)).getString("toilet");
            chicken = ((JSONObject)getItem(position)).getString("chicken");
            area = ((JSONObject)getItem(position)).getString("area");
            rentofMonth = ((JSONObject)getItem(position)).getString("rentOfMonth");
            releaseTime = ((JSONObject)getItem(position)).getString("releaseTime");
            isCheckOk = ((JSONObject)getItem(position)).getString("isCheckOk");
            // A listing without a "pic" key throws here too, so it gets no text at all.
            JSONArray jsonarray = ((JSONObject)getItem(position)).getJSONArray("pic");
            // Only the first picture is used. An empty array stores the marker "kong", which the
            // check below uses to skip the load.
            if(jsonarray.length() > 0)
            {
                resource = ((JSONObject)getItem(position)).getJSONArray("pic").optJSONObject(0).getString("smallPicPath");
            } else
            {
                resource = "kong";
            }
            sellHouseIDview.setText(sellHouseid);
            sellHouseTitleView.setText(title);
            locatedView.setText(located);
            roomView.setText(room + "\u5ba4");
            livingRoomView.setText(livingRoom + "\u5385");
            toiletView.setText(toilet + "\u536b");
            chickenView.setText(chicken + "\u53a8");
            areaView.setText(area + "\u5e73\u7c73");
            rentofMonthView.setText(rentofMonth + "/\u6708");
            releaseTimeView.setText(releaseTime);
            // Only the exact string "1" gives the first label; any other value gives the red one.
            if(isCheckOk.equals("1"))
            {
                isCheckOKView.setText("[\u5df2\u5ba1\u67e5]");
            } else
            {
                // Rows are never reused, so the red color set here cannot carry over into another
                // listing's row.
                isCheckOKView.setTextColor(Color.RED);
                isCheckOKView.setText("[\u672a\u5ba1\u67e5]");
            }
            if(!resource.equals("kong"))
            {
                try
                {
                    // A load failure is caught here so the row keeps the text already set.
                    imageLoader.load(resourceView, HttpUtil.siteUrl + resource);
                }
                catch (HttpException e) {
					e.printStackTrace();
				}
                // The drawing cache is enabled only on rows where a load was started.
                resourceView.setDrawingCacheEnabled(true);
            }
        }
        catch(JSONException | NullPointerException jsonexception)
        {
            // A missing field, or an entry that is not an object, leaves the row blank.
            jsonexception.printStackTrace();
            Log.i("test", jsonexception.toString());
        }
        return itemView;
    }
}
