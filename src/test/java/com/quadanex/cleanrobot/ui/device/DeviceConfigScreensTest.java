/*
 * Robolectric tests of the configuration screens: help list, help, tip and connect error. Each
 * test opens a screen with extras, checks texts or drawables chosen by device type, error type or
 * mode, and taps views to check the intent they would start. The helpers reduce each check to one
 * line: open a screen, tap a view and assert the next class, read a text, or read a drawable's
 * resource id.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigScreensTest {

    /**
     * Filled only while a test has this object registered with EventBus.
     */
    private final List<String> logMessages = new ArrayList<>();

    @Subscribe
    public void onLogMessage(LogMessage message) {
        // Stored as "type level", for example "manual_upload_message 3".
        logMessages.add(message.getType() + " " + message.getLevel());
    }

    private static Intent intent(Class<? extends Activity> screen, int deviceType) {
        // Sets only the device type; callers add more extras to the returned intent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("connect_device_type", deviceType);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views exist
        // and accept clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id, Class<? extends Activity> next) {
        activity.findViewById(id).performClick();
        // Robolectric records startActivity instead of opening the screen; this takes the next
        // recorded intent off the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int picture(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so pictures are
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void helpListOpensHelpByDefaultAndTheTipForTypeAdd() {
        // With no extras, a row opens the help screen; the first row passes 41.
        ActivityConfigHelpList trip = open(ActivityConfigHelpList.class, new Intent());
        assertEquals(41, tap(trip, R.id.dev_260s_layout, ActivityConfigHelp.class).getIntExtra("connect_device_type", 0));

        // With TYPE_ADD, the rows open the tip screen instead; the second row passes 7.
        ActivityConfigHelpList add = open(ActivityConfigHelpList.class,
                new Intent().putExtra(ActivityConfigHelpList.TYPE_EXTRA, ActivityConfigHelpList.TYPE_ADD));
        assertEquals(7, tap(add, R.id.dev_300s_layout, ActivityConfigTip.class).getIntExtra("connect_device_type", 0));
    }

    @Test
    public void helpSwapsTextAndPicturesFor300sOnly() {
        // Type 7 gets the generic press text and help_1, while type 41 gets the 260s text and
        // picture.
        ActivityConfigHelp help300s = open(ActivityConfigHelp.class, intent(ActivityConfigHelp.class, 7));
        assertEquals(help300s.getString(R.string.device_bind_device_press), text(help300s, R.id.tv_config_help2));
        assertEquals(R.drawable.help_1, picture(help300s, R.id.image_first));

        ActivityConfigHelp help260s = open(ActivityConfigHelp.class, intent(ActivityConfigHelp.class, 41));
        assertEquals(help260s.getString(R.string.device_bind_device_press_260s), text(help260s, R.id.tv_config_help2));
        assertEquals(R.drawable.help_260s_1, picture(help260s, R.id.image_first));
    }

    @Test
    public void tipShowsM1sTextsAndEnablesNextOnlyOnceChecked() {
        ActivityConfigTip tip = open(ActivityConfigTip.class, intent(ActivityConfigTip.class, 41));
        assertEquals(tip.getString(R.string.device_config_guide_press_m1s), text(tip, R.id.config_text));
        assertEquals(tip.getString(R.string.device_config_light_tip_m1s), text(tip, R.id.config_light_text));
        // Next stays disabled until the check row is tapped.
        assertFalse(tip.findViewById(R.id.config_next_button).isEnabled());

        // The tap shows icon_check and enables next.
        tip.findViewById(R.id.config_check_layout).performClick();
        assertEquals(R.drawable.icon_check, picture(tip, R.id.config_check_image));
        assertTrue(tip.findViewById(R.id.config_next_button).isEnabled());

        Intent next = tap(tip, R.id.config_next_button, ActivityWifiConfig.class);
        // A tip opened without connect_mode passes mode 1 on; one opened in mode 0 passes 0 (see
        // the error zero test).
        assertEquals(1, next.getIntExtra("connect_mode", 0));
        assertEquals(41, next.getIntExtra("connect_device_type", 0));
    }

    private static ActivityConnectError openError(int error, String forgetSsid, int mode) {
        // Error screen for device type 41 with an error type, an optional SSID to forget and a
        // mode.
        return open(ActivityConnectError.class, intent(ActivityConnectError.class, 41).putExtra("config_error_type", error)
                .putExtra("config_error_forget_ssid", forgetSsid).putExtra("connect_mode", mode));
    }

    private static Intent assertTapOpensTipInMode(ActivityConnectError activity, int id, int mode) {
        Intent tip = tap(activity, id, ActivityConfigTip.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back a tip screen already in the task and closes the
        // screens above it, rather than stacking a new one.
        assertTrue((tip.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(mode, tip.getIntExtra("connect_mode", -1));
        assertEquals(41, tip.getIntExtra("connect_device_type", 0));
        return tip;
    }

    @Test
    public void errorZeroShowsTheRetryHintAndModeZeroLabelsLeadToEachMode() {
        // Registered only around opening, so only events posted while the screen starts are
        // recorded.
        EventBus.getDefault().register(this);
        ActivityConnectError activity = openError(0, null, 0);
        EventBus.getDefault().unregister(this);
        // Error type 0 posts exactly one LogMessage: manual_upload_message at level 3.
        assertEquals(List.of("manual_upload_message 3"), logMessages);
        assertEquals(activity.getString(R.string.please_check_device_connect_retry), text(activity, R.id.device_connect_retry_text));
        assertEquals(activity.getString(R.string.device_config_wifi_try), text(activity, R.id.device_config_wifi_try_button));
        // The returned intent is opened for real to follow the flow one step further.
        ActivityConfigTip tip = open(ActivityConfigTip.class, assertTapOpensTipInMode(activity, R.id.device_config_wifi_try_button, 0));
        tip.findViewById(R.id.config_check_layout).performClick();
        // Default 1, so a missing extra cannot pass as 0.
        assertEquals(0, tap(tip, R.id.config_next_button, ActivityWifiConfig.class).getIntExtra("connect_mode", 1));
        // In mode 0 the manual link opens the tip in mode 1.
        assertTapOpensTipInMode(activity, R.id.device_connect_manually_text, 1);
    }

    @Test
    public void anErrorListsTheChecksAndModeOneSwapsTheLabels() {
        // Error type 1 with no SSID lists two numbered checks, each ending in a newline.
        ActivityConnectError twoSteps = openError(1, null, 1);
        String steps = "1. " + twoSteps.getString(R.string.device_light_flash) + "\n2. "
                + twoSteps.getString(R.string.device_hot_spot) + "Lazer6-\n";
        assertEquals(steps, text(twoSteps, R.id.device_connect_retry_text));
        assertEquals(twoSteps.getString(R.string.device_connect_manually_again), text(twoSteps, R.id.device_config_wifi_try_button));
        // Mode 1 swaps the targets: the button keeps mode 1 and the manual link switches to 0.
        assertTapOpensTipInMode(twoSteps, R.id.device_config_wifi_try_button, 1);
        assertTapOpensTipInMode(twoSteps, R.id.device_connect_manually_text, 0);

        // With an SSID, a third step names it between two strings, with no trailing newline.
        ActivityConnectError threeSteps = openError(1, "Lazer6-AB12", 1);
        assertEquals(steps + "3. " + threeSteps.getString(R.string.delet_or_forget_devioce_hotspot) + "Lazer6-AB12"
                + threeSteps.getString(R.string.wifi_list_of_mobile_phone_settings), text(threeSteps, R.id.device_connect_retry_text));
    }
}
