/*
 * Shows the groups and members held in the activity's allGroups text, which AllGroupsStore parses
 * into the group and child lists behind a two-level adapter. The view first shows whatever
 * allGroups already holds, then asks the server. The handler stores the reply in allGroups and
 * redraws. Long-press results become server commands sent through the same handler, and each
 * accepted change triggers a new download. onActivityResult reads groupPosition and childPosition,
 * which must name the pressed row when the result arrives.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third page of GroupActivity: the caller's groups and their members as the server has them. A long
 * press opens LongPressGroupActivity (102) or LongPressMemberActivity (103); their results go to the
 * server, and the list is downloaded again after an accepted change.
 */
public class GroupListFragment extends Fragment {

	int groupPosition;
	int childPosition;
	List<Map<String, String>> groups;
	List<List<Map<String, String>>> children;
	Intent groupLongPressIntent;
	Intent memberLongPressIntent;
	private GroupActivity activity;
	private ExpandableListView listView;
	private SimpleExpandableListAdapter adapter;

	/**
	 * Replies of ServerRequestTask: 14206 is the group list, 14210-14213 the edit and delete results.
	 * Anything before the first '{' is dropped, as in NewGroupHandler.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String reply = (String) msg.obj;
			int braceIndex;
			// The reply is ignored when it is null, contains no '{', or arrives before
			// onCreateView has set activity.
			if (reply == null || (braceIndex = reply.indexOf("{")) == -1 || activity == null) return;
			// For example, OK{"total":1} becomes {"total":1}.
			reply = reply.substring(braceIndex);
			Log.d("FamilyTrackerBD", "GroupList result " + msg.what + ":" + reply);
			if (msg.what == 14206) {
				activity.allGroups = reply;
				showGroups();
			} else {
				// Starting at -100 means an unparsable reply, or one without total, skips the
				// success branch and is shown raw in the failure toast.
				int total = -100;
				try {
					total = new JSONObject(reply).getInt("total");
				} catch (JSONException e) {
				}
				// Only total 1 counts as accepted. The download that follows returns a group-list
				// reply, which redraws the list with the change.
				if (total == 1) {
					AppUtils.showToast(activity, activity.getString(R.string.group_change_success));
					downloadGroups();
				} else {
					AppUtils.showToast(activity, activity.getString(R.string.group_change_fail) + ":" + reply);
				}
			}
		}
	};

	public static GroupListFragment newInstance() {
		return new GroupListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (GroupActivity) getActivity();
		groupLongPressIntent = new Intent(activity, LongPressGroupActivity.class);
		memberLongPressIntent = new Intent(activity, LongPressMemberActivity.class);
		listView = new ExpandableListView(activity);
		AllGroupsStore.load(activity.allGroups);
		groups = AllGroupsStore.getGroups();
		children = AllGroupsStore.getGroupMembers();
		// The store refills the same list instances on every load, so the adapter keeps them.
		adapter = new SimpleExpandableListAdapter(activity,
				groups, android.R.layout.simple_expandable_list_item_2,
				new String[]{"gnm", "gno"}, new int[]{android.R.id.text1, android.R.id.text2},
				children, android.R.layout.simple_list_item_2,
				new String[]{"nn", "ph"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new GroupListChildClickListener(this));
		listView.setOnItemLongClickListener(new GroupListLongClickListener(this));
		showGroups();
		downloadGroups();
		return listView;
	}

	/**
	 * New group and Join group replace activity.allGroups, so the list is shown again whenever its
	 * page becomes the current one.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && listView != null) showGroups();
	}

	final void downloadGroups() {
		// The reply comes back on handler, where it replaces allGroups and redraws the list.
		new ServerRequestTask(activity, "", handler).execute(new String[]{"DOWNLOAD_GROUPS", AppUtils.getDeviceId(activity)});
	}

	private void showGroups() {
		AllGroupsStore.load(activity.allGroups);
		adapter.notifyDataSetChanged();
		// Every group is expanded after each refresh, so members show without a tap and flat list
		// positions count headers and members together.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored. So is a group index past the end, which can happen once
		// a download has shortened the list.
		if ((requestCode != 102 && requestCode != 103) || groupPosition >= groups.size()) return;
		Map<String, String> group = groups.get(groupPosition);
		String gno = group.get("gno"), gpd = group.get("gpd");
		String[] command = null;
		// Result 3 shares an invitation built from the group's name, number and password; no
		// server command is sent.
		if (requestCode == 102 && resultCode == 3) {
			final String invitation = InviteDialogListener.invitation(this, group.get("gnm"), gno, gpd);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, invitation);
			startActivity(Intent.createChooser(shareIntent, invitation));
		} else if (requestCode == 102 && resultCode == 4) {
			// The menu returns two strings, which the edit command carries after the group's
			// number and password.
			String[] info = data.getStringArrayExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo");
			command = new String[]{"HTTPCOMMAND_EDIT_GROUP", gno, gpd, info[0], info[1]};
		} else if (requestCode == 102 && resultCode == 5) {
			command = new String[]{"HTTPCOMMAND_DELETE_GROUP", gno, gpd};
		} else if (requestCode == 103 && resultCode == 6) {
			String[] info = data.getStringArrayExtra("com.obvarex.android.familytrackerbd.intentExtraName_memberInfo");
			// The member is named by the "ai" of the pressed child row, and the two returned
			// strings follow it.
			command = new String[]{"HTTPCOMMAND_EDIT_MEMBER", gno, gpd, children.get(groupPosition).get(childPosition).get("ai"), info[0], info[1]};
		} else if (requestCode == 103 && resultCode == 7) {
			command = new String[]{"HTTPCOMMAND_DELETE_MEMBER", gno, gpd, children.get(groupPosition).get(childPosition).get("ai")};
		}
		// command stays null for the share, for a canceled menu and for any other result code, so
		// nothing is sent.
		if (command != null) {
			new ServerRequestTask(activity, "", handler).execute(command);
		}
	}
}
