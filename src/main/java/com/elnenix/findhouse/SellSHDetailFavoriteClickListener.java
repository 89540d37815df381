/*
 * Adds the second-hand listing shown by SellSHDetail to the housefav2 table of house.db3, or
 * removes it if it is already there, and opens a new connection on each click. It stores the open
 * database and cursor in the detail's fields, so those fields point at this click's connection
 * until the finally block closes it. If the first query throws SQLiteException, the table is
 * created and the same add-or-remove runs again.
 */
package com.elnenix.findhouse;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.news.DatabaseHelper;

/**二手房收藏按钮监听器**/
final class SellSHDetailFavoriteClickListener implements View.OnClickListener {
	/**
	 * The screen whose houseId, favourite extras and button are read, and whose database and
	 * cursor fields are overwritten on each click.
	 */
	final SellSHDetail detail;

	SellSHDetailFavoriteClickListener(SellSHDetail detail) {
		this.detail = detail;
	}
	/**
	 * Toggles the favourite: an existing row is deleted, otherwise one is inserted, and the button
	 * background follows the new state.
	 */
	@Override
	public final void onClick(View v) {
		// A fresh connection is needed because onCreate closes its helper once the initial lookup
		// is done.
		DatabaseHelper databaseHelper  = new DatabaseHelper();
		// The database file is in the app's files directory, which is also where the tests'
		// favourites helper opens house.db3.
		databaseHelper.setPath(detail.getApplicationContext().getFilesDir().toString());
		databaseHelper.open("house.db3");
		// Any handle already held in detail.database is replaced here, so from now on the detail
		// refers to this click's connection.
		detail.database=databaseHelper.getDatabase();
		
		try{
		detail.cursor=detail.database.rawQuery("select * from housefav2 where _id = ?", new String[]{detail.houseId});
		// A count of zero means no row has this houseId. With the schema created below, _id is the
		// primary key, so at most one row can match and the branches are exclusive.
		if(detail.cursor.getCount()<=0)
		{
			// Values follow the table columns _id, title, address, price, type. They come from the
			// launching intent extras, not the loaded detail, and the type is always "二手出售".
			detail.database.execSQL("insert into housefav2 values(?,?,?,?,?)", new String[]{detail.houseId,detail.favoriteTitle,detail.favoriteAddress,detail.listingPriceArg,"二手出售"});
			detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
			Toast toast= Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT); 
			toast.show();
		}
		else
		{
			detail.database.execSQL("delete from housefav2 where _id = ?", new String[]{detail.houseId});
			detail.favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
			Toast toast= Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT); 
			toast.show();
		}
	} catch(SQLiteException sqlEx)
	{
		// 收藏表不存在时先建表再操作
		detail.database.execSQL("create table housefav2 (_id varchar(255) primary key,title varchar(255),address varchar(255),price varchar(255),type varchar(255))");
		
		// A table created just now is empty, so this path always takes the insert branch.
		detail.cursor=detail.database.rawQuery("select * from housefav2 where _id = ?", new String[]{detail.houseId});
		if(detail.cursor.getCount()<=0)
		{
			detail.database.execSQL("insert into housefav2 values(?,?,?,?,?)", new String[]{detail.houseId,detail.favoriteTitle,detail.favoriteAddress,detail.listingPriceArg,"二手出售"});
			detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
			Toast toast= Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT); 
			toast.show();
		}
		else
		{
			detail.database.execSQL("delete from housefav2 where _id = ?", new String[]{detail.houseId});
			detail.favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
			Toast toast= Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT); 
			toast.show();
		}
	}
		finally
		{
		// Closed after every click whichever branch ran, including after the table-creation path.
		if (detail.cursor != null)
			detail.cursor.close();
		databaseHelper.close();
		}

	}
}
