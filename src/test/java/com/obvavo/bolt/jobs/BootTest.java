/*
 * Tests that a boot-completed broadcast reaches LocationBootReceiver, which puts exactly one job
 * for LocationJobIntentService in the JobScheduler, and that the job's work then does one of two
 * things. For a signed-out, battery-optimised user it posts two notifications. For a signed-in
 * user exempt from optimisation it starts the location monitor. boot() sends the broadcast, checks
 * the pending job and then calls onHandleWork itself. forgetEnqueuers must run before each test so
 * that the enqueue goes to this test's scheduler.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.JobIntentService;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.location.LocationMonitor;
import com.obvavo.bolt.services.LocationBootReceiver;
import com.obvavo.bolt.services.LocationJobIntentService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The boot broadcast enqueues LocationJobIntentService, which notifies or starts the monitor. */
public class BootTest extends AppTestCase {
    private static final String LOG_IN = "Log in to earn more rewards";

    /** JobIntentService keeps, for the JVM's life, an enqueuer bound to the first test's JobScheduler. */
    @Before
    public void forgetEnqueuers() throws Exception {
        // The field is static, so it is read with get(null), and the map is cleared in place
        // rather than replaced. The next enqueue then builds a fresh enqueuer.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** The next of the app's own services it asked to start (libraries start theirs too). */
    private Intent nextAppService() {
        Intent next;
        // Drains the started-service queue, skipping every intent whose package is not the app's,
        // including intents with no package at all. It returns null once the queue is empty.
        while ((next = shadowOf((Application) context).getNextStartedService()) != null && !context.getPackageName().equals(next.getPackage())) { }
        return next;
    }

    /** Sends the boot broadcast and, as the system would, runs the job it enqueued. */
    private void boot() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        context.sendBroadcast(boot);
        // The broadcast is only delivered when the main looper runs, so without idling there would
        // be no pending job to find.
        shadowOf(Looper.getMainLooper()).idle();

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(LocationJobIntentService.class.getName(), jobs.get(0).getService().getClassName());

        // create() runs the service's onCreate before the work is handed over. onHandleWork is
        // protected, so it is reached by reflection, and the boot intent itself is passed as the
        // work item.
        LocationJobIntentService service = Robolectric.buildService(LocationJobIntentService.class).create().get();
        Method work = LocationJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, boot);
    }

    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // A notification without text adds the string "null" rather than failing, because
            // String.valueOf takes the Object overload.
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void bootNotifiesSignedOutUserWhileBatteryOptimised() throws Exception {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()), 0);
        // Checks that the manifest routes the boot action to this receiver; only the first match
        // is inspected.
        assertEquals(LocationBootReceiver.class.getName(), receivers.get(0).activityInfo.name);

        boot();

        List<String> texts = notificationTexts();
        assertEquals(2, texts.size());
        assertTrue(texts.contains(LOG_IN));
        // Joining both texts lets either notification carry the background message, whatever their
        // order, and the failure message shows both.
        assertTrue(texts.get(0) + texts.get(1), (texts.get(0) + texts.get(1)).contains("run in the background"));
        // A signed-out user gets notifications only, so no app service may have been started.
        assertEquals(null, nextAppService());
        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "log.txt").toPath()));
        // The last line of the disk log is the verbose entry written when the job's work ran.
        assertTrue(log, log.endsWith(" V Boot Receiver onHandleWork\n"));
    }

    @Test
    public void bootStartsMonitorForSignedInUser() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        // Marks the app as exempt from battery optimisation, so no notification is expected below.
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);

        boot();

        assertEquals(0, notificationTexts().size());
        Intent started = nextAppService();
        assertEquals(LocationMonitor.LocationMonitorStartAction, started.getAction());
        assertEquals(context.getPackageName(), started.getPackage());
    }
}
