package com.meldalor.vpn;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldalor.vpn.core.AppProxyManager;
import com.meldalor.vpn.core.LocalVpnService;
import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.service.AccountService;
import com.meldalor.vpn.storage.GlobalData;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.AccountServer;

import static org.junit.Assert.assertNull;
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

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetProcessState() throws Exception {
        // Answers still on their way are delivered in this test, not in the next one.
        Field instance = RetrofitClient.class.getDeclaredField("instance");
        Field client = RetrofitClient.class.getDeclaredField("okHttpClient");
        instance.setAccessible(true);
        client.setAccessible(true);
        if (instance.get(null) != null) {
            Dispatcher requests = ((OkHttpClient) client.get(instance.get(null))).dispatcher();
            waitFor(() -> requests.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LocalVpnService.IsRunning = false;
        GlobalData.loginInfo = null;
        GlobalData.nodeNations = null;
        GlobalData.vpnIp = null;
        AppProxyManager.Instance = null;
        for (String name : new String[]{"instance", "requestsByTag", "loadingListener"}) {
            Field field = RetrofitClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A click whose re-enabling post the test's end dropped would block the next test's.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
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

    /** Logs in through AccountService: the server's message, or null once logged in. */
    protected static String login(String name, String password) throws Exception {
        String[] failure = {null};
        boolean[] done = {false};
        new AccountService(null).login(name, password, new AccountService.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return failure[0];
    }

    /** A fresh user on the server stand-in, logged in. */
    protected static String loggedInUser(long flowAll, long flow) throws Exception {
        String name = "user" + System.nanoTime();
        server.addUser(name, "pw", flowAll, flow);
        assertNull(login(name, "pw"));
        return name;
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class name of the screen that the activity started last. */
    protected static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The row at a position of a list, laid out as on a screen. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
