/*
 * Toggles the current NewsDetail article as a favourite in table newsfav2 of news.db3 under the
 * app's files directory. If no row has its contentId, it inserts id, title, descr, releaseTime and
 * thumbnail; otherwise it deletes that row. It then swaps the button background and shows a toast.
 * When the query throws SQLiteException, the table is created and the same toggle runs again. The
 * database and cursor are stored on the NewsDetail and closed at the end of each click.
 */
package com.elnenix.news;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import com.elnenix.R;

final class NewsFavoriteClickListener implements View.OnClickListener {
	final NewsDetail detail;

	NewsFavoriteClickListener(NewsDetail detail) {
		super();
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		DatabaseHelper dbh = new DatabaseHelper();
		dbh.setPath(detail.getApplicationContext().getFilesDir().toString());
		// The database is opened on every click and closed, with its cursor, in finally.
		dbh.open("news.db3");
		detail.database = dbh.getDatabase();
		try {
			detail.cursor = detail.database.rawQuery(
					"select * from newsfav2 where _id = ?",
					new String[] { detail.contentId });
			// A count of zero means the article is not yet a favourite; the table created below
			// makes _id the primary key, so at most one row can match there.
			if (detail.cursor.getCount() <= 0) {
				detail.database.execSQL("insert into newsfav2 values(?,?,?,?,?)",
						new String[] { detail.contentId, detail.title, detail.descr,detail.releaseTime, detail.thumbnail });
				detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
				Toast toast = Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				detail.database.execSQL("delete from newsfav2 where _id = ?",
						new String[] { detail.contentId });
				detail.favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
				Toast toast = Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (SQLiteException e) {
			// 表不存在时先建表再重试
			detail.database
					.execSQL("create table newsfav2 (_id varchar(255) primary key,title varchar(255),descr varchar(255),releaseTime varchar(255),thumbnail varchar(255))");
			// A newly created table is empty, so this query finds no row and the insert branch
			// runs.
			detail.cursor = detail.database.rawQuery(
					"select * from newsfav2 where _id = ?",
					new String[] { detail.contentId });
			if (detail.cursor.getCount() <= 0) {
				detail.database.execSQL("insert into newsfav2 values(?,?,?,?,?)",
						new String[] { detail.contentId, detail.title, detail.descr,detail.releaseTime, detail.thumbnail });
				detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
				Toast toast = Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				detail.database.execSQL("delete from newsfav2 where _id = ?",
						new String[] { detail.contentId });
				detail.favoriteButton.setBackgroundResource(R.drawable.favorite_off);
				Toast toast = Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT);
				toast.show();
			}

		} finally {
			if (detail.cursor != null)
				detail.cursor.close();
			dbh.close();
		}
	}
}
