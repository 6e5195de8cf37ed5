/*
 * Checks MultimediaRepository's bitmap cache using a PNG that ImageUtil writes into the app's
 * files folder. Also checks that ImageUtil.saveBitmap reports failure for a path whose folder is
 * missing.
 */
package com.jalvotra.multimediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultimediaRepositoryTest {

    /** A picture file is decoded once and then served from the cache until it is released. */
    @Test
    public void decodesCachesAndReleases() {
        // init comes before getInstance.
        MultimediaRepository.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Written as PNG, so the decode gives back the same 40×30 size.
        ImageUtil.saveBitmapWithFormat(source, file.getPath(), Bitmap.CompressFormat.PNG);

        MultimediaRepository repository = MultimediaRepository.getInstance();
        // A path with no file gives null.
        assertNull(repository.getBitmap(new File(file.getParent(), "missing.png").getPath(), true));
        Bitmap first = repository.getBitmap(file.getPath(), true);
        assertEquals(40, first.getWidth());
        // A cache hit returns the very object that was decoded.
        assertSame(first, repository.getCachedBitmap(file.getPath()));

        repository.releaseBitmap(file.getPath());
        // Passes whether the lookup now gives a new bitmap or null; only the old object must be
        // gone.
        assertNotSame(first, repository.getCachedBitmap(file.getPath()));
    }

    /** A picture saved into a folder that doesn't exist is reported as not saved. */
    @Test
    public void saveIntoAMissingFolderFails() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing/pic.jpg");
        assertFalse(ImageUtil.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), file.getPath()));
        // Nothing is left behind at the path.
        assertFalse(file.exists());
    }
}
