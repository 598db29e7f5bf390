/*
 * Tests BaseSdkLoader.releasePlugin, which copies a plugin file from the app's assets into a
 * target directory and reports success. The test releases the plugin once, releases it again with
 * nothing changed, then changes the file and releases again. It then tries a missing asset name, a
 * wrong asset folder and a target path that is a file, expecting false for each of these three.
 */
package cn.tornevia.sdk.shell.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ISdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkLoaderTest {
    /**
     * createSdk is abstract; this test only calls releasePlugin, so returning null is enough.
     */
    private final BaseSdkLoader loader = new BaseSdkLoader() {
        @Override
        public ISdk createSdk(Application app) {
            return null;
        }
    };

    @Test
    public void releasePluginKeepsUnchangedAndReplacesChanged() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lib");
        File plugin = new File(dir, "ucgamesdk.jar");
        assertTrue(loader.releasePlugin(assets, "ucgamesdk/lib", dir.getPath(), "ucgamesdk.jar", false));
        byte[] released = Files.readAllBytes(plugin.toPath());
        assertTrue(new String(released).startsWith("Placeholder"));

        // A known modification time lets the next call show whether the file was rewritten; still
        // seeing 1000 means the unchanged copy was kept.
        assertTrue(plugin.setLastModified(1000));
        assertTrue(loader.releasePlugin(assets, "ucgamesdk/lib", dir.getPath(), "ucgamesdk.jar", false));
        assertEquals(1000, plugin.lastModified());

        FileWriter w = new FileWriter(plugin);
        w.write("changed");
        w.close();
        assertTrue(loader.releasePlugin(assets, "ucgamesdk/lib", dir.getPath(), "ucgamesdk.jar", false));
        // Once the content has changed, releasing writes the asset bytes over it again.
        assertEquals(new String(released), new String(Files.readAllBytes(plugin.toPath())));

        assertFalse(loader.releasePlugin(assets, "ucgamesdk/lib", dir.getPath(), "other.jar", false));
        assertFalse(loader.releasePlugin(assets, "ucgamesdk/config", dir.getPath(), "ucgamesdk.jar", false));

        File notADir = new File(dir, "ucgamesdk.jar"); // the plugin cannot be written there
        assertFalse(loader.releasePlugin(assets, "ucgamesdk/lib", notADir.getPath(), "ucgamesdk.jar", false));
    }
}
