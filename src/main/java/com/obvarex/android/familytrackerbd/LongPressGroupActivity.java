/*
 * Options screen started for a long-pressed group, carrying {name, number, password, creator id}
 * in a string-array extra. It offers invite, edit and delete rows; their listeners change which
 * sections show and set action, and ConfirmGroupClickListener reads groupInfo and the two edit
 * fields to build the result. The caller receives 3 for invite, 4 with the new name and password
 * for edit, 5 for delete, or RESULT_CANCELED.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LongPressGroupActivity extends Activity {

    Context context;
    String[] groupInfo;
    EditText groupNameInput;
    EditText groupPwdInput;
    private EditText groupNoInput;
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longpress_group);
        context = this;

        groupInfo = getIntent().getStringArrayExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo");
        // Exactly four entries are needed because index 3 is read below; otherwise the screen
        // closes with no result set.
        if (groupInfo == null || groupInfo.length != 4) {
            finish();
            return;
        }
        setTitle(groupInfo[0]);

        // Only the device whose id matches groupInfo[3] keeps edit and delete; others can only
        // invite or cancel.
        if (!groupInfo[3].equals(AppUtils.getDeviceId(this))) {
            // Hide "Edit" and "Delete" for non-creator
            ((LinearLayout) findViewById(R.id.llEdit)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.llDelete)).setVisibility(View.GONE);
        }
        groupNameInput = ((EditText) findViewById(R.id.etGroupName));
        groupPwdInput = ((EditText) findViewById(R.id.etGroupPwd));
        groupNoInput = ((EditText) findViewById(R.id.etGroupNo));
        groupNameInput.setText(groupInfo[0]);
        groupNoInput.setText(groupInfo[1]);
        groupPwdInput.setText(groupInfo[2]);
        // The group number is shown but cannot be changed, and confirm never returns it; the
        // content area is then hidden until edit or delete is chosen.
        groupNoInput.setEnabled(false);

        ((LinearLayout) findViewById(R.id.llContent)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.llInvite)).setOnClickListener(new InviteClickListener(this));
        ((LinearLayout) findViewById(R.id.llEdit)).setOnClickListener(new EditGroupClickListener(this));
        ((LinearLayout) findViewById(R.id.llDelete)).setOnClickListener(new DeleteGroupClickListener(this));
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new CancelGroupClickListener(this));
        ((Button) findViewById(R.id.btnConfirm)).setOnClickListener(new ConfirmGroupClickListener(this));


    }


}
