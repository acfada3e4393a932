package com.gm88.gmhotfix;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdHelperTest {

    @Test
    public void deviceIdIsKeptForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = DeviceIdHelper.getDeviceId(app);
        assertEquals(32, id.length());
        // a new process: only the stored id is left
        Field cached = DeviceIdHelper.class.getDeclaredField("cachedDeviceId");
        cached.setAccessible(true);
        // The field is static, so set() takes a null target, and the test depends on it keeping
        // the name cachedDeviceId. Clearing it forces the next call to read the id that was
        // stored.
        cached.set(null, null);
        assertEquals(id, DeviceIdHelper.getDeviceId(app));
    }
}
