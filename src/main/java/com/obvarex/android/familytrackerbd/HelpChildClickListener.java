/*
 * Child click listener for the help list that consumes no child clicks.
 */
package com.obvarex.android.familytrackerbd;

import android.view.View;
import android.widget.ExpandableListView;

class HelpChildClickListener implements ExpandableListView.OnChildClickListener {

    final HelpActivity helpActivity;

    HelpChildClickListener(HelpActivity act) {
        helpActivity = act;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // false lets the expandable list apply its default child-click behavior.
        return false;
    }
}
