/*
 * Tests bind_confirm polling in BaseLinkMgr and ActivityWifiConfig against a MockWebServer. Setup
 * points Constants.MQTT_HTTP_SERVER_URL at the mock server and caches uid 12 and token tok. The
 * tests check the request, the one-second retry after an unbound answer, cancelling with
 * setStopLoop, and the events posted when nothing answers. OkHttp answers on its own threads, so
 * tests wait for those threads to end, then idle the main looper so that work queued there runs.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.manager.BaseLinkMgr;
import com.quadanex.robotsdk.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    /**
     * Tasks posted to the main looper, the 1 s retries included, run only when the test idles or
     * advances it.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        server.start();
        // A static, non-final field, so every request in this JVM goes to the mock server until a
        // test sets it again.
        Constants.MQTT_HTTP_SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // commit() writes at once, so the values are there when polling starts; they come back as
        // the id and authorization headers.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("uid", "12").putString("token", "tok").commit();
        // Lets onEventMsg record every EventMsg posted during the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /** Records each EventMsg type with the number of failed requests logged by then. */
    @Subscribe
    public void onEventMsg(EventMsg msg) {
        // Entries read type@failures: "7@46" means type 7 arrived after 46 failed requests had
        // been logged.
        events.add(msg.getType() + "@" + logged("info", "bind key 轮询失败1110"));
    }

    private static long logged(String tag, String prefix) {
        // ShadowLog keeps every android.util.Log call made in the test, so counting matching
        // messages needs no hook in BaseLinkMgr.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    private static long requestsSent() {
        // BaseLinkMgr logs each request it sends under its TAG with this prefix, so the count is
        // the number of requests.
        return logged(BaseLinkMgr.TAG, "10、");
    }

    /** Waits until no OkHttp call is running (OkHttp names its thread after the URL meanwhile). */
    private void awaitCallbacks() throws InterruptedException {
        // At most 1000 waits of 10 ms, about 10 s, then the looper is idled anyway, so the test
        // cannot hang.
        for (int i = 0; i < 1000 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("OkHttp http")); i++) {
            Thread.sleep(10);
        }
        mainLooper.idle();
    }

    private BaseLinkMgr pollOnce(String answer) throws InterruptedException {
        // Enqueued first, so the first poll gets this body.
        server.enqueue(new MockResponse().setBody(answer));
        BaseLinkMgr mgr = new BaseLinkMgr(context, 12);
        mgr.getBindKey();
        // Passes no handler; these tests watch only logs, looper tasks and events.
        mgr.bindConfirm("12", true, null);
        // Blocks up to 10 s for the request, then waits for its callback.
        server.takeRequest(10, TimeUnit.SECONDS);
        awaitCallbacks();
        return mgr;
    }

    private static ActivityController<ActivityWifiConfig> openScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWifiConfig.class)
                .putExtra("connect_mode", 1).putExtra("connect_device_type", 41);
        // setup() runs initViews, which sends the first bind_confirm request.
        return Robolectric.buildActivity(ActivityWifiConfig.class, intent).setup();
    }

    @Test
    public void screenSendsTheBindKeyAndShowsTheBoundRobotsSn() throws Exception {
        // Code 0 with an sn counts as bound, so a type 3 event reaches the screen and it shows
        // SN0042.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":{\"robotId\":5,\"sn\":\"SN0042\"}}"));
        ActivityController<ActivityWifiConfig> screen = openScreen();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/sweeper-robot-center/app/bind_confirm", request.getRequestUrl().encodedPath());
        // Word characters only, and not the literal "null", so a key existed before the request
        // was built.
        assertTrue(request.getRequestUrl().queryParameter("bindKey").matches("(?!null$)\\w+"));
        assertEquals("1004", request.getHeader("factoryId"));
        // id and authorization carry the uid and token cached in setUp.
        assertEquals("12", request.getHeader("id"));
        assertEquals("tok", request.getHeader("authorization"));

        awaitCallbacks();
        ActivityWifiConfig activity = screen.get();
        assertEquals(activity.getString(R.string.device_bound_sn, "SN0042"),
                ((TextView) activity.findViewById(R.id.wifi_config_sn_text)).getText().toString());
        // onDestroy stops polling and unregisters the screen, so no later test receives its
        // events.
        screen.destroy();
    }

    @Test
    public void aNonZeroCodePollsAgainOneSecondLater() throws Exception {
        BaseLinkMgr mgr = pollOnce("{\"code\":1}");
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        // At 999 ms only the first request has gone; one more millisecond sends the second, so the
        // delay is exactly 1000 ms.
        mainLooper.idleFor(Duration.ofMillis(999));
        assertEquals(1, requestsSent());
        mainLooper.idleFor(Duration.ofMillis(1));
        assertEquals(2, requestsSent());
        // Lets the second request finish before stopping, so no call runs into the next test.
        server.takeRequest(10, TimeUnit.SECONDS);
        mgr.setStopLoop();
        awaitCallbacks();
    }

    @Test
    public void aResultWithoutSnPollsAgainOneSecondLater() throws Exception {
        pollOnce("{\"code\":0,\"result\":{\"robotId\":5}}");
        // Code 0 without an sn counts as unbound: the next task is a retry at now + 1000 ms.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1000), mainLooper.getNextScheduledTaskTime());
    }

    @Test
    public void setStopLoopCancelsAQueuedRetry() throws Exception {
        BaseLinkMgr mgr = pollOnce("{\"code\":1}");
        // Stopping after the retry is queued still cancels it: 2 s of looper time pass and only
        // one request was sent.
        mgr.setStopLoop();
        mainLooper.idleFor(Duration.ofSeconds(2));
        assertEquals(1, requestsSent());
    }

    @Test
    public void withNoServerRetry45PostsEvent7AndGivingUpOpensTheErrorScreen() throws Exception {
        // Port 0 picks a free port; once the socket is closed nothing listens there, so every
        // request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.MQTT_HTTP_SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        ActivityController<ActivityWifiConfig> screen = openScreen();
        // Each failure queues a log message and a retry 1 s later; run them as they come.
        for (int i = 0; i < 300 && !screen.get().isFinishing(); i++) {
            // Failures arrive on OkHttp threads, so wait up to about 10 s for a retry to be
            // scheduled (zero means no task is queued) before advancing 1 s.
            for (int wait = 0; wait < 1000 && mainLooper.getNextScheduledTaskTime().isZero(); wait++) {
                Thread.sleep(10);
            }
            mainLooper.idleFor(Duration.ofSeconds(1));
        }
        // One first request plus 45 failed retries makes 46 logged failures when type 7 is posted;
        // type 2 follows at 62 and closes the screen.
        assertEquals(List.of("7@46", "2@62"), events);
        assertTrue(screen.get().isFinishing());
        Intent error = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ActivityConnectError.class.getName(), error.getComponent().getClassName());
        // The mode 1 and type 41 set in openScreen are passed on unchanged.
        assertEquals(1, error.getIntExtra("connect_mode", -1));
        assertEquals(41, error.getIntExtra("connect_device_type", 0));
        screen.destroy();
    }
}
