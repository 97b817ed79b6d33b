/*
 * Robolectric test of the launch path. It resolves the activity that the manifest registers for
 * MAIN/LAUNCHER, starts it, reads the card labels in list order, and taps the first card to check
 * the intent it would start.
 */
package com.quadanex.cleanrobot.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheRobotsAndATapOpensTheTipScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Fails if the manifest names another launcher activity.
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // After setup() (create, start, resume, visible) the RecyclerView has laid out its cards,
        // so their child views can be read directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_robot_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_robot_list)).getText().toString());
        }
        // Follows the order of the list in MainActivity.
        assertEquals(Arrays.asList("Lazer 6", "Lazer 4", "TG50 Pro", "H9 / H9+"), names);

        // The click reaches the adapter's item listener; Robolectric records the started intent
        // instead of opening the screen.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityConfigTip.class.getName(), next.getComponent().getClassName());
        // 41 is the first code in MainActivity's list, DEVICE_TYPE_260S.
        assertEquals(41, next.getIntExtra("connect_device_type", 0));
    }
}
