package me.garbevo.money.h5res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import me.garbevo.money.util.ApiUrls;
import me.garbevo.money.util.FileHelper;

/** The splash's unpacking of the bundled H5 site (assets/website) into the disk cache. */
@RunWith(RobolectricTestRunner.class)
public class H5AssetManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int completed;

    @Test
    public void firstOpenUnpacksTheBundledSite() throws Exception {
        ApiUrls.setFirstOpen(true);
        ApiUrls.setH5Ver("");
        ApiUrls.save();
        File index = new File(FileHelper.getDiskCacheRootDir(context), "website/megatron/index.html");

        // online mode: nothing is unpacked, the splash goes on
        load(false);
        assertFalse(index.exists());

        load(true);
        assertTrue(index.isFile() && new File(index.getParentFile(), "static/js/app.js").isFile());
        assertEquals("1", ApiUrls.getH5Ver());

        // unpacked before for this app version: the bundle is not unpacked over the updated site
        ApiUrls.setFirstOpen(false);
        ApiUrls.setAppVersion("1");
        ApiUrls.save();
        assertTrue(index.delete() && new File(index.getParentFile(), "static/js/app.js").delete());
        load(true);
        assertFalse(index.exists());
    }

    @After
    public void restoreFirstOpen() {
        // the config preferences outlive a test in this JVM
        ApiUrls.setFirstOpen(true);
        ApiUrls.save();
    }

    private void load(boolean offline) throws InterruptedException {
        int before = completed;
        new H5AssetManager(context).checkAndLoad(offline, () -> completed++);
        long end = System.currentTimeMillis() + 10_000;
        while (completed == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + 1, completed);
    }
}
