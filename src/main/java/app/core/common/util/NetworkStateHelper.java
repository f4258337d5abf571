package app.core.common.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.obvarex.android.familytrackerbd.bean.ResponseBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Speaks the tracker server's JSON API. A reply is parsed as a ResponseBean and sent to a handler as
 * the caller's message; a failed exchange is sent as 198 (server error: not 2xx or not a
 * ResponseBean) or 199 (download error: the connection failed). okhttp calls back on its own
 * threads, and the handler brings the reply to its looper.
 */
public class NetworkStateHelper {

    public static OkHttpClient httpClient = new OkHttpClient();

    public final Context context;
    /**
     * Receives the replies that carry no handler of their own: the route download (message 86).
     */
    public Handler handler;

    public NetworkStateHelper(Context context) {
        this.context = context;
    }

    public static void prepareClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
    }

    /**
     * Posts the bean as JSON; the reply arrives as message what on target.
     */
    public void postRequest(String url, Object bean, final int what, final Handler target) {
        RequestBody body = RequestBody.create(JSON.toJSONString(bean),
                MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder().url(url).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FamilyTrackerBD", "Request failed: " + call.request().url(), e);
                target.sendEmptyMessage(199);
            }

            @Override
            public void onResponse(Call call, Response response) {
                sendReply(response, what, target);
            }
        });
    }

    /**
     * Sends the ResponseBean in response as message what, or 198/199 when there is none.
     */
    public void sendReply(Response response, int what, Handler target) {
        ResponseBean responseBean = null;
        int reply = 198;
        try {
            if (response.isSuccessful()) {
                responseBean = JSON.parseObject(response.body().string(), ResponseBean.class);
                if (responseBean != null) {
                    reply = what;
                }
            }
        } catch (IOException e) {
            Log.e("FamilyTrackerBD", "Reply not read: " + response.request().url(), e);
            reply = 199;
        } catch (JSONException e) {
            Log.e("FamilyTrackerBD", "Reply not a ResponseBean: " + response.request().url(), e);
        } finally {
            response.close();
        }
        target.obtainMessage(reply, responseBean).sendToTarget();
    }
}
