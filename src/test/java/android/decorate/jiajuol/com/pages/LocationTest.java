/*
 * Drives MainActivity with a simulated GPS fix and checks what it stores through LocationSPUtil
 * under each permission state. With both location permissions granted it requests nothing and
 * stores the fix's city, and the free design form then shows that place and sends its ids. Without
 * them it requests permission, shows a toast and stores nothing when denied, then stores the city
 * once a later result grants them.
 */
package android.decorate.jiajuol.com.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.util.LocationSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's location, with the permission and without it.
 */
public class LocationTest extends ServerTest {
    /**
     * Passed in this order with the two-entry result arrays below, one result per permission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager records the fix as the last known location and passes it to
        // registered listeners, where the screen can pick it up.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void withPermissionTheFixIsStoredAndTheFormSendsItsCity() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        fixAt(30.28, 120.16);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued main-looper tasks so the location result is handled and stored before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // With both permissions already granted the screen must not ask for them.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // The coordinates lie in Hangzhou, so the stored city is that city's name.
        assertEquals("杭州市", new LocationSPUtil(app).getLocation().getCity());

        NewFreeDesignApplyActivity.startActivity(screen, "8", "");
        Activity form = open(shadowOf(screen).getNextStartedActivity(), NewFreeDesignApplyActivity.class);
        assertEquals("浙江省 杭州", text(form, R.id.tv_location));
        // The stored Baidu city code becomes the server's city id.
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_phone1, "13911110002");
        form.findViewById(R.id.tv_submit_apply).performClick();
        waitFor(form::isFinishing);
        Map<String, String> sent = application("13911110002");
        assertEquals("601", sent.get("city"));
        assertEquals("6", sent.get("province"));
        assertEquals("弹层引导", sent.get("des"));
    }

    @Test
    public void withoutPermissionItAsksAndSaysSoWhenDenied() {
        fixAt(31.23, 121.47);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // 1092 is the request code the screen used, and both results below pass it back.
        assertEquals(1092, request.requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        screen.onRequestPermissionsResult(1092, PERMISSIONS, new int[]{denied, denied});
        assertEquals(app.getString(R.string.no_location_permission), toast());
        shadowOf(Looper.getMainLooper()).idle();
        // After a denial no fix is stored, so getLocation still returns a bean whose city is null.
        assertNull(new LocationSPUtil(app).getLocation().getCity());

        // Granting and replaying the result with the same code makes the screen fetch the waiting
        // fix, placed in Shanghai, and store it.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        screen.onRequestPermissionsResult(1092, PERMISSIONS, new int[]{granted, granted});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市", new LocationSPUtil(app).getLocation().getCity());
    }
}
