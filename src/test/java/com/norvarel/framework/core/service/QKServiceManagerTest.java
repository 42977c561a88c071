/*
 * Runs QKServiceManager under Robolectric. It checks that the weather provider interface resolves
 * to the weather module's implementation and that each lookup returns a new instance. It also
 * checks that an interface nobody registered makes get throw IllegalStateException.
 */
package com.norvarel.framework.core.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.weather.spi.IWeatherServiceProvider;
import com.selvirel.video.weather.provider.WeatherServiceProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QKServiceManagerTest {

    @Test
    public void findsTheWeatherServiceOfTheWeatherModule() {
        IWeatherServiceProvider provider = QKServiceManager.get(IWeatherServiceProvider.class);
        assertTrue(provider instanceof WeatherServiceProviderImpl);
        // registered as not a singleton: each lookup creates one
        assertNotSame(provider, QKServiceManager.get(IWeatherServiceProvider.class));
    }

    @Test(expected = IllegalStateException.class)
    public void unknownServiceFails() {
        // Runnable stands for any interface that no module registers.
        QKServiceManager.get(Runnable.class);
    }
}
