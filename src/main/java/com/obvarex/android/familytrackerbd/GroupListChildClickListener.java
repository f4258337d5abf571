/*
 * Child click listener for the group list that handles no child clicks.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.ExpandableListView;

class GroupListChildClickListener implements ExpandableListView.OnChildClickListener {

    final GroupListFragment groupListFragment;

    GroupListChildClickListener(GroupListFragment frag) {
        groupListFragment=frag;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unconsumed, so the list's default child handling still
        // runs.
        return false;
    }
}
