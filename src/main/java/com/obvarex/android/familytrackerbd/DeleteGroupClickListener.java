/*
 * Switches the group long-press screen to delete confirmation: hides the invite, edit and delete
 * rows and the edit fields, shows the content area, and sets action so confirm finishes with the
 * delete result.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.LinearLayout;

class DeleteGroupClickListener implements View.OnClickListener {

    final LongPressGroupActivity activity;

    DeleteGroupClickListener(LongPressGroupActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        ((LinearLayout) activity.findViewById(R.id.llInvite)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llEdit)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llDelete)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llContent)).setVisibility(View.VISIBLE);
        ((LinearLayout) activity.findViewById(R.id.llEditContent)).setVisibility(View.GONE);
        activity.action = "delete";
    }

}
