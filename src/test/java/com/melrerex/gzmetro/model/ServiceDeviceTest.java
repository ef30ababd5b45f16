package com.melrerex.gzmetro.model;

import static org.junit.Assert.assertEquals;

import com.melrerex.gzmetro.util.cache.CacheUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service device's location in English falls back to the Chinese one when it has none. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeviceTest {

    @Test
    public void englishLocationFallsBackToChinese() {
        ServiceDevice device = new ServiceDevice();
        device.setLocationCN("站厅层A口附近");
        device.setLocationEN(null);
        CacheUtil.put("Language", "en");
        assertEquals("站厅层A口附近", device.getLccation());
        device.setLocationEN("Concourse near Exit A");
        assertEquals("Concourse near Exit A", device.getLccation());
    }
}
