/*
 * Toggles the current house in the housefav2 favorites table of house.db3, which lives in the
 * app's files directory. It inserts a row when the house id is absent and deletes it when present,
 * then swaps the favorite button's background and shows a toast. The database and cursor are kept
 * in fields of the NewHouseDetail screen, and both are closed in finally. If the lookup throws
 * SQLiteException, the table is created and the same toggle runs again.
 */
package com.elnenix.findhouse;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.news.DatabaseHelper;

class FavoriteClickListener implements android.view.View.OnClickListener {
	final NewHouseDetail detail;

	FavoriteClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(View v) {
		DatabaseHelper dbHelper = new DatabaseHelper();
		// The path must be set before open, so that the file is opened under that directory.
		dbHelper.setPath(detail.getApplicationContext()
				.getFilesDir().toString());// 改变数据库存储路径,设为data/data/<包名>/files
		dbHelper.open("house.db3");
		detail.db = dbHelper.getDatabase();

		try {
			detail.cursor = detail.db.rawQuery(
					"select * from housefav2 where _id = ?",
					new String[] { detail.houseId });
			int count = detail.cursor.getCount();
			// No row with this id means the house is not yet a favorite. The five inserted values
			// follow the column order _id, title, address, price, type, and the type is always the
			// fixed text.
			if (count <= 0) {

				detail.db
						.execSQL(
								"insert into housefav2 values(?,?,?,?,?)",
								new Object[] { detail.houseId,
										detail.favoriteTitle,
										detail.favoriteAddress,
										detail.listingPrice,
										"新房在售" });
				// 将图像ID指定给按钮收藏的背景属性
				detail.favoriteButton
						.setBackgroundResource(R.drawable.button_favorite);
				Toast toast = Toast.makeText(
						detail, "收藏成功",
						Toast.LENGTH_SHORT);
				toast.show();// 显示提示消息
			} else {

				detail.db
						.execSQL(
								"delete from housefav2 where _id = ?",
								new String[] { detail.houseId });
				// 将图像ID指定给按钮收藏的背景属性
				detail.favoriteButton
						.setBackgroundResource(R.drawable.button_unfavorite);
				Toast toast = Toast.makeText(
						detail, "取消收藏",
						Toast.LENGTH_SHORT);
				toast.show();// 显示提示消息

			}

		} catch (SQLiteException sqlException) {

			// When the lookup failed because the table was missing, the new table is empty, so the
			// query below finds nothing and the insert branch runs.
			detail.db
					.execSQL("create table housefav2 ("
							+ "_id varchar(255) primary key,"
							+ "title varchar(255),"
							+ "address varchar(255),"
							+ "price varchar(255),"
							+ "type varchar(255))");

			detail.cursor = detail.db.rawQuery(
					"select * from housefav2 where _id = ?",
					new String[] { detail.houseId });
			int count = detail.cursor.getCount();
			if (count <= 0) {

				detail.db
						.execSQL(
								"insert into housefav2 values(?,?,?,?,?)",
								new Object[] { detail.houseId,
										detail.favoriteTitle,
										detail.favoriteAddress,
										detail.listingPrice,
										"新房在售" });
				// 将图像ID指定给按钮收藏的背景属性
				detail.favoriteButton
						.setBackgroundResource(R.drawable.button_favorite);
				Toast toast = Toast.makeText(
						detail, "收藏成功",
						Toast.LENGTH_SHORT);
				toast.show();// 显示提示消息
			} else {

				detail.db
						.execSQL(
								"delete from housefav2 where _id = ?",
								new String[] { detail.houseId });
				// 将图像ID指定给按钮收藏的背景属性
				detail.favoriteButton
						.setBackgroundResource(R.drawable.button_unfavorite);

				Toast toast = Toast.makeText(
						detail, "取消收藏",
						Toast.LENGTH_SHORT);
				toast.show();// 显示提示消息
			}
		} finally {
			// The cursor and helper are closed on every path, including after the table has been
			// created.
			if (detail.cursor != null)
				detail.cursor.close();
			dbHelper.close();
		}
	}
}
