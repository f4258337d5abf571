/*
 * Shows a member's name and phone, taken from the launching intent, and lets the user edit or
 * delete that member. The choice is passed back through the result code. Two intent flags shape
 * the buttons: edit stays only for the user's own entry, and delete is removed when the user is
 * both group owner and that member. As in the group popup, edit and delete first switch to a
 * done/cancel state and store the choice in pendingAction, and the done button then acts on it.
 */
package com.obvarex.android.familytrackerbd.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvarex.android.familytrackerbd.R;
import com.obvarex.android.familytrackerbd.AppUtils;
import com.obvarex.android.familytrackerbd.TrackerDatabase;

/**
 * Popup for a long-pressed member. Results: 6 means own details edited (the extra holds {name,
 * phone}), 7 means delete, and RESULT_CANCELED otherwise. It owns a TrackerDatabase from onCreate to
 * onDestroy.
 */
public class LongPressMemberActivity extends Activity {

    public Context context;
    public TrackerDatabase groupDbHelper;
    /**
     * Set from intent extras in onCreate. Both default to false when the extra is missing, which
     * hides edit and keeps delete visible.
     */
    public boolean isGroupOwner;
    public boolean isMemberSelf;

    public String[] memberInfo;
    public EditText nameEditText;
    public EditText phoneEditText;

    /**
     * Stays null until edit or delete is pressed. Done does nothing while it is null.
     */
    public String pendingAction;

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (groupDbHelper != null){
            groupDbHelper.close();
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_long_press_member);


        context = this;

        // Opening comes before the memberInfo check, so every path through onCreate leaves an open
        // helper for onDestroy to close.
        groupDbHelper = new TrackerDatabase(this);
        groupDbHelper.open();

        Intent intent = this.getIntent();
        memberInfo = intent.getStringArrayExtra(
                "com.obvarex.android.familytrackerbd.intentExtraName_memberInfo");
        // At least three entries are required. Index 0 is the name and index 2 fills the phone
        // field. Index 1 is the key for savePhone and is also what the new phone is compared
        // against.
        if (memberInfo == null || memberInfo.length < 3){
            finish();
            return;
        }

        setTitle( memberInfo[0] );

        isMemberSelf = intent.getBooleanExtra(
                "com.obvarex.android.familytrackerbd.intentExtraName_isMemberSelf",
                false);


        isGroupOwner = intent.getBooleanExtra(
                "com.obvarex.android.familytrackerbd.intentExtraName_isGroupOwner",
                false);


        nameEditText = (EditText) findViewById( R.id.member_popup_nameET );
        phoneEditText = (EditText) findViewById( R.id.member_popup_phoneET );

        nameEditText.setText(memberInfo[0]);
    
        phoneEditText.setText(memberInfo[2]);

        findViewById( R.id.group_popup_done_layout ).setVisibility(View.GONE);

        if (!isMemberSelf){
            findViewById(R.id.group_popup_edit_button).setVisibility(View.GONE);
        }
        // A group owner viewing their own entry cannot delete it from this popup. Every other
        // combination keeps the delete button.
        if (isGroupOwner && isMemberSelf){
            findViewById(R.id.group_popup_delete_button).setVisibility(View.GONE);
        }

        findViewById(R.id.group_popup_edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the group popup there is no invite button here. Edit mode hides edit,
                // delete and the edit-link button and shows done/cancel.
                findViewById(R.id.group_popup_edit_button).setVisibility(View.GONE);
                findViewById(R.id.group_popup_delete_button).setVisibility(View.GONE);

                findViewById(R.id.group_popup_done_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.group_popup_edit_link_button).setVisibility(View.GONE);

                pendingAction = "edit";
            }
        });

        findViewById(R.id.group_popup_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete mode hides the copy button and keeps the fields as they are. Done then
                // returns code 7 with no data intent.
                findViewById(R.id.group_popup_edit_button).setVisibility(View.GONE);
                findViewById(R.id.group_popup_delete_button).setVisibility(View.GONE);

                findViewById(R.id.group_popup_done_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.group_popup_copy_button).setVisibility(View.GONE);
                pendingAction = "delete";
            }
        });

        findViewById(R.id.group_popup_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById( R.id.group_popup_done_button ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("delete".equals(pendingAction)){
                    setResult(7);

                }else if ("edit".equals(pendingAction)){
                    // The phone is trimmed before sanitizing, and the name below is trimmed the
                    // same way, so surrounding spaces never reach the result or the database.
                    final String newEscapedPhone = AppUtils.sanitizeText(phoneEditText.getText().toString().trim());

                    if(isMemberSelf){
                        final String newEscapedMemberName = AppUtils.sanitizeText(nameEditText.getText().toString().trim());

                        // For the user's own entry the checks run in order: empty name, then a
                        // name containing "<:>", then empty phone. The first failure shows a
                        // toast, focuses that field and keeps the popup open.
                        if("".equals(newEscapedMemberName)){
                            Toast.makeText(
                                    context,
                                    R.string.default_member_name_not_empty_toast_text,
                                    Toast.LENGTH_SHORT).show();
                            nameEditText.requestFocus();
                            return;
                        }else if (newEscapedMemberName.contains("<:>")){
                            Toast.makeText(
                                    context,
                                    R.string.separator_is_not_allowed_in_value,
                                    Toast.LENGTH_SHORT).show();
                            nameEditText.requestFocus();
                            return;
                        }else if("".equals(newEscapedPhone)){
                            Toast.makeText(
                                    context,
                                    R.string.default_member_name_not_empty_toast_text,
                                    Toast.LENGTH_SHORT).show();
                            phoneEditText.requestFocus();
                            return;
                        }

                        // The result counts as unchanged only if both values match. For example,
                        // name "Ana" kept and phone equal to memberInfo[1] gives RESULT_CANCELED,
                        // while changing either one returns code 6 with both new values.
                        if(newEscapedMemberName.equals(memberInfo[0])
                                && newEscapedPhone.equals(memberInfo[1])
                                ){
                            setResult(RESULT_CANCELED);
                        }else{
                            Intent intent = new Intent();
                            String[] data = {
                                    newEscapedMemberName
                                    ,newEscapedPhone
                            };
                            intent.putExtra(
                                    "com.obvarex.android.familytrackerbd.intentExtraName_memberInfo"
                                    ,data);
                            setResult(6, intent);
                        }

                    }else{
                        // For someone else's entry the phone is written directly through the open
                        // helper, keyed by memberInfo[1]. The popup then returns RESULT_CANCELED
                        // with no data.
                        groupDbHelper.savePhone(
                                memberInfo[1],
                                newEscapedPhone);
                        setResult(RESULT_CANCELED);
                    }

                }else{
                    // Done with no chosen action returns without finishing, so the popup stays
                    // open and no result is set.
                    return;
                }
                finish();
            }
        });

    }


}
