/*
 * Checks what reaches the "Crashlytics" log tag. LoggingController.crashlyticsLog writes one row
 * per stored record, so nothing is logged before sign-in and one row holding Ann's email is logged
 * after. With the server stopped, a wallet refresh calls its failure callback, and the same
 * IOException object is logged under the wallet tag and under "Crashlytics". DiskLogger then
 * appends one timestamped line per call, marked with a level letter.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.controllers.LoggingController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.util.DiskLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** Errors and the stored rows reach the crash reporter stand-in (tag "Crashlytics"); DiskLogger appends. */
public class ErrorLogTest extends AppTestCase {
    @Test
    public void errorsAndStoredRowsReachCrashReporterAndDiskLogAppends() throws Exception {
        // Nothing stored yet: every table is skipped.
        LoggingController.crashlyticsLog();
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());

        signIn(ANN, ANN_PASSWORD);
        LoggingController.crashlyticsLog();
        List<LogItem> rows = ShadowLog.getLogsForTag("Crashlytics");
        // After sign-in exactly one stored row is reported.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).msg, rows.get(0).msg.contains(ANN));

        // A wallet refresh that cannot reach the server logs its error through LoggingController.
        server.stop();
        // A one-element array lets the failure lambda set a flag that waitFor can read.
        boolean[] failed = {false};
        WalletController.Companion.getInstance().UpdateCollectionFromApi(
                () -> kotlin.Unit.INSTANCE, () -> { failed[0] = true; return kotlin.Unit.INSTANCE; });
        waitFor(() -> failed[0]);
        List<LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        // ShadowLog keeps earlier entries, so the sign-in row stays first and the failure is the
        // second report.
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).throwable instanceof java.io.IOException);
        List<LogItem> logcat = ShadowLog.getLogsForTag(WalletController.Companion.getTAG());
        assertEquals("Failed to update wallet items", logcat.get(0).msg);
        // Compares identity: the very same exception object must be passed to both logs.
        assertTrue(logcat.get(0).throwable == reports.get(1).throwable);

        DiskLogger.LogToDisk("first", android.util.Log.WARN);
        DiskLogger.LogToDisk("second", android.util.Log.ERROR);
        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), DiskLogger.LogFileName).toPath());
        // Two lines show that the second call appends rather than overwrites, and that nothing
        // else wrote to the file during this test.
        assertEquals(2, lines.size());
        // The line is a date, a time with milliseconds, then W for WARN and the message.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} W first"));
        // ERROR is written as E.
        assertTrue(lines.get(1), lines.get(1).endsWith(" E second"));
    }
}
