package tracking.event;

import android.app.Activity;
import android.view.View;

import com.obvarex.android.familytrackerbd.R;

/**
 * Shows MainActivity4's member buttons (call, navigation, replay) for the last action, kept in
 * static state like ActionButtonVisibility: a chosen group hides all three, the user's own entry
 * shows replay only, and another member shows all three.
 */
public class ActionTracker {

    private static String currentAction; // null until the first action

    public static void onAction(Activity activity, String action) {
        currentAction = action;
        onActivityStart(activity);
    }

    /**
     * Re-applies the last action; before any action all three buttons are hidden.
     */
    public static void onActivityStart(Activity activity) {
        boolean myself = "ACTION_MEMBER_CLICKED_MYSELF".equals(currentAction);
        boolean others = "ACTION_MEMBER_CLICKED_OTHERS".equals(currentAction);
        setVisibility(activity, R.id.button_phone_call, others);
        setVisibility(activity, R.id.button_navigation, others);
        setVisibility(activity, R.id.button_replay_switch, myself || others);
    }

    private static void setVisibility(Activity activity, int id, boolean visible) {
        activity.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
