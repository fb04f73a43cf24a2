/*
 * Checks the launch path: the splash screen's permission request, the intro shown only on first
 * launch, and routing to login or to the home screen according to the stored user. Each test
 * launches through driver.start and follows the screens with waitFor.
 */
package com.lanlevel.lqbsign.aty;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.account.LoginAty;
import com.lanlevel.lqbsign.config.Config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void startShowsIntroOnFirstLaunchOnlyThenRoutesByStoredUser() {
        driver.start();
        driver.waitFor(IntroActivity.class);
        driver.click(R.id.skip_intro_id);
        driver.waitFor(LoginAty.class);

        // The second launch finds the first-launch flag cleared and skips the intro. The settle
        // that follows shows that no later redirect leaves LoginAty.
        driver.start();
        driver.waitFor(LoginAty.class);
        driver.settle();
        assertTrue(driver.current() instanceof LoginAty);

        register("13800000001");
        // Once a registered user is logged in, the app reaches MainAty.
        loggedIn("13800000001", null);
        driver.waitFor(MainAty.class);
    }

    @Test
    public void introStartButtonOnLastSlideClosesIt() {
        driver.start();
        IntroActivity intro = driver.waitFor(IntroActivity.class);
        // The start button stays hidden until the third slide, index 2. There it shows and the
        // bottom bar hides.
        assertEquals(View.GONE, driver.view(R.id.start_tiyan_id).getVisibility());
        ViewPager pager = driver.view(R.id.view_pager); // the user swipes twice
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        driver.settle();
        assertEquals(View.VISIBLE, driver.view(R.id.start_tiyan_id).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.bottom).getVisibility());
        driver.click(R.id.start_tiyan_id);
        driver.waitFor(LoginAty.class);
        assertTrue(intro.isFinishing() || intro.isDestroyed());
    }

    @Test
    public void deniedPermissionToastsAndStaysOnSplash() {
        // Denied permissions make the splash screen ask for them, which the test then answers.
        shadowOf(driver.app).denyPermissions(PERMS);
        Activity splash = driver.start();
        assertTrue(splash instanceof SplashAty);
        // the user denies everything
        answer(splash, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        driver.waitForToast("权限被拒绝!");
        assertTrue(driver.current() instanceof SplashAty);
        // granting all routes on
        answer(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        driver.waitFor(IntroActivity.class);
        // By the time the intro shows, the first-launch flag has been cleared.
        assertTrue(!Config.getFirst());
    }

    private void answer(Activity splash, int... results) {
        // Each answer checks that the pending request used code 10086 and replies with the same
        // code, so the activity matches the answer to its request. The results are given in PERMS
        // order.
        assertEquals(10086, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(10086, PERMS, results);
        driver.settle();
    }
}
