/*
 * Shows why the device connection failed and offers two ways to try again, each reopening the
 * indicator-light screen with a chosen connect mode. initViews posts a log-upload event. It then
 * builds the reason text from "config_error_type", the Android version and target SDK, and
 * "config_error_forget_ssid". It labels the button and the link from "connect_mode". onClick picks
 * the next mode by comparing a view's current label with a string resource, so the labels set in
 * initViews also decide which mode each view starts.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备连接失败亊件显示
 */

public class ActivityConnectError extends BaseActivity {

    private static final String TAG = "ActivityConnectError";
    private TextView mTextView;
    private TextView mTvErrorReason;
    private Button mButton;
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView( R.layout.activity_connect_error);
        setTitleName(getResources().getString(R.string.device_connect_error));
        // Posted before the intent is checked, so it goes out even when no intent arrived.
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));

        mButton = findViewById(R.id.device_config_wifi_try_button);
        mTextView = findViewById(R.id.device_connect_manually_text);
        mTvErrorReason = findViewById(R.id.device_connect_retry_text);
        Intent intent = getIntent();
        // With no intent, the views keep their layout texts and mDeviceType stays 0.
        if (intent == null) {
            return;
        }
        mDeviceType = intent.getIntExtra("connect_device_type", 0);
        int error = intent.getIntExtra("config_error_type", 0);
        String forgetSSID = intent.getStringExtra("config_error_forget_ssid");
        int connectMode = intent.getIntExtra("connect_mode", 0);
        if (error == 0) {
            mTvErrorReason.setText(getString(R.string.please_check_device_connect_retry));
        } else {
            // The extra step about deleting the saved hotspot appears only on Android 10 (Q) or
            // later, only when the app also targets Q or later, and only when a non-empty SSID was
            // passed; otherwise two steps are listed. Other setups get a third step about joining
            // the hotspot by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q){
                String connectionError = TextUtils.isEmpty(forgetSSID) ? "1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. " + getString(R.string.device_hot_spot) + "Lazer6-\n":
                "1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. " + getString(R.string.device_hot_spot) + "Lazer6-\n" +
                        "3. "+ getString(R.string.delet_or_forget_devioce_hotspot) + forgetSSID
                        +getString(R.string.wifi_list_of_mobile_phone_settings);
                mTvErrorReason.setText(connectionError);
            }else {
                mTvErrorReason.setText("1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. " + getString(R.string.device_hot_spot)+ "Lazer6-\n" +
                        "3. " + getString(R.string.manual_connect_device_hot_spot) + "Lazer6-");
            }
        }
        // Mode 0 labels the button for another Wi-Fi attempt and the link for manual connection.
        // Any other mode swaps the two labels.
        if (connectMode == 0) {
            mButton.setText(getString(R.string.device_config_wifi_try));
            mTextView.setText(getString(R.string.device_connect_manually));
        } else {
            mButton.setText(getString(R.string.device_connect_manually_again));
            mTextView.setText(getString(R.string.device_connect_automatically));
        }
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_config_wifi_try_button: {
                // The button repeats the current mode and the link switches it. After connect_mode
                // 0, the button restarts mode 0 and the link starts mode 1. After any other mode,
                // the button starts 1 and the link starts 0.
                if (TextUtils.equals(mButton.getText(), getString(R.string.device_connect_manually_again))) {
                    startConnectModeActivity(1);
                } else {
                    startConnectModeActivity(0);
                }
                break;
            }
            case R.id.device_connect_manually_text: {
                if (TextUtils.equals(mTextView.getText(), getString(R.string.device_connect_manually))) {
                    startConnectModeActivity(1);
                } else {
                    startConnectModeActivity(0);
                }
                break;
            }
        }
    }

    private void startConnectModeActivity(int mode) {
        Intent intent = new Intent(mContext, ActivityConfigTip.class);
        // With CLEAR_TOP, an ActivityConfigTip already in the task is brought back and the screens
        // above it, this one included, are closed, instead of another setup flow being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", mode);
        intent.putExtra("connect_device_type", mDeviceType);
        startActivity(intent);
    }
}
