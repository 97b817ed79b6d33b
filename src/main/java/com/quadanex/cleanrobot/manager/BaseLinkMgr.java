/*
 * Polls a server endpoint about once a second until it reports that the robot holding this bind
 * key is bound, then publishes the robot id and serial number on EventBus. bindConfirm sends one
 * POST carrying the bind key, the user's token and a factory id. Every network failure and every
 * answer that is not a success with a result goes through retryBindConfirm, which schedules the
 * next bindConfirm on the handler made in the constructor. retryCount, the stopConnectServer flag
 * and the last WeakHandler passed in are shared across these calls, and progress messages go to
 * that WeakHandler. Polling ends on success, at the retry limit, or after setStopLoop.
 */
package com.quadanex.cleanrobot.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.robotdraw.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫地机连接轮询管理
 */
public class BaseLinkMgr {

    public static final String TAG = "BaseLinkMgr";

    protected Context context;

    protected String bindKey;

    /**
     * Only setStopLoop writes this in this class. Once it is true, no scheduled retry sends
     * another request.
     */
    protected boolean stopConnectServer;

    //连接服务器API请求回调次数
    private int retryCount;

    //监听服务器连接
    private WeakHandler mHandler;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object, which must have one. Retries therefore run on that thread, not on OkHttp's
     * callback thread.
     */
    protected Handler handler;

    protected int uid;

    public BaseLinkMgr(Context context, int uid) {
        this.context = context;
        this.uid = uid;
        handler = new Handler();
    }

    /**
     * Creates the key on the first call and returns the same value afterwards. The request URL
     * reads the field directly.
     */
    public String getBindKey() {
        if (bindKey == null) {
            bindKey = new PwdProcessMgr().createBindKey();
        }
        return bindKey;
    }

    /**
     * 服务器连接确认
     */
    public void bindConfirm(String uid, boolean isFirst, WeakHandler mHandler) {
        // Replaces the stored WeakHandler on every call. Retries pass this field back in, so they
        // keep reporting to the last handler given.
        this.mHandler = mHandler;
        // A first call resets the count to 0 and each retry adds one. The request with retryCount
        // 61 is the last: if it fails, retryBindConfirm gives up, for 62 requests in all.
        if (isFirst) {
            retryCount = 0;
        } else {
            retryCount++;
        }

        // A new client is built for every request, with 20 second connect, write and read
        // timeouts. The next poll is scheduled only after this call ends, so a slow attempt delays
        // it.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
        // The POST sends an empty JSON body, and the key travels in the query string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        String DATA_URL = Constants.MQTT_HTTP_SERVER_URL + "/sweeper-robot-center/app/bind_confirm?bindKey=" + bindKey;
        LogUtils.i(TAG, "10、receive ApConfigMessage -> rs_cmd : " + uid + "  data : " + DATA_URL + " ,retryCount: " + retryCount + " ,stopConnectServer:" + stopConnectServer);
        String token = SharedPrefUtil.getFromCache(context, "user_info", "token");

        // Only the first request sends message 9, which holds the uid, factory id, URL and token.
        // Later retries skip it.
        if (mHandler != null && retryCount == 0) {
            String content = "uid:" + uid + " ,factoryId:" + SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1004") + " ,url:" + DATA_URL + " ,token:" + token;
            Message message = new Message();
            message.what = 9;
            message.obj = content;
            mHandler.sendMessage(message);
        }

        httpClient.newCall(new Request.Builder()
                .url(DATA_URL)
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1004"))
                .addHeader("id", uid)
                .addHeader("authorization", token)
                .post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("info", "bind key 轮询失败1110==" + e.getMessage());
                // Only network failures can trigger this. When the request numbered 45 fails,
                // EventMsg 7 is posted once and polling still continues.
                if (retryCount == 45) {
                    EventBus.getDefault().post(new EventMsg(7));
                }
                // Reads the field, not the parameter, so a handler swapped in by a later
                // bindConfirm call receives the report.
                if (BaseLinkMgr.this.mHandler != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = e.getMessage() + ",ip:" + CheckNetWork.getIPAddress(context);
                    BaseLinkMgr.this.mHandler.sendMessage(message);
                }
                retryBindConfirm(uid);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into res. Both the message 4 report and the JSON parse use
                // this string.
                String res = response.body().string();
                if (BaseLinkMgr.this.mHandler != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = res;
                    BaseLinkMgr.this.mHandler.sendMessage(message);
                }
                LogUtils.i(TAG, "bind key 轮询 res=" + res);
                // Bad JSON, a missing "code", or a missing robotId or sn lands in the catch, which
                // polls again like any other unbound answer.
                try {
                    JsonObject mainJson = new JsonParser().parse(res).getAsJsonObject();
                    if (mainJson == null) {
                        retryBindConfirm(uid);
                        return;
                    }
                    int code = mainJson.get("code").getAsInt();
                    // Only code 0 with a result object counts as bound. That path posts EventMsg 3
                    // with robotId and sn and schedules no further retry, which ends the polling.
                    if (code == 0) {
                        JsonElement resultElement = mainJson.get("result");
                        if (resultElement == null) {
                            retryBindConfirm(uid);
                            return;
                        }
                        JsonObject result = resultElement.getAsJsonObject();
                        int robotId = result.get("robotId").getAsInt();
                        String sn = result.get("sn").getAsString();
                        EventBus.getDefault().post(new EventMsg(3, robotId, sn));
                    } else {
                        retryBindConfirm(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retryBindConfirm(uid);
                }
            }
        });
    }

    //连接服务器失败则重新调用API接口
    private void retryBindConfirm(String uid) {
        // Gives up only when the count has passed 60 and polling was not stopped, posting both the
        // integer 2 and an EventMsg 2 with empty strings. When polling is stopped, the code falls
        // through and the delayed task does nothing.
        if (retryCount > 60 && !stopConnectServer) {
            LogUtils.i("info", "bind key 轮询失败0==2");
            //连接服务器失败
            EventBus.getDefault().post(2);
            EventBus.getDefault().post(new EventMsg(2, "", ""));
            return;
        }
        // Waits one second after the current answer before the next request. The stop flag is
        // checked again when the task runs, so setStopLoop also cancels a retry that is already
        // scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!stopConnectServer)
                    bindConfirm(uid, false, mHandler);
            }
        }, 1000);
    }

    /**
     * Takes effect at the next scheduled retry. A request already in flight still completes and
     * can still post its success event.
     */
    public void setStopLoop() {
        stopConnectServer = true;
    }
}
