/*
 * Builds a zip by hand with one plain entry and one whose name starts with "../", then unpacks it
 * into a folder named t in the temporary folder. The test expects unzip to return false, the
 * target folder not to exist, and nothing named escaped to appear next to it.
 */
package com.prisario.photoeditor.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A downloaded template whose entry climbs out of its folder is refused whole: no folder that
     * would count as ready, nothing written beside it.
     */
    @Test
    public void entryOutsideTheFolderIsRefused() throws Exception {
        File zip = folder.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("preview"));
            out.write(1);
            // Joined onto the target folder t, this name resolves to the temporary folder itself,
            // beside t.
            out.putNextEntry(new ZipEntry("../escaped"));
            out.write(2);
        }
        String dir = new File(folder.getRoot(), "t").getAbsolutePath();
        assertFalse(ZipUtil.unzip(zip.getAbsolutePath(), dir));
        // The plain "preview" entry comes first, so this also requires that nothing from it stays
        // behind.
        assertFalse(new File(dir).exists());
        assertFalse(new File(folder.getRoot(), "escaped").exists());
    }
}
