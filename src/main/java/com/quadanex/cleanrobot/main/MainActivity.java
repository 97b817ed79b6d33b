/*
 * Launcher screen that lists four robot models as cards. BaseActivity's onCreate calls initViews,
 * which builds the whole screen. Tapping a card starts ActivityConfigTip with that card's device
 * type code in the connect_device_type extra.
 */
package com.quadanex.cleanrobot.main;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.RobotListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelp;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 扫地机列表，点击卡片进入配网
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.rv_robot_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Wrapped in an ArrayList because Arrays.asList has a fixed size, and the adapter's
        // addData and delAllData edit the very list they are given (see RobotListAdpTest). The
        // order here sets the card order.
        RobotListAdp adapter = new RobotListAdp(this, new ArrayList<>(Arrays.asList(
                ActivityConfigHelp.DEVICE_TYPE_260S, ActivityConfigHelp.DEVICE_TYPE_300S,
                ActivityConfigHelp.DEVICE_TYPE_200S, ActivityConfigHelp.DEVICE_TYPE_350)));
        adapter.setOnItemClickListener((item, position) -> {
            Intent intent = new Intent(mContext, ActivityConfigTip.class);
            // The tapped item's code, which ActivityConfigTip and MainActivityTest read back with
            // getIntExtra.
            intent.putExtra("connect_device_type", item);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Required by the View.OnClickListener that BaseActivity implements; card taps come through
     * the adapter listener instead.
     */
    @Override
    public void onClick(View view) {

    }
}
