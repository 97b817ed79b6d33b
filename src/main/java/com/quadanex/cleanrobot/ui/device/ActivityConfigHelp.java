/*
 * Shows the network-setup help screen and defines the integer codes that identify robot models for
 * the device screens and the robot list. initViews loads the layout, then reads the
 * "connect_device_type" extra, which defaults to 0. Only DEVICE_TYPE_300S swaps in a different
 * second help text and three other images; every other code keeps the layout's defaults. onClick
 * does nothing.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 配网帮助
 */

public class ActivityConfigHelp extends BaseActivity {

    private TextView tvConfigHelp1;
    private TextView tvConfigHelp2;
    private ImageView imageFirst;
    private ImageView imageSecond;
    private ImageView imageFour;

    private int deviceType;
    /**
     * Model codes carried in the "connect_device_type" extra. The four used as case labels in
     * RobotListAdp's switch must stay distinct, or that switch will not compile.
     */
    public static final int DEVICE_TYPE_200A = 1;
    public static final int DEVICE_TYPE_200A2 = 2;
    public static final int DEVICE_TYPE_200G = 10;
    public static final int DEVICE_TYPE_200GD = 13;
    public static final int DEVICE_TYPE_200GD2 = 17;
    public static final int DEVICE_TYPE_200S = 4;
    public static final int DEVICE_TYPE_200V = 5;
    public static final int DEVICE_TYPE_200VD = 16;
    public static final int DEVICE_TYPE_260 = 9;
    public static final int DEVICE_TYPE_260S = 41;
    public static final int DEVICE_TYPE_300 = 6;
    public static final int DEVICE_TYPE_300S = 7;
    public static final int DEVICE_TYPE_300V = 8;
    public static final int DEVICE_TYPE_350 = 24;
    public static final int DEVICE_TYPE_400 = 30;


    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help);
        setTitleName(R.string.device_connect_help);
        tvConfigHelp1 = findViewById(R.id.tv_config_help1);
        tvConfigHelp2 = findViewById(R.id.tv_config_help2);
        imageFirst = findViewById(R.id.image_first);
        imageSecond = findViewById(R.id.image_second);
        imageFour = findViewById(R.id.image_four);
        // 0 matches none of the model codes above, so a missing extra shows the default help.
        deviceType = getIntent().getIntExtra("connect_device_type", 0);
        if (deviceType == DEVICE_TYPE_300S) {
            tvConfigHelp2.setText(R.string.device_bind_device_press);
            imageFirst.setImageResource(R.drawable.help_1);
            imageSecond.setImageResource(R.drawable.help_2);
            imageFour.setImageResource(R.drawable.help_4);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
