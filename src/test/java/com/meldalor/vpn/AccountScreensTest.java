/*
 * Drives the login, menu, register, reset-password and purchase-history screens through
 * Robolectric against the shared AccountServer, checking toasts, started screens and the server's
 * records. Each test builds activities, fills fields with setText, presses views with click, and
 * idles the main looper through waitFor or waitForToast until the app's asynchronous answers
 * arrive. User names carry a System.nanoTime suffix, so tests sharing one server do not collide.
 * Login state is kept in GlobalData.loginInfo and in the SpHelper "loginInfo" entry, which later
 * steps read or clear.
 */
package com.meldalor.vpn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldalor.vpn.activity.BuyRecordActivity;
import com.meldalor.vpn.activity.LoginActivity;
import com.meldalor.vpn.activity.MainActivity;
import com.meldalor.vpn.activity.MenuActivity;
import com.meldalor.vpn.activity.RegisterActivity;
import com.meldalor.vpn.activity.ResetActivity;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.SpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.AccountServer.GB;

public class AccountScreensTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the returned screen is live
     * and its views are bound.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenIsRestoredAtTheNextStart() throws Exception {
        // The nanoTime suffix keeps this name distinct from users other tests already added to the
        // shared server.
        String user = "login" + System.nanoTime();
        server.addUser(user, "pw", AccountServer.GB, 0);
        LoginActivity login = open(LoginActivity.class);
        // With both fields empty, the account check fires first, so the account hint is the latest
        // toast rather than the password one.
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.account_empty_hint), ShadowToast.getTextOfLatestToast());
        setText(login, R.id.etAccount, user);
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.password_empty_hint), ShadowToast.getTextOfLatestToast());
        setText(login, R.id.etPassword, "wrong");
        click(login, R.id.tvLogin);
        // The wrong password reaches the server, and its failure message comes back
        // asynchronously, so the test idles the looper until that toast appears; the screen must
        // stay open.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        setText(login, R.id.etPassword, "pw");
        click(login, R.id.tvLogin);
        // A good login finishes the screen and starts MainActivity, which started reads from the
        // shadow's queue of started intents.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));

        // The next start goes on with the saved login.
        waitFor(() -> !SpHelper.getString("loginInfo").isEmpty());
        // Clearing the in-memory login makes the next LoginActivity depend only on the saved
        // entry, as a fresh process would.
        GlobalData.loginInfo = null;
        LoginActivity again = open(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again));
        assertEquals(user, GlobalData.loginInfo.getUser_name());
    }

    @Test
    public void menuShowsTheAccountOpensItsScreensAndLogsOut() throws Exception {
        String user = loggedInUser(AccountServer.GB, 0);
        MenuActivity menu = open(MenuActivity.class);
        assertEquals(user, text(menu, R.id.tvAcc));
        // The two arrays pair by index: three of the four menu entries are expected to open
        // ResetActivity, and the pay-history entry opens BuyRecordActivity.
        int[] entries = {R.id.llChangePsw, R.id.llPayHistory, R.id.llQA, R.id.llAbout};
        Class<?>[] screens = {ResetActivity.class, BuyRecordActivity.class, ResetActivity.class, ResetActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A fresh menu is needed for each entry because every click also finishes the menu.
            menu = open(MenuActivity.class);
            click(menu, entries[i]);
            assertEquals(screens[i].getName(), started(menu));
            assertTrue(menu.isFinishing());
        }

        menu = open(MenuActivity.class);
        // The llHelp entry is the one that logs out here, which the cleared GlobalData.loginInfo
        // confirms.
        click(menu, R.id.llHelp);
        assertNull(GlobalData.loginInfo);
        // Back on the main screen, with no login, the login screen opens and shows its form.
        MainActivity main = open(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(main));
        // With no login, LoginActivity stays open instead of forwarding to the main screen.
        assertFalse(open(LoginActivity.class).isFinishing());
    }

    @Test
    public void registerReturnsToTheLoginFormFilled() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvRegister);
        // Register is started for a result, so the request intent is kept to hand the answer back
        // to the login screen later.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), toRegister.intent.getComponent().getClassName());

        // The screen is built from the intent the login screen sent, as the system would start it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
        String user = "new" + System.nanoTime();
        setText(register, R.id.etAccount, user);
        setText(register, R.id.etPassword, "secret");
        setText(register, R.id.etConfirmPsw, "other");
        // A confirmation that differs from the password is refused locally, before any request is
        // sent.
        click(register, R.id.tvRegister);
        assertEquals(register.getString(R.string.password_different_hint), ShadowToast.getTextOfLatestToast());
        setText(register, R.id.etConfirmPsw, "secret");
        click(register, R.id.tvRegister);
        // The screen shows that its request runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the server answers, the screen finishes and hides its progress dialog.
        waitFor(register::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server's record shows that the password it stored is the one typed.
        assertEquals("secret", server.users.get(user).password);

        Intent result = shadowOf(register).getResultIntent();
        // receiveResult passes register's result code and intent back to the login screen, which
        // fills both fields from them; the following login then succeeds with those values.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), result);
        assertEquals(user, text(login, R.id.etAccount));
        assertEquals("secret", text(login, R.id.etPassword));
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
    }

    @Test
    public void resetRefusesAnEmptyEntryThenChangesThePassword() throws Exception {
        String user = loggedInUser(AccountServer.GB, 0);
        ResetActivity reset = open(ResetActivity.class);
        // Only the confirmation is filled, so the empty new-password hint is shown.
        setText(reset, R.id.etConfirmPsw, "pw2");
        click(reset, R.id.tvCommit);
        assertEquals(reset.getString(R.string.new_password_empty_hint), ShadowToast.getTextOfLatestToast());
        setText(reset, R.id.etNewPsw, "pw2");
        click(reset, R.id.tvCommit);
        // The success toast follows the server's answer, and the screen then finishes.
        waitForToast(reset.getString(R.string.password_success));
        assertTrue(reset.isFinishing());

        // The connection secret that the app holds still serves: the main screen loads the user info.
        server.users.get(user).flow = GB;
        MainActivity main = open(MainActivity.class);
        waitFor(() -> text(main, R.id.tvTransferUsed).equals("1GB"));

        // login returns the server's message on failure and null on success: the old password is
        // now refused and the new one is accepted.
        assertEquals("用户名或密码错误", login(user, "pw"));
        assertNull(login(user, "pw2"));
    }

    @Test
    public void purchaseHistoryListsThePaidOrders() throws Exception {
        String user = loggedInUser(AccountServer.GB, 0);
        // The order is put straight into the server, and paymentNotify marks it paid, so no
        // payment screen is involved.
        AccountServer.Order order = new AccountServer.Order();
        order.id = "history" + user;
        order.user = user;
        order.product = new HashMap<>();
        // 10737418240 bytes is 10 × 1024³ and is shown as "10GB"; money 1000 is shown as "￥10.0",
        // that is, divided by 100.
        order.product.put("flow", "10737418240");
        order.product.put("money", 1000);
        server.orders.put(order.id, order);
        server.paymentNotify(order.id);

        BuyRecordActivity records = open(BuyRecordActivity.class);
        // The adapter is set only after the records answer arrives, so its presence marks the list
        // as loaded.
        waitFor(() -> ((RecyclerView) records.findViewById(R.id.rvRecord)).getAdapter() != null);
        // row lays the list out at a fixed size, so that the view for position 0 exists.
        View row = row(records, R.id.rvRecord, 0);
        assertEquals("10GB", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥10.0", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        click(records, R.id.ivBack);
        assertTrue(records.isFinishing());
    }
}
