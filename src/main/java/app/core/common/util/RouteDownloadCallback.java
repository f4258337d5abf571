package app.core.common.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the reply of a route download to the helper's handler as message 86 (a ResponseBean);
 * failures arrive there as 198 or 199.
 */
public class RouteDownloadCallback implements Callback {

    final NetworkStateHelper helper;

    public RouteDownloadCallback(NetworkStateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("FamilyTrackerBD", "Route download failed: " + call.request().url(), e);
        helper.handler.sendEmptyMessage(199);
    }

    @Override
    public void onResponse(Call call, Response response) {
        helper.sendReply(response, 86, helper.handler);
    }
}
