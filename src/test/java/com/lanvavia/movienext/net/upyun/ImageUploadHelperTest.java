package com.lanvavia.movienext.net.upyun;

import com.lanvavia.movienext.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadHelperTest {

    /** A file that is no image fails the upload, as a refused one does, instead of never answering. */
    @Test
    public void fileThatIsNoImageReportsFailure() {
        TestSupport.resetServer();
        // The phone's decoder gives no bitmap for such a file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // An array, so the anonymous listener can count while the reference stays final.
        final int[] failures = {0};
        ImageUploadHelper helper = new ImageUploadHelper(ImageUploadHelper.STAGE_BUCKET);
        helper.setOnUploadCompleteListener(new ImageUploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String resultObj) {
            }

            @Override
            public void onFailure() {
                failures[0]++;
            }
        });
        // A text file, found relative to the working directory.
        helper.uploadImage(new File("README.md").getAbsolutePath());
        TestSupport.waitFor(() -> failures[0] > 0);
        // Exactly one: a second failure report for the same upload fails the test.
        assertEquals(1, failures[0]);
    }
}
