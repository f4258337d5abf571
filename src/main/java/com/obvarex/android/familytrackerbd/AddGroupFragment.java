/*
 * Collects a group number, password, nickname and optional phone, then sends an add-group request
 * through ServerRequestTask with this fragment's handler. AddGroupHandler receives the reply and
 * calls onAddGroupResult, which reads the reply's "total" field and shows a toast for each
 * outcome. On success the raw reply is stored in the host GroupActivity, so the host must be a
 * GroupActivity. Views, context and device id are set in onCreateView, and a TrackerDatabase is
 * opened in onStart and closed in onStop.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private GroupActivity groupActivity;
    private EditText groupNoInput;
    private EditText groupPasswordInput;
    private EditText nicknameInput;
    private EditText phoneInput;
    private Button confirmButton;
    private CheckBox privacyCheck;
    private String groupNoText;
    private String groupPasswordText;
    private String nicknameText;
    private String phoneText;
    private String userId;
    private TrackerDatabase database;

    private View rootView;

    public static AddGroupFragment newInstance() {
        return new AddGroupFragment();
    }

    /**
     * Built with a reference to this fragment, so replies posted to it reach onAddGroupResult.
     */
    private final Handler handler = new AddGroupHandler(this);

    /**
     * Maps the reply's integer "total" to a toast. The -100 default covers replies that fail to
     * parse or lack the field: for "{}" getInt throws, resultTotal stays -100, and the last branch
     * shows the unknown message with the raw reply appended. Only 1 changes state: the whole reply
     * becomes groupActivity.allGroups and clearGroupInfo is set false before the inputs are
     * cleared.
     */
    final void onAddGroupResult(String strReply) {
        int resultTotal = -100;
        try {
            resultTotal = new JSONObject(strReply).getInt("total");
        } catch (JSONException e) {
        }

        if (resultTotal == 1) {
            groupActivity.clearGroupInfo = false;
            groupActivity.allGroups = strReply;
            AppUtils.showToast(context, context.getString(R.string.add_group_success));
            clearInputs();
        } else if (resultTotal == 0) {
            AppUtils.showToast(context, context.getString(R.string.add_group_conflict));
        } else if (resultTotal == -1) {
            AppUtils.showToast(context, context.getString(R.string.add_group_fail));
        } else if (resultTotal == -2) {
            AppUtils.showToast(context, context.getString(R.string.add_group_error));
        } else {
            AppUtils.showToast(context, context.getString(R.string.add_group_unknown) + ":" + strReply);
        }
    }

    /**
     * Leaves the phone field alone, since its value is also kept in the PREFS_MY_PHONE preference
     * and refilled the next time the view is built.
     */
    private void clearInputs() {
        groupNoInput.setText("");
        groupPasswordInput.setText("");
        nicknameInput.setText("");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a GroupActivity; onAddGroupResult writes to
        // this reference.
        groupActivity = (GroupActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // With the privacy box unchecked the click does nothing and shows no message.
                if (privacyCheck.isChecked()) {
                    groupNoText = groupNoInput.getText().toString().trim();
                    groupPasswordText = groupPasswordInput.getText().toString().trim();
                    nicknameText = nicknameInput.getText().toString().trim();
                    phoneText = phoneInput.getText().toString().trim();
                    // Checks run in field order and stop at the first empty one, so only one toast
                    // shows; the phone is allowed to be empty.
                    if ("".equals(groupNoText)) {
                        AppUtils.showToast(context, getString(R.string.cannot_be_empty));
                        groupNoInput.setFocusable(true);
                    } else if ("".equals(groupPasswordText)) {
                        AppUtils.showToast(context, getString(R.string.cannot_be_empty));
                        groupPasswordInput.setFocusable(true);
                    } else if ("".equals(nicknameText)) {
                        AppUtils.showToast(context, getString(R.string.cannot_be_empty));
                        nicknameInput.setFocusable(true);
                    } else {
                        // The phone is saved before the request is sent, so it is prefilled next
                        // time even if the server rejects the group.
                        AppUtils.setPrefString(context, "PREFS_MY_PHONE", phoneText);
                        // The request task receives the array in this order: command, device id,
                        // group number, password, nickname, phone; the reply comes back through
                        // the handler.
                        new ServerRequestTask(context, "", handler).execute(new String[]{"ADDGROUP", userId, groupNoText, groupPasswordText, nicknameText, phoneText});
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_group, container,
                false);
        // context and userId are first set here; onClick and onAddGroupResult depend on them, so
        // they need the view to have been created.
        context = this.getActivity();
        userId = AppUtils.getDeviceId(context);

        privacyCheck = (CheckBox) rootView.findViewById(R.id.cbPrivacy);
        confirmButton = (Button) rootView.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        groupNoInput = (EditText) rootView.findViewById(R.id.etGroupNo);
        groupPasswordInput = (EditText) rootView.findViewById(R.id.etGroupPassword);
        nicknameInput = (EditText) rootView.findViewById(R.id.etNickname);
        phoneInput = (EditText) rootView.findViewById(R.id.etPhone);
        phoneInput.setText(AppUtils.getPrefString(context, "PREFS_MY_PHONE", ""));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FamilyTrackerBD", "AddGroupFragment-----------");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opened on each start and closed in onStop, so the database is held only between those
        // two calls.
        database = new TrackerDatabase(context);
        database.open();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (database != null) {
            database.close();
        }
    }
}
