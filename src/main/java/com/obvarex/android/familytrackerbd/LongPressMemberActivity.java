/*
 * Options screen for a long-pressed member, carrying {nickname, id, phone} in a string-array
 * extra. isSelf compares the id with this device's id and decides whether edit covers the nickname
 * or only the phone. The edit, delete, cancel and confirm listeners read and set these fields, and
 * confirm may write a phone into the database opened here.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LongPressMemberActivity extends Activity {

    Context context;
    TrackerDatabase database;
    EditText nicknameInput;
    EditText phoneInput;
    String[] memberInfo;
    boolean isSelf;
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longpress_member);
        context = this;
        database = new TrackerDatabase(this);
        // Opened before the extra is checked, and onDestroy closes it, also when the screen
        // finishes early.
        database.open();

        memberInfo = getIntent().getStringArrayExtra("com.obvarex.android.familytrackerbd.intentExtraName_memberInfo");
        // Entries beyond three are ignored; fewer closes the screen with no result set.
        if (memberInfo == null || memberInfo.length < 3) {
            finish();
            return;
        }
        setTitle(memberInfo[0]);

        isSelf=memberInfo[1].equals(AppUtils.getDeviceId(this));
        nicknameInput = ((EditText) findViewById(R.id.etNickname));
        nicknameInput.setText(memberInfo[0]);
        phoneInput = ((EditText) findViewById(R.id.etPhone));
        phoneInput.setText(memberInfo[2]);

        ((LinearLayout) findViewById(R.id.llContent)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.llEdit)).setOnClickListener(new EditMemberClickListener(this));
        ((LinearLayout) findViewById(R.id.llDelete)).setOnClickListener(new DeleteMemberClickListener(this));
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new CancelMemberClickListener(this));
        ((Button) findViewById(R.id.btnConfirm)).setOnClickListener(new ConfirmMemberClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null) {
            database.close();
        }
    }
}
