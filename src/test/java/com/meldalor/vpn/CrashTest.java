/*
 * Exercises CrashHandler: a crash saves an ErrorLog under "errorLog" in SpHelper and schedules an
 * alarm that reopens LoginActivity, and the next application start uploads the log to the server's
 * crashLogs and clears its content. crash calls the private handler by reflection so that the test
 * process keeps running. restart clears process state and runs MyApplication.onCreate again to
 * stand for a new process. When the server refuses the upload, the saved log is kept.
 */
package com.meldalor.vpn;

import android.app.AlarmManager;
import android.content.Context;

import com.meldalor.vpn.activity.LoginActivity;
import com.meldalor.vpn.entity.ErrorLog;
import com.meldalor.vpn.storage.CrashHandler;
import com.meldalor.vpn.storage.SpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.AccountServer.GB;

public class CrashTest extends AppTestBase {

    /** CrashHandler's work on an uncaught exception, short of ending the process. */
    private static void crash(String message) throws Exception {
        // handleException is private, so it is reached through reflection.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        // The exception has a nested cause, so the saved log must include a "Caused by" line.
        handle.invoke(CrashHandler.getInstance(), new IllegalStateException(message, new RuntimeException("the cause")));
        // Saving is asynchronous; the wait ends only when the content begins with this exception's
        // toString, so a log left by an earlier crash does not count.
        waitFor(() -> errorLog() != null && errorLog().getContent() != null
                && errorLog().getContent().startsWith("java.lang.IllegalStateException: " + message));
    }

    private static ErrorLog errorLog() {
        // Returns null until a crash log has been saved.
        return SpHelper.getObjectAs("errorLog", ErrorLog.class);
    }

    /** The process starting again: the application is created anew. */
    private void restart() throws Exception {
        // Process state is cleared first, so the new onCreate sees fresh globals as a restarted
        // process would.
        resetProcessState();
        MyApplication.getInstance().onCreate();
    }

    @Test
    public void crashLogIsSavedThenUploadedAtTheNextStart() throws Exception {
        String user = loggedInUser(GB, 0);
        crash("boom");
        assertTrue(errorLog().getContent().contains("Caused by: java.lang.RuntimeException: the cause"));
        AlarmManager alarms = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent that reopens LoginActivity after the crash.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // Crash logs pile up on the shared server; the count taken before the restart is the index
        // where this test's upload lands.
        int before = server.crashLogs.size();
        restart();
        // The upload is complete once a new entry has arrived and the local content has been
        // cleared.
        waitFor(() -> server.crashLogs.size() > before && errorLog().getContent() == null);
        Map<String, String> received = server.crashLogs.get(before);
        assertTrue(received.get("content").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("com.meldalor.vpn", received.get("pack"));
        assertEquals("1.0.0", received.get("version"));
        // The phone field carries the name of the user who was logged in at the crash.
        assertEquals(user, received.get("phone"));
    }

    @Test
    public void crashBeforeLoginIsSavedToo() throws Exception {
        crash("early");
        // With no login at the crash, the phone field stays null.
        assertNull(errorLog().getPhone());
    }

    @Test
    public void crashLogStaysWhileTheServerRefusesIt() throws Exception {
        loggedInUser(GB, 0);
        crash("refused");
        // Refusal is switched on only after the crash, so saving still works; the finally block
        // resets state and restores acceptance, so later tests are not affected.
        server.refuseCrashLogs = true;
        try {
            restart();
        } finally {
            resetProcessState();
            server.refuseCrashLogs = false;
        }
        // The content saved by the crash survives the refused upload.
        assertTrue(errorLog().getContent().startsWith("java.lang.IllegalStateException: refused"));
    }
}
