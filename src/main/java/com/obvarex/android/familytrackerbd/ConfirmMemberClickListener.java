/*
 * Handles confirm on the member long-press screen by the action field set by the edit and delete
 * listeners. Delete finishes with result 7. Editing another member only stores the phone locally;
 * editing one's own entry validates the nickname and returns result 6 with the new values unless
 * nothing changed.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmMemberClickListener implements View.OnClickListener {

    final LongPressMemberActivity activity;

    ConfirmMemberClickListener(LongPressMemberActivity memberActivity) {
        activity=memberActivity;
    }

    @Override
    public void onClick(View v) {
        if ("delete".equals(activity.action)) {
            activity.setResult(7);
            activity.finish();
        } else if ("edit".equals(activity.action)) {
            String newName;
            String newPhone = AppUtils.sanitizeText(activity.phoneInput.getText().toString().trim());
            // For another member the phone is saved in the local database keyed by memberInfo[1],
            // and the caller receives RESULT_CANCELED, the same as an unchanged edit; an empty
            // phone is saved as it is.
            if (!activity.isSelf) {
                activity.database.savePhone(activity.memberInfo[1], newPhone);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else {
                newName = AppUtils.sanitizeText(activity.nicknameInput.getText().toString().trim());
                if ("".equals(newName)) {
                    AppUtils.showToast(activity.context, activity.getString(R.string.empty_member_name));
                    activity.nicknameInput.requestFocus();
                } else if (newName.equals(activity.memberInfo[0]) && newPhone.equals(activity.memberInfo[2])) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_memberInfo", new String[]{newName, newPhone});
                    activity.setResult(6, intent);
                    activity.finish();
                }
            }
        }

    }

}
