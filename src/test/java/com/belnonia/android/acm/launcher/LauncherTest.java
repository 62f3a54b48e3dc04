/*
 * Checks under Robolectric how the data-collection launcher is started and stopped, and how the
 * collector feeds its monitors. Each test drives a real component (a broadcast, the job service, a
 * service's onCreate). It then reads what the shadow application recorded: the queues of started
 * and stopped services, or the events deque inside a monitor. launcherStarted drains the
 * started-service queue on each call, so every check sees only the starts since the one before.
 * Broadcasts sent with sendBroadcast are delivered only once the main looper is idled.
 */
package com.belnonia.android.acm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belnonia.android.acm.collector.CollectorService;
import com.belnonia.android.acm.core.receiver.EnvironmentReceiver;
import com.belnonia.android.acm.core.receiver.RInstReceiver;
import com.belnonia.android.acm.sender.SenderService;
import com.calvemex.android.irangstory.TestUtil;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collections;

import acm.core.module.impl.monitor.EnvironmentMonitorHolder;
import acm.core.module.impl.monitor.RInstMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data-collection launcher: its receiver, its job, its services and the collector's receivers. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether the launcher was started since the last call (other receivers start their services too). */
    private boolean launcherStarted() {
        boolean started = false;
        // Reading the queue consumes it; the loop empties it completely so leftovers cannot
        // satisfy a later check.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started |= LauncherService.class.getName().equals(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void theReceiverStartsTheLauncherOnEveryActionButShutdownWhichStopsIt() {
        // Each action gets its own broadcast and drain, so a pass means that action alone started
        // the launcher.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
                Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_POWER_CONNECTED}) {
            app.sendBroadcast(new Intent(action));
            TestUtil.idle();
            assertTrue(action, launcherStarted());
        }
        // Calling onReceive directly shows that an action other than shutdown also starts the
        // launcher.
        new LauncherReceiver().onReceive(app, new Intent("some.other.ACTION"));
        assertTrue(launcherStarted());
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        TestUtil.idle();
        // Shutdown is checked on the stopped-service queue, not the started one.
        assertEquals(LauncherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Runs a job with this id as the job scheduler does; true when it started the launcher. */
    private boolean runJob(int jobId) {
        ACMJobService service = Robolectric.setupService(ACMJobService.class);
        // Whatever the id, onStartJob must return true and the shadow must show the job already
        // finished with no reschedule requested.
        assertTrue(service.onStartJob(new JobParameters(null, null, jobId, null, null, null, 0, false, false, false, null, null, null)));
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        return launcherStarted();
    }

    @Test
    public void job4096StartsTheLauncherWhenItIsNotRunningAndOtherJobsOnlyFinish() {
        // 7 is any id other than 4096; the launcher starts for 4096 only while ActivityManager
        // does not list LauncherService as running.
        assertFalse(runJob(7));
        assertTrue(runJob(4096));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LauncherService.class);
        // Makes ActivityManager report LauncherService as running, which is why the third run
        // starts nothing.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertFalse(runJob(4096));
    }

    @Test
    public void eachServiceStartsWhatItsConfigNames() {
        Robolectric.buildService(LauncherService.class).create();
        // The collector must be started before the sender.
        assertEquals(CollectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SenderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(SenderService.class).create();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** What a monitor stand-in was handed (it keeps it in its field "events"), emptied. */
    @SuppressWarnings("unchecked")
    private static <T> ArrayDeque<T> handed(Object monitor) throws Exception {
        // The field is read by name from the monitor's own class; the same deque is returned, so
        // events added later show in it.
        Field events = monitor.getClass().getDeclaredField("events");
        events.setAccessible(true);
        ArrayDeque<T> handed = (ArrayDeque<T>) events.get(monitor);
        // Cleared so that earlier events do not count in the size checks.
        handed.clear();
        return handed;
    }

    /** Sends the broadcast to the receivers that the running collector registered. */
    private void broadcast(Intent intent) {
        // The collector registers its receivers in onCreate, so it is created before each
        // broadcast.
        Robolectric.buildService(CollectorService.class).create();
        app.sendBroadcast(intent);
        TestUtil.idle();
    }

    @Test
    public void anInstallReachesTheRInstMonitorWithItsTimeAndOneWithoutActionIsDropped() throws Exception {
        ArrayDeque<Intent> events = handed(RInstMonitor.getInstance());
        long before = System.currentTimeMillis();
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:some.app")));
        // The intent keeps its package: data, and the receiver adds an EVENT_TIME no earlier than
        // before.
        assertEquals("package:some.app", events.getLast().getDataString());
        assertTrue(events.getLast().getLongExtra("EVENT_TIME", 0) >= before);
        // An intent with no action adds nothing, leaving only the install.
        new RInstReceiver().onReceive(app, new Intent());
        assertEquals(1, events.size());
    }

    @Test
    public void aTrackedBroadcastReachesTheEnvironmentMonitorWithItsActionAndTimeOthersAreDropped() throws Exception {
        ArrayDeque<Bundle> events = handed(EnvironmentMonitorHolder.getMonitor());
        long before = System.currentTimeMillis();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(Intent.ACTION_SCREEN_OFF, events.getLast().getString("ACTION"));
        assertTrue(events.getLast().getLong("EVENT_TIME") >= before);
        // An untracked action and a missing action are both dropped, so only the screen-off event
        // remains.
        new EnvironmentReceiver().onReceive(app, new Intent("some.other.ACTION"));
        new EnvironmentReceiver().onReceive(app, new Intent());
        assertEquals(1, events.size());
    }
}
