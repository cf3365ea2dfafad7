/*
 * Checks the launch path a phone takes. It resolves the package's launcher intent to find the
 * entry activity, then runs that activity through Robolectric's full lifecycle. It then checks
 * that the application is LockApplication and that LockScreenService was started. The phone-state
 * permission is granted while the device-id read is refused, so start-up has to get past that
 * refusal.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.obtator.activity.LoginActivity;
import com.obtator.lockScreen.utils.LockScreenService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts as a phone starts it; `mvn -B test -Dtest=StartTest` is the README's start. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginUnderLockApplicationWhichStartsTheLockScreenService() {
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        // As from Android 10: the phone permission is granted, yet the device id is refused.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.obtator");
        // get(0) throws when no activity answers the launcher intent, so a manifest without a
        // launcher entry fails here rather than at the assert.
        ResolveInfo info = application.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue(login.getApplication() instanceof LockApplication);
        // getNextStartedService pops the first service started since the application came up, so
        // any service started before LockScreenService makes this comparison fail.
        assertEquals(LockScreenService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
