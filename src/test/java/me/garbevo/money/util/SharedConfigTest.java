package me.garbevo.money.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash half writes through ApiUrls, the web view half reads through AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class SharedConfigTest {

    @Test
    public void valuesWrittenThroughApiUrlsAreReadThroughAppConfig() {
        ApiUrls.setFirstOpen(true);
        ApiUrls.save();
        assertTrue(AppConfig.getFirstOpen());
        ApiUrls.setFirstOpen(false);
        ApiUrls.setH5Ver("rev-42");
        ApiUrls.setVideoSwitch(true);
        ApiUrls.setOaid("oaid-1");
        ApiUrls.save();

        assertFalse(AppConfig.getFirstOpen());
        assertEquals("rev-42", AppConfig.getH5Ver());
        assertTrue(AppConfig.getVideoSwitch());
        assertEquals("oaid-1", AppConfig.getOaid());
    }
}
