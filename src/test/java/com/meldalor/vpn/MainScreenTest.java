/*
 * Tests the main screen and its child screens — node picking, messages, buying flow, ad reward and
 * giving flow — along with NumberUtils formatting and NodesAdapter grouping, against the shared
 * AccountServer. Each test logs in a fresh user with a given total and used flow, opens
 * MainActivity, then acts through clicks and result intents handed back with receiveResult, and
 * checks both the views and the server's user records. The flow bar's fill is read from FlowView's
 * private scale field, which the tests expect to equal used flow over total flow.
 * GlobalData.nodeNations carries loaded nations between screens within one test.
 */
package com.meldalor.vpn;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meldalor.vpn.activity.MainActivity;
import com.meldalor.vpn.activity.MessageActivity;
import com.meldalor.vpn.activity.NodesActivity;
import com.google.android.gms.ads.MobileAds;
import com.meldalor.vpn.adapter.NodesAdapter;
import com.meldalor.vpn.entity.NodeNation;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.NumberUtils;
import com.meldalor.vpn.storage.SpHelper;
import com.meldalor.vpn.wiget.FlowView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.AccountServer.GB;

public class MainScreenTest extends AppTestBase {

    /** The main screen, as the app opens it after login, with its first answers in. */
    private MainActivity openMain() throws Exception {
        // The screen is usable only after four answers arrive: user flow, chosen nation, product
        // list and messages; openMain waits for all four.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !text(main, R.id.tvTransferUsed).isEmpty() && !text(main, R.id.tvCountry).isEmpty()
                && ((RecyclerView) main.findViewById(R.id.rvBuy)).getAdapter() != null && !text(main, R.id.tvMsg).isEmpty());
        return main;
    }

    private static float scale(MainActivity main) throws Exception {
        // scale is private, so it is read by reflection.
        Field scale = FlowView.class.getDeclaredField("scale");
        scale.setAccessible(true);
        return scale.getFloat(main.findViewById(R.id.flowView));
    }

    @Test
    public void mainScreenShowsFlowProductsNodeAndMessagesAndRefreshes() throws Exception {
        // 10 GB total with 2.5 GB used is shown as "2.5GB", with scale 2.5 / 10 = 0.25.
        String user = loggedInUser(10 * GB, 5 * GB / 2);
        MainActivity main = openMain();
        assertEquals("2.5GB", text(main, R.id.tvTransferUsed));
        assertEquals(0.25f, scale(main), 0.001f);
        // The server serves two products.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvBuy)).getAdapter().getItemCount());
        assertEquals("欢迎使用", text(main, R.id.tvMsg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvPoint).getVisibility());

        // Pull to refresh reloads the user info.
        server.users.get(user).flow = 5 * GB;
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly stands for the pull gesture. With 5 GB used of 10, the refresh gives "5GB" and
        // a scale of 0.5.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.srl))).onRefresh();
        waitFor(() -> text(main, R.id.tvTransferUsed).equals("5GB"));
        assertEquals(0.5f, scale(main), 0.001f);
    }

    @Test
    public void pickingANodeRefusesABusyOneAndShowsThePick() throws Exception {
        loggedInUser(10 * GB, 0);
        MainActivity main = openMain();
        click(main, R.id.llCountry);
        // The node pick is started for a result, and its intent is kept to hand the answer back.
        ShadowActivity.IntentForResult toNodes = shadowOf(main).getNextStartedActivityForResult();
        NodesActivity nodes = Robolectric.buildActivity(NodesActivity.class, toNodes.intent).setup().get();
        waitFor(() -> ((RecyclerView) nodes.findViewById(R.id.rvNodes)).getAdapter() != null);

        // Rows: 日本, 东京 1, 东京 2 (busy), 美国, 洛杉矶.
        row(nodes, R.id.rvNodes, 2).findViewById(R.id.ll_root).performClick();
        assertEquals("节点繁忙，请选择其他节点", ShadowToast.getTextOfLatestToast());
        assertFalse(nodes.isFinishing());
        row(nodes, R.id.rvNodes, 4).findViewById(R.id.ll_root).performClick();
        assertTrue(nodes.isFinishing());
        Intent result = shadowOf(nodes).getResultIntent();
        assertEquals("127.0.0.4", result.getStringExtra("vpnIp"));

        // Handing the pick back makes the main screen show that node's nation.
        shadowOf(main).receiveResult(toNodes.intent, shadowOf(nodes).getResultCode(), result);
        assertEquals("美国", text(main, R.id.tvCountry));
        // Opened again while the nations are still loaded, the main screen shows the same pick.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reopened screen shows the pick at once, without waiting for a request, because it
        // reads the nations still held in GlobalData.
        assertEquals("美国", text(reopened, R.id.tvCountry));
    }

    @Test
    public void aRandomPickSkipsNationsWithoutNodes() throws Exception {
        loggedInUser(10 * GB, 0);
        // The shared server's nation list is copied so the finally block can restore it for other
        // tests.
        List<Map<String, Object>> served = new ArrayList<>(server.nations);
        Map<String, Object> noNodes = Collections.singletonMap("nation", "空");
        // Each case pairs the nations served with the expected nation text: a nation without a
        // node key is skipped, so with only such a nation, or none at all, both screens show empty
        // text.
        Object[][] cases = {{Arrays.asList(noNodes, served.get(1)), "美国"}, {Arrays.asList(noNodes), ""},
                {Collections.emptyList(), ""}};
        try {
            for (Object[] c : cases) {
                server.nations.clear();
                server.nations.addAll((List<Map<String, Object>>) c[0]);
                // Clearing the cache makes each MainActivity fetch this case's list.
                GlobalData.nodeNations = null;
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitFor(() -> GlobalData.nodeNations != null);
                assertEquals(c[1], text(main, R.id.tvCountry));
                NodesActivity nodes = Robolectric.buildActivity(NodesActivity.class).setup().get();
                waitFor(() -> ((RecyclerView) nodes.findViewById(R.id.rvNodes)).getAdapter() != null);
                assertEquals(c[1], text(nodes, R.id.tvNation));
            }
        } finally {
            server.nations.clear();
            server.nations.addAll(served);
        }
    }

    @Test
    public void buyingShowsUnpaidThenAddsThePaidFlow() throws Exception {
        // The user starts with 10 GB total and 2.5 GB used.
        loggedInUser(10 * GB, 5 * GB / 2);
        MainActivity main = openMain();
        click(main, R.id.tvBuy);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBuy).getVisibility());
        row(main, R.id.rvBuy, 0).findViewById(R.id.tv_buy).performClick();
        // Before any status is set, the first purchase ends in the unpaid toast.
        waitForToast("支付未完成");

        PayTask.setResultStatus("9000");
        try {
            // A snapshot of the order ids taken before the click lets the new order be told apart.
            Set<String> unpaid = new HashSet<>(server.orders.keySet());
            row(main, R.id.rvBuy, 0).findViewById(R.id.tv_buy).performClick();
            // The provider tells the server of the payment before the app asks for the order.
            long end = System.currentTimeMillis() + 10000;
            // Polls without idling the looper until the app has created a new order on the server,
            // or 10 s have passed.
            while (server.orders.size() == unpaid.size() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            for (String id : server.orders.keySet()) {
                // Only the new order is marked paid, before the app asks about it.
                if (!unpaid.contains(id)) server.paymentNotify(id);
            }
            waitForToast(main.getString(R.string.buy_success));
        } finally {
            // The status is restored so that later tests see the unpaid result again.
            PayTask.setResultStatus("6001");
        }
        assertEquals(View.GONE, main.findViewById(R.id.llBuy).getVisibility());
        // A scale of 0.125 with 2.5 GB used means the total reached 2.5 / 0.125 = 20 GB, so
        // product 0 added 10 GB.
        waitFor(() -> Math.abs(scale(main) - 0.125f) < 0.001f);
    }

    @Test
    public void watchingTheAdClaimsFreeFlow() throws Exception {
        String user = loggedInUser(10 * GB, 0);
        MainActivity main = openMain();
        click(main, R.id.tvFree);
        // No ad network is reached here, so no ad loads; the test reports the ad watched to its
        // end, as the ad SDK does, through the listener that the screen set.
        waitForToast("广告未初始化，请稍后再试");
        // The screen's registered listener is called directly to report the ad watched to its end.
        MobileAds.getRewardedVideoAdInstance(main).getRewardedVideoAdListener().onRewardedVideoCompleted();
        waitForToast("观看广告获得1GB流量");
        // The reward adds 1 GB, so the 10 GB total becomes 11 GB.
        assertEquals(11 * GB, server.users.get(user).flowAll);
    }

    @Test
    public void givingRefusesAnEmptyFieldThenMovesTheFlow() throws Exception {
        String user = loggedInUser(10 * GB, 0);
        String friend = "friend" + System.nanoTime();
        server.addUser(friend, "pw", GB, 0);
        MainActivity main = openMain();
        click(main, R.id.tvPresent);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llPresent).getVisibility());
        setText(main, R.id.etAcc, friend);
        // The account is filled but the amount is empty, so the screen refuses locally.
        click(main, R.id.tvCommit);
        assertEquals("请输入流量数量", ShadowToast.getTextOfLatestToast());
        // Giving "1.5" GB moves the user from 10 GB to 8.5 GB (17 / 2) and the friend from 1 GB to
        // 2.5 GB (5 / 2).
        setText(main, R.id.etPresent, "1.5");
        click(main, R.id.tvCommit);
        waitForToast("赠送成功");
        assertEquals(View.GONE, main.findViewById(R.id.llPresent).getVisibility());
        assertEquals(GB * 17 / 2, server.users.get(user).flowAll);
        assertEquals(GB * 5 / 2, server.users.get(friend).flowAll);
    }

    @Test
    public void amountWatcherKeepsAPlainDecimal() throws Exception {
        loggedInUser(10 * GB, 0);
        MainActivity main = openMain();
        // Pairs of typed text and the text the watcher leaves: a leading dot gains a zero,
        // decimals are cut to two places, "05" reduces to "0", and an already valid value is kept.
        String[][] cases = {{".5", "0.5"}, {"1.2345", "1.23"}, {"05", "0"}, {"0.5", "0.5"}};
        for (String[] c : cases) {
            setText(main, R.id.etPresent, c[0]);
            assertEquals(c[1], text(main, R.id.etPresent));
        }
    }

    @Test
    public void messagesExpandAndMarkReadAndTheDotIsWorkedOutOnReturn() throws Exception {
        loggedInUser(10 * GB, 0);
        MainActivity main = openMain();
        click(main, R.id.tvMsg);
        ShadowActivity.IntentForResult toMessages = shadowOf(main).getNextStartedActivityForResult();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, toMessages.intent).setup().get();
        // The first message opens expanded, and its id "1" is recorded in the SpHelper
        // "isReadList" set.
        View first = row(messages, R.id.rvMessage, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvContent).getVisibility());
        assertTrue(((HashSet<?>) SpHelper.getObject("isReadList")).contains("1"));
        // Returning with result code 0 and no intent makes the main screen work out the dot again;
        // one message is still unread, so the dot stays visible.
        shadowOf(main).receiveResult(toMessages.intent, 0, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvPoint).getVisibility());

        click(main, R.id.ivMessage);
        toMessages = shadowOf(main).getNextStartedActivityForResult();
        messages = Robolectric.buildActivity(MessageActivity.class, toMessages.intent).setup().get();
        View second = row(messages, R.id.rvMessage, 1);
        // The second message stays collapsed until its row is clicked.
        assertEquals(View.GONE, second.findViewById(R.id.tvContent).getVisibility());
        second.findViewById(R.id.llRoot).performClick();
        assertEquals(View.VISIBLE, row(messages, R.id.rvMessage, 1).findViewById(R.id.tvContent).getVisibility());
        // substring(5, 10) checks the five characters that follow the first five of the expanded
        // content.
        assertEquals("节点维护中", ((TextView) row(messages, R.id.rvMessage, 1).findViewById(R.id.tvContent)).getText().toString().substring(5, 10));
        shadowOf(main).receiveResult(toMessages.intent, 0, null);
        // With both messages read, the dot is hidden on return.
        assertEquals(View.GONE, main.findViewById(R.id.tvPoint).getVisibility());
    }

    @Test
    public void numberRulesFormatFlowAndMoney() {
        // formatFileSize keeps 1023 in bytes; 1536 = 1.5 KB is shown as "1KB" while 1610612736 =
        // 1.5 × 1024³ is shown as "1.5GB", and non-numeric input gives "0B".
        assertEquals("1023B", NumberUtils.formatFileSize("1023"));
        assertEquals("1KB", NumberUtils.formatFileSize("1536"));
        assertEquals("1.5GB", NumberUtils.formatFileSize("1610612736"));
        assertEquals("0B", NumberUtils.formatFileSize("abc"));
        // parseLongSafe returns 0 both for Long.MAX_VALUE and for a decimal string.
        assertEquals(0, NumberUtils.parseLongSafe(String.valueOf(Long.MAX_VALUE)));
        assertEquals(0, NumberUtils.parseLongSafe("1.5"));
        // formatDouble drops a zero fraction, and 1999 / 100 gives "19.99".
        assertEquals("2", NumberUtils.formatDouble(2.0));
        assertEquals("19.99", NumberUtils.formatDouble(1999 * 1.0 / 100));
    }

    @Test
    public void nodeListGroupsNodesUnderTheirNationsAndSkipsAnEmptyOne() {
        // Three nations: A with two nodes, B with no node key, and C with one node.
        List<NodeNation> nations = new Gson().fromJson("[{\"nation\":\"A\",\"node\":[{\"server\":\"s1\"},{\"server\":\"s2\"}]},"
                + "{\"nation\":\"B\"},{\"nation\":\"C\",\"node\":[{\"server\":\"s3\"}]}]", new TypeToken<List<NodeNation>>() {
        }.getType());
        NodesAdapter adapter = new NodesAdapter(null, nations, -1, null);
        // 0 marks a nation row and 1 a node row: A, s1, s2, B, C, s3 give 0, 1, 1, 0, 0, 1, so B
        // appears as a nation row with no node rows under it.
        int[] types = {0, 1, 1, 0, 0, 1};
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], adapter.getItemViewType(i));
        // Position 5 resolves to node s3 and to its group C.
        assertEquals("s3", adapter.getChild(5).getServer());
        assertEquals("C", adapter.getGroup(5).getNation());
    }
}
