package com.meldalor.vpn;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.meldalor.vpn.core.AppProxyManager;
import com.meldalor.vpn.core.LocalVpnService;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.storage.GlobalData;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.AccountServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the shared account-server stand-in, and clears the app's process-wide
 * state after each test, as a new process would start.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected static AccountServer server;

    static {
        try {
            server = AccountServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void resetProcessState() throws Exception {
        LocalVpnService.IsRunning = false;
        GlobalData.loginInfo = null;
        GlobalData.nodeNations = null;
        GlobalData.token = null;
        AppProxyManager.Instance = null;
        for (String name : new String[]{"instance", "requestsByTag", "loadingListener"}) {
            Field field = RetrofitClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A click, with the main looper idled so that ButterKnife takes the next one. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh user on the server stand-in. */
    protected static String newUser(long flowAll, long flow) {
        String name = "user" + System.nanoTime();
        server.addUser(name, "pw", flowAll, flow);
        return name;
    }
}
