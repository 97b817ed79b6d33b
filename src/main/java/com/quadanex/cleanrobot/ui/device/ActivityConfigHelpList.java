/*
 * Lets the user pick one of two robot models, then opens the next setup screen with that model's
 * code in the "connect_device_type" extra. The "type_key" extra, read once in initViews, decides
 * the target. TYPE_TRIP, the default, opens the help screen. Any other value, TYPE_ADD included,
 * opens the indicator-light screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * 配网帮助
 */

public class ActivityConfigHelpList extends BaseActivity {

    public static final String TYPE_EXTRA = "type_key";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_TRIP = 2;
    private int type = TYPE_TRIP;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help_list);
        setTitleName(R.string.device_connect_device_type);
        type = getIntent().getIntExtra(TYPE_EXTRA, TYPE_TRIP);

        // Only these two rows get this listener, so each click sets exactly one model code.
        findViewById(R.id.dev_260s_layout).setOnClickListener(this);
        findViewById(R.id.dev_300s_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (type == TYPE_TRIP) {
            intent = new Intent(this, ActivityConfigHelp.class);
        } else {
            intent = new Intent(this, ActivityConfigTip.class);
        }

        int id = view.getId();
        if (id == R.id.dev_260s_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_260S);
        }
        if (id == R.id.dev_300s_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_300S);
        }
        startActivity(intent);
    }
}
