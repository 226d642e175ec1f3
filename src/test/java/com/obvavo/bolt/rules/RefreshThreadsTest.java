/*
 * Runs the four controllers' list refreshes one after another. It checks that the item fetches
 * each refresh starts do not block the main looper, and that every thread of the pools created
 * during the test ends. For each refresh, the test waits until the main looper has queued work,
 * the reply to the list request. A helper thread then holds the server's monitor for 1.5 s while
 * the test drains the main looper. If the fetches ran on the main thread, draining would wait for
 * the server.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.WalletController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;

/** The four list refreshes: their item fetches keep the main thread free, and their pools end. */
public class RefreshThreadsTest extends AppTestCase {
    @Test
    public void fetchesWaitOffTheMainThreadAndTheirPoolsEnd() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        // Pools numbered from here on belong to the refreshes, which is what the final wait
        // checks.
        int firstNewPool = nextPool();
        for (BiConsumer<Function0<Unit>, Function0<Unit>> refresh : Arrays.<BiConsumer<Function0<Unit>, Function0<Unit>>>asList(
                SurveyController.Companion.getInstance()::UpdateCollectionFromApi,
                IncentiveController.Companion.getInstance()::updateCollectionFromApi,
                GiftCardController.Companion.getInstance()::updateCollectionFromApi,
                WalletController.Companion.getInstance()::UpdateCollectionFromApi)) {
            boolean[] done = {false};
            shadowOf(Looper.getMainLooper()).idle();
            // The failure callback throws, so a refresh that fails stops the test.
            refresh.accept(() -> { done[0] = true; return Unit.INSTANCE; }, () -> { throw new AssertionError("refresh failed"); });
            // Once the link list's reply is queued, the server holds the item fetches for 1.5 s.
            while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            CountDownLatch held = new CountDownLatch(1);
            new Thread(() -> {
                synchronized (server) {
                    held.countDown();
                    try { Thread.sleep(1500); } catch (InterruptedException e) { }
                }
            }).start();
            // The latch makes sure the monitor is already held before timing starts.
            held.await();
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            long took = System.currentTimeMillis() - start;
            // The limit of 1000 ms sits well below the 1500 ms hold, so a blocked main thread
            // fails it.
            assertTrue("the main thread waited " + took + " ms", took < 1000);
            waitFor(() -> done[0]);
        }
        // The default thread factory names threads pool-N-thread-M; split("-")[1] is N.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("pool-\\d+-thread-\\d+")
                && Integer.parseInt(t.getName().split("-")[1]) >= firstNewPool));
    }

    /** The number that the next thread pool's threads will carry in their names. */
    private static int nextPool() {
        // Each defaultThreadFactory call takes the next pool number, and this throwaway factory
        // took one, so the next real pool gets that number plus one.
        return Integer.parseInt(Executors.defaultThreadFactory().newThread(() -> { }).getName().split("-")[1]) + 1;
    }
}
