/*
 * Binding wait screen. On creation it reads the mode and device type extras and registers for
 * EventBus. It then has BaseLinkMgr prepare a bind key and poll bind_confirm for the cached user
 * id, retrying one second after each unbound answer (see BindingTest). EventMsg type 3 shows the
 * bound robot's serial, and type 2 passes the mode and type on to ActivityConnectError and closes
 * the screen. onDestroy stops the loop and undoes the register made in initViews.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.manager.BaseLinkMgr;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.robotdraw.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配网：轮询服务器，确认扫地机已绑定
 */

public class ActivityWifiConfig extends BaseActivity implements Handler.Callback {

    private static final String TAG = "ActivityWifiConfig";
    private TextView mSnText;
    private BaseLinkMgr mLinkMgr;
    private int mConnectMode;
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_wifi_config);
        setTitleName(R.string.device_config_network);
        mSnText = findViewById(R.id.wifi_config_sn_text);
        // Both default to 0 when the extra is absent; they are only passed on to
        // ActivityConnectError.
        mConnectMode = getIntent().getIntExtra("connect_mode", 0);
        mDeviceType = getIntent().getIntExtra("connect_device_type", 0);

        // Registered before polling starts, so an event posted from the first answer reaches this
        // screen.
        EventBus.getDefault().register(this);
        // The signed-in user's id, as sign-in left it in the "user_info" cache.
        int uid = Integer.parseInt(SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", "0"));
        // With no cached uid the default "0" gives uid 0; a non-numeric value would make parseInt
        // throw.
        mLinkMgr = new BaseLinkMgr(mContext, uid);
        // Must run before bindConfirm, which sends this key as the bindKey query parameter.
        mLinkMgr.getBindKey();
        // This screen holds the callback that the WeakHandler holds only weakly.
        mLinkMgr.bindConfirm(String.valueOf(uid), true, new WeakHandler(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages from the WeakHandler arrive here on the main thread and are only logged;
        // returning true marks them handled.
        LogUtils.i(TAG, msg.what + ": " + msg.obj);
        return true;
    }

    /**
     * MAIN delivery runs the view update and startActivity on the main thread, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        if (msg.getType() == 3) {
            mSnText.setText(getString(R.string.device_bound_sn, msg.getSn()));
        } else if (msg.getType() == 2) {
            // Type 7 matches neither branch and is ignored here; polling goes on until type 2
            // arrives.
            Intent intent = new Intent(this, ActivityConnectError.class);
            intent.putExtra("connect_mode", mConnectMode);
            intent.putExtra("connect_device_type", mDeviceType);
            startActivity(intent);
            // finish leads to onDestroy, which stops the loop and unregisters.
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Cancels any queued retry, so polling does not outlive the screen.
        mLinkMgr.setStopLoop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
