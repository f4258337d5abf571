/*
 * Lets the user create a location-sharing group and share an invitation once the server accepts
 * it. onAttach and onCreateView must run first: they store the host GroupActivity, dialog strings,
 * context, locale, device id, share intent and input views that later steps use. onClick checks
 * the inputs and starts a NEWGROUP ServerRequestTask. The reply reaches handleNewGroupResult
 * through serverHandler. On success a dialog's confirm button runs InviteDialogListener, which
 * reads groupName, groupNo, groupPassword and shareIntent straight from this fragment. onStart
 * opens a TrackerDatabase and onStop closes it.
 */
package com.obvarex.android.familytrackerbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>NewGroupFragment</code> class can provide an interface for 
 * end user to create a new group to share location.
 * Use the {@link NewGroupFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class NewGroupFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TrackerDatabase database;
	private EditText nameInput,numberInput,passwordInput,nicknameInput,phoneInput;
	private Button confirmButton;
	String groupName;
	String groupNo;
	String groupPassword;
	private String nickname;
	private String myPhone;
	private String userId;
	private String confirmText;
	private String cancelText;
	private String successMessage;
	private Context context;
	private GroupActivity activity;
	Intent shareIntent;
	private Locale locale;
	
	/**
	 * Given to each ServerRequestTask as its reply target, so server results come back to this
	 * fragment through NewGroupHandler.
	 */
	private final Handler serverHandler = new NewGroupHandler(this);

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * 
	 * @return A new instance of fragment NewGroupFragment.
	 */
	public static NewGroupFragment newInstance() {
		return new NewGroupFragment();
	}

	public NewGroupFragment() {
		// Required empty public constructor
	}

	/**
	 * Branches on the integer "total" in the JSON reply: 1 is success, 0 is a conflict, -1 a
	 * failure, -2 an error, and any other value shows the raw reply.
	 */
	final void handleNewGroupResult(String result) {
		// Stays -100 when the reply is not JSON or has no integer total, which sends it to the
		// unknown branch.
		int total=-100;
		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
			total=obj.getInt("total");
		} catch (JSONException e) {
		}
		if (total==1) {//New group.
			// On success the host activity gets its clear flag set to false and keeps the whole
			// reply as allGroups.
			activity.clearGroupInfo=false;
			activity.allGroups=result;
			AlertDialog.Builder dialog=new AlertDialog.Builder(context).setMessage(successMessage).setPositiveButton(confirmText, new InviteDialogListener(this)).setNegativeButton(cancelText, null);
			dialog.show();
			// Only the edit texts are emptied; groupName, groupNo and groupPassword keep their
			// values for InviteDialogListener when confirm is pressed.
			clearInputs();
		} else if (total==0) {
			AppUtils.showToast(context, context.getString(R.string.new_group_conflict));
		} else if (total==-1) {
			AppUtils.showToast(context, context.getString(R.string.new_group_fail));
		} else if (total==-2) {
			AppUtils.showToast(context, context.getString(R.string.new_group_error));
		} else {
			AppUtils.showToast(context, context.getString(R.string.new_group_unknown)+":"+result);
		}
	}

	/**
	 * Maps hex letters to digits by subtracting the letter's base: A–F and a–f become 0–5, and
	 * other characters are kept. For example, "3fA9c0" becomes "350920".
	 */
	private String hexLettersToDigits(String str) {
		int len=str.length();
		String out=str;
		for (int k=0;k<len;k++) {
			char c=out.charAt(k);
			if (c>='A' && c<='F') {
				// replace changes every occurrence of the letter at once, so when the loop reaches
				// a later copy it already finds a digit.
				out=out.replace(c, (char)(c-'A'+'0'));
			} else if (c>='a' && c<='f') {
				out=out.replace(c, (char)(c-'a'+'0'));
			}
		}
		return out;
	}
	
	private void clearInputs() {
		nameInput.setText("");
		numberInput.setText("");
		passwordInput.setText("");
		nicknameInput.setText("");
	}
	
	/**
	 * Fails with a ClassCastException unless the host is a GroupActivity; the dialog texts needed
	 * by handleNewGroupResult are loaded here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(GroupActivity)activity;
		confirmText = this.activity.getString(R.string.confirm);
		cancelText = this.activity.getString(R.string.cancel);
		successMessage = this.activity.getString(R.string.new_group_success);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnConfirm:
			// The name and nickname pass through sanitizeText; the number, password and phone are
			// only trimmed.
			groupName=AppUtils.sanitizeText(nameInput.getText().toString().trim());
			groupNo=numberInput.getText().toString().trim();
			groupPassword=passwordInput.getText().toString().trim();
			nickname=AppUtils.sanitizeText(nicknameInput.getText().toString().trim());
			myPhone=phoneInput.getText().toString().trim();
			
			if ("".equals(groupName)){
				AppUtils.showToast(context, getString(R.string.cannot_be_empty));
				nameInput.setFocusable(true);
				return;
			} 
			// Only the length of the group number is checked: at least 11 characters under the
			// China locale and 6 otherwise.
			if (Locale.CHINA.equals(locale)) {
				if (groupNo.length()<11) {
					AppUtils.showToast(context, getString(R.string.error_mobileno));
					return;
				}
			}else {
				if (groupNo.length()<6) {
					AppUtils.showToast(context, getString(R.string.error_mobileno));
					return;
				}
			}
			if (groupPassword.length()<4) {
				AppUtils.showToast(context, getString(R.string.atleast_4_numbers));
				passwordInput.setFocusable(true);
				return;
			} 
			if ("".equals(nickname)){
				AppUtils.showToast(context, getString(R.string.cannot_be_empty));
				nicknameInput.setFocusable(true);
				return;
			} 

			// The phone is stored even when empty; onCreateView fills the phone field from this
			// preference next time.
			AppUtils.setPrefString(context, "PREFS_MY_PHONE", myPhone);
			ServerRequestTask task=new ServerRequestTask(context,"",serverHandler);
			// The server request takes its fields in this order: command, device id, name, number,
			// password, nickname, phone.
			task.execute(new String[]{"NEWGROUP",userId, groupName,groupNo,groupPassword,nickname,myPhone});

			break;
		default:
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
		rootView=inflater.inflate(R.layout.fragment_new_group, container, false);
		// The host activity serves as the context for toasts, preferences, the dialog and the
		// database.
		context=getActivity();
		locale=Locale.getDefault();
		
		userId=AppUtils.getDeviceId(context);
		
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        
		confirmButton=(Button)rootView.findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		
		nameInput=(EditText)rootView.findViewById(R.id.etGroupName);
		numberInput=(EditText)rootView.findViewById(R.id.etGroupNo);
		passwordInput=(EditText)rootView.findViewById(R.id.etGroupPassword);
		nicknameInput=(EditText)rootView.findViewById(R.id.etNickname);
		phoneInput=(EditText)rootView.findViewById(R.id.etPhone);
		phoneInput.setText(AppUtils.getPrefString(context, "PREFS_MY_PHONE", ""));
		
		// Needs a device id of at least 15 characters; its characters 9 to 14 pass through
		// hexLettersToDigits to give the default password.
		passwordInput.setText(hexLettersToDigits(userId.substring(9, 15)));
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
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opened on each start and closed in onStop, so the database is only available while the
		// fragment is started.
		database=new TrackerDatabase(context);
		database.open();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (database!=null) database.close();
	}
}
