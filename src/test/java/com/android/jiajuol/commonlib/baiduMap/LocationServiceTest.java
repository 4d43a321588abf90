package com.android.jiajuol.commonlib.baiduMap;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BDLocation> received = new ArrayList<>();
    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            received.add(location);
        }
    };

    private BDLocation locate() {
        LocationService service = new LocationService(app);
        service.registerListener(listener);
        service.setLocationOption(service.getDefaultLocationClientOption());
        service.start();
        idleMainLooper();
        service.stop();
        service.unregisterListener(listener);
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void positionIsResolvedToNearestCityAndStored() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.60);
        fix.setLongitude(114.10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        BDLocation location = locate();
        assertEquals("深圳市", location.getCity());
        assertEquals("广东省", location.getProvince());
        assertEquals("340", location.getCityCode());

        LocationBean bean = new LocationBean();
        bean.setCity(location.getCity());
        bean.setProvince(location.getProvince());
        bean.setCityCode(location.getCityCode());
        bean.setLatitude(String.valueOf(location.getLatitude()));
        bean.setLontitude(String.valueOf(location.getLongitude()));
        new LocationSPUtil(app).putData(bean);
        LocationBean stored = new LocationSPUtil(app).getLocation();
        assertEquals("深圳市", stored.getCity());
        assertEquals("340", stored.getCityCode());
        assertEquals("114.1", stored.getLontitude());
    }

    @Test
    public void noPositionReportsErrorWithoutCity() {
        BDLocation location = locate();
        assertEquals(BDLocation.TypeServerError, location.getLocType());
        assertNull(location.getCity());
        assertNotNull(new LocationSPUtil(app).getLocation());
        assertNull(new LocationSPUtil(app).getLocation().getCity());
    }
}
