/*
 * Toggles the shown rental listing in a local favourites table, housefav2, kept in house.db3 under
 * the app's files directory. Each click opens the database through DatabaseHelper and stores the
 * database and cursor on the RentSHDetail screen. It then deletes the row if the listing's id is
 * present, or otherwise inserts the id, title, address, price and a fixed type label. Finally it
 * swaps the button background and shows a toast. The finally block closes the cursor and the
 * connection after each click.
 */
package com.elnenix.findhouse;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.news.DatabaseHelper;

final class RentSHDetailFavoriteClickListener implements View.OnClickListener
{
    final RentSHDetail detail;

    RentSHDetailFavoriteClickListener(RentSHDetail rentSHDetail)
    {
        detail = rentSHDetail;
    }

    @Override
    public final void onClick(View view)
    {
        // A fresh helper and connection are made per click; nothing stays open between clicks.
        DatabaseHelper databaseHelper = new DatabaseHelper();
        databaseHelper.setPath(detail.getApplicationContext().getFilesDir().toString());
        databaseHelper.open("house.db3");
        detail.database = databaseHelper.getDatabase();
        try
        {
            // Looks up the listing by _id, the table's primary key, so at most one row can match.
            detail.cursor = detail.database.rawQuery("select * from housefav2 where _id = ?", new String[] {
                detail.houseId
            });
            if(detail.cursor.getCount() > 0)
            {
                detail.database.execSQL("delete from housefav2 where _id = ?", new String[] {
                    detail.houseId
                });
                detail.favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
                Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT).show();
            } else
            {
                // The values follow the column order of the create statement below: _id, title,
                // address, price, type.
                detail.database.execSQL("insert into housefav2 values(?,?,?,?,?)", new String[] {
                    detail.houseId, detail.houseTitle, detail.houseAddress, detail.housePrice, "二手出租"
                });
                detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
                Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
        catch(SQLiteException sqlException)
        {
            // The favourites table does not exist yet: create it and toggle again
            detail.database.execSQL("create table housefav2 (_id varchar(255) primary key,title varchar(255),address varchar(255),price varchar(255),type varchar(255))");
            // The table was just created and is empty, so this pass takes the insert branch. An
            // exception raised inside this block is not caught here and reaches the caller after
            // finally runs.
            detail.cursor = detail.database.rawQuery("select * from housefav2 where _id = ?", new String[] {
                detail.houseId
            });
            if(detail.cursor.getCount() > 0)
            {
                detail.database.execSQL("delete from housefav2 where _id = ?", new String[] {
                    detail.houseId
                });
                detail.favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
                Toast.makeText(detail, "取消收藏", Toast.LENGTH_SHORT).show();
            } else
            {
                detail.database.execSQL("insert into housefav2 values(?,?,?,?,?)", new String[] {
                    detail.houseId, detail.houseTitle, detail.houseAddress, detail.housePrice, "二手出租"
                });
                detail.favoriteButton.setBackgroundResource(R.drawable.button_favorite);
                Toast.makeText(detail, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
        finally
        {
            // Closes the cursor stored on the screen by either branch, then the connection.
            if(detail.cursor != null)
                detail.cursor.close();
            databaseHelper.close();
        }
    }
}
