/*
 * Shows the indicator-light step of network setup. Tapping the confirmation row enables the next
 * button, and the next button opens the Wi-Fi setup screen with the connect mode and model code
 * received here. initViews must run before setListeners, because the listeners go on views that
 * initViews looks up. A countdown helper can run a background thread that rewrites the light tip
 * once a second, doing the view work on the UI thread, and onDestroy interrupts that thread.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 指示灯显示
 */

public class ActivityConfigTip extends BaseActivity {

    private static final String TAG = "ActivityConfigTip";
    /**
     * Taken from the incoming "connect_mode" extra (1 when absent) and passed on to ActivityWifiConfig.
     */
    private int mConnectMode = 1;
    private RelativeLayout mCheckLayout;
    private ImageView mCheckImage;
    private Button mNextButton;
    private TextView mTvConfig;
    private TextView mLightText;
    /**
     * Kept so onDestroy can interrupt the countdown. It stays null until startCountDown runs and
     * is set back to null in onDestroy.
     */
    private Thread mCountDownThread;
    /**
     * The countdown length in seconds. The loop also shows 0, so it makes 4 updates, from 3 down
     * to 0.
     */
    private static final int COUNT_DOWN_TIME = 3;
    private AppCompatImageView configImage;

    private int deviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_tip);

        setTitleName(R.string.device_config_network);
        mCheckImage = findViewById(R.id.config_check_image);
        mCheckLayout = findViewById(R.id.config_check_layout);
        mNextButton = findViewById(R.id.config_next_button);
        mLightText = findViewById(R.id.config_light_text);
        configImage = findViewById(R.id.config_image);
        mTvConfig = findViewById(R.id.config_text);

        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 1);
            // Defaults to 1 when the extra is missing. Only 260S changes the image and texts.
            deviceType = intent.getIntExtra("connect_device_type", 1);
            if (deviceType == ActivityConfigHelp.DEVICE_TYPE_260S) {
                configImage.setImageResource(R.mipmap.img_device_config_m1s);
                mTvConfig.setText(R.string.device_config_guide_press_m1s);
                mLightText.setText(R.string.device_config_light_tip_m1s);
            }
        }
    }

    @Override
    protected void setListeners() {
        mNextButton.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.config_check_layout:
                // Tapping only ever enables the button. A second tap sets the same image again and
                // does not disable it.
                mCheckImage.setImageResource(R.drawable.icon_check);
                mNextButton.setEnabled(true);
                break;
            case R.id.config_next_button:
                // Passes on the mode and model code as received, or their defaults when the extras
                // were missing.
                Intent intent = new Intent(this, ActivityWifiConfig.class);
                intent.putExtra("connect_mode", mConnectMode);
                intent.putExtra("connect_device_type", deviceType);
                startActivity(intent);
                break;
        }
    }

    private void startCountDown() {
        mCountDownThread = new Thread() {
            @Override
            public void run() {
                // Counts i from 3 down to 0 and sleeps one second after each update, including
                // after 0, so the run lasts about 4 seconds.
                for (int i = COUNT_DOWN_TIME; i >= 0; --i) {
                    updateView(i);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mCountDownThread.start();
    }

    private void updateView(final int i) {
        // Runs on the UI thread because this is called from the countdown thread and it touches
        // views.
        runOnUiThread(() -> {
            String prefixTip;
            // DEVICE_TYPE_200GD uses the white-light tip, and every other code uses the general
            // one.
            if (deviceType != ActivityConfigHelp.DEVICE_TYPE_200GD) {
                prefixTip = getString(R.string.device_config_light_tip);
            } else {
                prefixTip = getString(R.string.device_config_white_light_tip);
            }
            String tip = " ( " + i + "s )";
            // While counting, the span starts at the prefix length, so only the " ( 3s )" part is
            // black: with a 10-character prefix and i = 3, the text is 17 characters and the span
            // covers 10 to 17. At 0 the start stays 0, the whole text turns black, and only then
            // is the check row enabled.
            int length = 0;
            if (i == 0) {
                mCheckLayout.setEnabled(true);
            } else {
                length = prefixTip.length();
            }
            SpannableString spannableString = new SpannableString(prefixTip + tip);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(span, length, (prefixTip + tip).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLightText.setText(spannableString);
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts the countdown thread if one was started, then clears the reference before the
        // base class tears down.
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
        super.onDestroy();
    }
}
