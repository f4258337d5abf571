/*
 * Switches the member long-press screen to delete confirmation: hides the option rows and edit
 * fields, shows the content area, and sets action so confirm finishes with result 7.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.LinearLayout;

class DeleteMemberClickListener implements View.OnClickListener {

    final LongPressMemberActivity activity;

    DeleteMemberClickListener(LongPressMemberActivity memberActivity) {
        activity=memberActivity;
    }

    @Override
    public void onClick(View v) {
        ((LinearLayout) activity.findViewById(R.id.llEdit)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llDelete)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llContent)).setVisibility(View.VISIBLE);
        ((LinearLayout) activity.findViewById(R.id.llEditContent)).setVisibility(View.GONE);
        activity.action = "delete";
    }

}
