/*
 * Checks FileUtil's recursive delete, which must tolerate absent or null folders, and its helpers
 * that take a name or an extension from the last path segment.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteFilesEmptiesTreesAndToleratesMissingOnes() throws Exception {
        // Startup empties the SDK's cache dirs, which may hold nested files or not exist at all.
        File cache = tmp.newFolder("video_cache");
        assertTrue(new File(cache, "a/b").mkdirs());
        assertTrue(new File(cache, "a/b/clip.mp4").createNewFile());
        assertTrue(new File(cache, "top.tmp").createNewFile());

        FileUtil.deleteFiles(cache);
        // A folder that was never created and a null File must both return without throwing.
        FileUtil.deleteFiles(new File(tmp.getRoot(), "recordCache"));
        FileUtil.deleteFiles(null);

        // The root folder itself is removed along with its nested contents.
        assertFalse(cache.exists());
    }

    @Test
    public void namesAndExtensionsComeFromTheLastPathSegment() {
        // A recorded clip is copied as getFileName(path) + ".mp4"; only ".mp4" videos are offered.
        assertEquals("VID_1", FileUtil.getFileName("/cache/v.1/VID_1.mp4"));
        // With true, the extension stays on the name.
        assertEquals("VID_1.mp4", FileUtil.getFileName("/cache/v.1/VID_1.mp4", true));
        // The path says CLIP.MP4 but ".mp4" is expected, and the dot in the folder v.1 is not
        // taken as the extension.
        assertEquals(".mp4", FileUtil.getExtension("/sd/DCIM/v.1/CLIP.MP4", true));
        // A last segment without a dot gives an empty string, even though a parent folder name has
        // one.
        assertEquals("", FileUtil.getExtension("/sd/v.1/noext", true));
    }
}
