/*
 * Handles the confirm button of the group long-press screen by the activity's action field, which
 * the edit and delete listeners set. Delete finishes with result 5; edit validates the name and
 * password, then finishes with result 4 and the new values, or cancels when nothing changed.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmGroupClickListener implements View.OnClickListener {

    final LongPressGroupActivity activity;

    ConfirmGroupClickListener(LongPressGroupActivity groupActivity) {
        activity=groupActivity;
    }

    @Override
    public void onClick(View v) {
        // When action is null or "invite", the click does nothing.
        if ("delete".equals(activity.action)) {
            activity.setResult(5);
            activity.finish();
        } else if ("edit".equals(activity.action)) {
            String newName = AppUtils.sanitizeText(activity.groupNameInput.getText().toString());
            String newPassword = activity.groupPwdInput.getText().toString();
            if ("".equals(newName)) {
                AppUtils.showToast(activity.context, activity.getString(R.string.empty_group_info));
                activity.groupNameInput.requestFocus();
            } else if (newPassword.length() < 4) {
                AppUtils.showToast(activity.context, activity.getString(R.string.atleast_4_numbers));
                activity.groupPwdInput.requestFocus();
            } else if (activity.groupInfo[0].equals(newName) && activity.groupInfo[2].equals(newPassword)) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else {
                Intent intent = new Intent();
                // Sent as {name, password}; the group number is not part of the result.
                intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo", new String[]{newName, newPassword});
                activity.setResult(4, intent);
                activity.finish();
            }

        }

    }

}
