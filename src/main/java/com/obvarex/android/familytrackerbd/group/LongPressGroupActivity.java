/*
 * Shows a popup for a long-pressed group, built from a four-entry string array in the launching
 * intent, and reports the user's choice as a result code. Invite finishes at once with code 3.
 * Edit and delete first switch the popup to a done/cancel state and record the choice in
 * pendingAction. The done button then acts on that choice: 5 for delete, or 4 with the new name
 * when the name changed. Cancel or an unchanged name yields RESULT_CANCELED, and edit and delete
 * are hidden unless the intent marks the user as group owner.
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

public class LongPressGroupActivity extends Activity {

    public Context context;

    public EditText extraEditText;


    /**
     * Holds the name at index 0, the id at index 1 and the extra value at index 2. The length
     * check requires a fourth entry, which nothing here reads.
     */
    public String[] groupInfo;


    public EditText idEditText;


    public EditText nameEditText;


    /**
     * Stays null until edit or delete is pressed. The done handler acts only on "edit" or
     * "delete".
     */
    public String pendingAction;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_long_press_group);

        context = this;

        Intent intent = this.getIntent();
        groupInfo = intent.getStringArrayExtra(
                "com.obvarex.android.familytrackerbd.intentExtraName_groupInfo");
        // Exactly four entries are required. Any other count finishes with no result set, so the
        // caller receives RESULT_CANCELED.
        if ( groupInfo == null || groupInfo.length != 4 ){
            finish();
            return;
        }

        setTitle( groupInfo[0] );

        // The owner flag defaults to false when the extra is absent, so without it the edit and
        // delete buttons are removed.
        if ( !intent.getBooleanExtra(
                "com.obvarex.android.familytrackerbd.intentExtraName_isGroupOwner",
                false) ){
            findViewById(R.id.group_popup_edit_button).setVisibility(View.GONE);
            findViewById(R.id.group_popup_delete_button).setVisibility(View.GONE);
        }

        nameEditText = (EditText) findViewById( R.id.group_popup_nameET );
        extraEditText = (EditText) findViewById( R.id.group_popup_extraET );
        idEditText = (EditText) findViewById( R.id.group_popup_group_idET );

        nameEditText.setText(groupInfo[0]);
    
        idEditText.setText(groupInfo[1]);
        extraEditText.setText(groupInfo[2]);

        // The id is shown but locked. The done handler never reads this field, so the id cannot
        // change through this popup.
        idEditText.setEnabled(false);

        // The done/cancel area stays hidden until edit or delete switches the popup into its
        // confirm state.
        findViewById( R.id.group_popup_done_layout ).setVisibility(View.GONE);
        findViewById(R.id.group_popup_invite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "invite";
                // Code 3 is returned with no data intent, so the caller must find the group by
                // itself, for example from the array it sent.
                setResult(3);
                finish();
            }
        });
        findViewById(R.id.group_popup_edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode hides all three action buttons and the edit-link button, leaving the
                // editable name and done/cancel. Delete mode below hides the copy button instead.
                findViewById(R.id.group_popup_invite_button).setVisibility(View.GONE);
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
                findViewById(R.id.group_popup_invite_button).setVisibility(View.GONE);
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
                    setResult(5);

                }else if ("edit".equals(pendingAction)){

                    String newGroupName = nameEditText.getText().toString();
                    final String newEscapedGroupName = AppUtils.sanitizeText(newGroupName);

                    // Checks run on the escaped text, which is trimmed, so a name made only of
                    // spaces fails this test.
                    if("".equals(newEscapedGroupName)){
                        Toast.makeText(
                                context,
                                R.string.default_group_name_not_empty_toast_text,
                                Toast.LENGTH_SHORT).show();
                        nameEditText.requestFocus();
                        return;
                    }else if ( newEscapedGroupName.contains("<:>") ){
                        Toast.makeText(
                                context,
                                R.string.separator_is_not_allowed_in_value,
                                Toast.LENGTH_SHORT).show();
                        nameEditText.requestFocus();
                        return;
                    }

                    // The sanitized new name is compared with the original name. For example,
                    // "Home" left as "Home" gives RESULT_CANCELED, so the caller sees no change,
                    // while "Home 2" returns code 4.
                    if (groupInfo[0]
                            .equals(newEscapedGroupName)){
                        setResult(RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        // The result array has two entries, the new name and an empty string, not
                        // the four entries this popup received.
                        String[] data = {
                                newEscapedGroupName
                                ,""
                        };
                        intent.putExtra(
                                "com.obvarex.android.familytrackerbd.intentExtraName_groupInfo",
                                data);
                        setResult(4, intent);
                    }

                }else{
                    // Done with no chosen action returns without finishing or setting a result, so
                    // the popup stays open.
                    return;
                }
                // Finishing runs only after a result has been set by one of the branches above.
                finish();
            }
        });

    }


}
