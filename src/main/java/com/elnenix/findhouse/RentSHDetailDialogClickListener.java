/*
 * Dialog button listener tied to a RentSHDetail screen; its click handler is empty, so a press has
 * no effect beyond what the dialog itself does.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

final class RentSHDetailDialogClickListener implements DialogInterface.OnClickListener
{

    final RentSHDetail detail;

    RentSHDetailDialogClickListener(RentSHDetail rentshdetail)
    {
        detail = rentshdetail;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
