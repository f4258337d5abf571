/*
 * Receives server replies as Message objects, drops any text before the first "{" and forwards
 * message code 14205 to AddGroupFragment.onAddGroupResult; other codes are only logged.
 */
package com.obvarex.android.familytrackerbd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AddGroupHandler extends Handler {

    final AddGroupFragment fragment;

    AddGroupHandler(AddGroupFragment addGroupFragment) {
        fragment=addGroupFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null replies and replies without "{" are dropped silently, so the fragment shows no
        // toast for them; "ok{\"total\":1}" becomes "{\"total\":1}".
        String strReply = (String) msg.obj;
        if (strReply == null) {
            return;
        }
        int startpos = strReply.indexOf("{");
        if (startpos == -1) {
            return;
        }
        strReply = strReply.substring(startpos);
        switch (msg.what) {
            case 14205:
                Log.d("FamilyTrackerBD", "Add Group result:" + strReply);
                fragment.onAddGroupResult(strReply);
                break;
            default:
                Log.v("FamilyTrackerBD", "Unhandled message: " + msg.what);
                break;
        }

    }
}
