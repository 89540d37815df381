/*
 * Dialog button listener tied to a NewHouseList screen; its click handler is empty, so a press has
 * no effect beyond what the dialog itself does.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

final class NewHouseListDialogClickListener implements DialogInterface.OnClickListener
{
    final NewHouseList list;

    NewHouseListDialogClickListener(NewHouseList sellhouselist)
    {
        list = sellhouselist;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
