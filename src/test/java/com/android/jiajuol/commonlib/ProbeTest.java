package com.android.jiajuol.commonlib;

import android.app.Application;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void settings() {
        Application app = RuntimeEnvironment.getApplication();
        RunTimeConstant.init(app);
        assertEquals("http://127.0.0.1:8866/", RunTimeConstant.HOST);
        assertEquals("1.0", RunTimeConstant.V);
        assertEquals("装修案例", RunTimeConstant.APP_SHOW_NAME);
    }
}
