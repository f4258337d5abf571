/*
 * Opens a long-press screen for a row of the group list. A member row stores the group and child
 * indices in the fragment and starts memberLongPressIntent with request code 103; a group row
 * stores the group index and starts groupLongPressIntent with 102. The fragment's groups and
 * children lists supply the values passed as string-array extras.
 */
package com.obvarex.android.familytrackerbd;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.Map;

class GroupListLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupListFragment groupListFragment;

    GroupListLongClickListener(GroupListFragment groupList) {
        groupListFragment=groupList;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position,
                                   long id) {
        // The row type is read from id, then the flat position is converted to a packed position
        // to get the indices.
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            long packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
            groupListFragment.groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
            groupListFragment.childPosition = ExpandableListView.getPackedPositionChild(packedPos);
            Log.d("FamilyTrackerBD","---Child longpress:" + groupListFragment.groupPosition + ":" + groupListFragment.childPosition);

            // Pass member info
            Map<String, String> curChildMap = groupListFragment.children.get(groupListFragment.groupPosition).get(
                    groupListFragment.childPosition);
            // LongPressMemberActivity uses the order {nn, ai, ph} as the shown name, the id
            // compared with the device id, and the phone; a missing key puts null in the array.
            groupListFragment.memberLongPressIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_memberInfo", new String[]{curChildMap.get("nn"),
                    curChildMap.get("ai"), curChildMap.get("ph")});
            groupListFragment.startActivityForResult(groupListFragment.memberLongPressIntent, 103);

            // Returning true consumes the long press; rows of any other type return false below.
            return true;
        } else if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            long packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
            groupListFragment.groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
            Log.d("FamilyTrackerBD","---Group longpress:" + groupListFragment.groupPosition);

            // Pass group info
            groupListFragment.groupLongPressIntent.putExtra("com.obvarex.android.familytrackerbd.intentExtraName_groupInfo",
                    new String[]{groupListFragment.groups.get(groupListFragment.groupPosition).get("gnm"),
                            groupListFragment.groups.get(groupListFragment.groupPosition).get("gno"),
                            groupListFragment.groups.get(groupListFragment.groupPosition).get("gpd"),
                            groupListFragment.groups.get(groupListFragment.groupPosition).get("gai")});
            // The extra set just above holds gnm, gno, gpd and gai in that order;
            // LongPressGroupActivity needs exactly four entries and compares the fourth with the
            // device id to decide whether edit and delete stay visible.
            groupListFragment.startActivityForResult(groupListFragment.groupLongPressIntent, 102);

            return true;
        }
        return false;
    }
}
