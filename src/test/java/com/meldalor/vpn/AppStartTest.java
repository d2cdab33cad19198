/*
 * Checks what application start sets up: a locale tag, CrashHandler as the default
 * uncaught-exception handler, and a Retrofit API service. It then checks that launching with no
 * saved login leaves LoginActivity open with its form visible, and that the screen asks for the
 * phone-state permission.
 */
package com.meldalor.vpn;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.meldalor.vpn.activity.LoginActivity;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.storage.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAtTheLoginScreenWithNoLoginSaved() {
        // The base class grants READ_PHONE_STATE before each test; denying it here is what makes
        // the screen request it.
        shadowOf(MyApplication.getInstance()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The tag is expected to join at least two parts with a hyphen.
        assertTrue(MyApplication.localeTag.contains("-"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(RetrofitClient.getApiService());

        // The manifest's launcher intent starts the screen as it would be started from the home
        // screen.
        Intent launcher = MyApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();

        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etAccount).getVisibility());
        // Registering needs the device id, so the phone-state permission is asked for.
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }
}
