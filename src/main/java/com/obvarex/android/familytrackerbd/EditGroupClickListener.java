/*
 * Switches the group long-press screen into edit mode: hides the three option rows and the delete
 * hint, shows the content area with its edit fields, and sets action to "edit" so confirm
 * validates and returns the new name and password.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditGroupClickListener implements View.OnClickListener {

    final LongPressGroupActivity activity;

    EditGroupClickListener(LongPressGroupActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        ((LinearLayout) activity.findViewById(R.id.llInvite)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llEdit)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llDelete)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llContent)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.tvDeleteHint)).setVisibility(View.GONE);
        activity.action = "edit";
    }

}
