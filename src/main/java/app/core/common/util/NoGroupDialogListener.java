package app.core.common.util;

import android.content.DialogInterface;

import com.obvarex.android.familytrackerbd.MainActivity4;

/**
 * The "no group" dialog's OK: opens the group screen and closes the dialog.
 */
public class NoGroupDialogListener implements DialogInterface.OnClickListener {

    final MainActivity4 activity;

    public NoGroupDialogListener(MainActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity4.openGroupActivity(activity);
        dialog.dismiss();
    }
}
