/*
 * Switches the member long-press screen into edit mode by hiding the option rows and delete hint,
 * showing the content area, and setting action to "edit" for the confirm listener.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditMemberClickListener implements View.OnClickListener {

    final LongPressMemberActivity activity;

    EditMemberClickListener(LongPressMemberActivity memberActivity) {
        activity=memberActivity;
    }

    @Override
    public void onClick(View v) {
        ((LinearLayout) activity.findViewById(R.id.llDelete)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llEdit)).setVisibility(View.GONE);
        ((LinearLayout) activity.findViewById(R.id.llContent)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.tvDeleteHint)).setVisibility(View.GONE);
        // For another member only the phone is editable: the nickname label and field are hidden
        // and the phone label is changed, matching confirm, which then saves just the phone.
        if (!activity.isSelf) {
            activity.findViewById(R.id.tvNickname).setVisibility(View.GONE);
            activity.findViewById(R.id.etNickname).setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.tvPhone)).setText(R.string.mobile_number);
        }
        activity.action = "edit";
    }

}
