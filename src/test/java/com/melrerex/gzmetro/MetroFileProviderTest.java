/*
 * Pins the content URI that the app's FileProvider gives a file in the cache directory.
 */
package com.melrerex.gzmetro;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.core.content.FileProvider;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's FileProvider hands out its files under applicationId + ".fileprovider", as its callers ask. */
@RunWith(RobolectricTestRunner.class)
public class MetroFileProviderTest {

    @Test
    public void sharesAFileOfTheAppUnderItsAuthority() {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "log.zip");
        // The authority is the applicationId string plus ".fileprovider"; getUriForFile throws if
        // no provider has that authority or no configured path covers the file, and "cache" is the
        // name the provider's paths give the cache directory.
        assertEquals("content://com.melrerex.gzmetro.fileprovider/cache/log.zip",
                FileProvider.getUriForFile(app, app.getString(R.string.applicationId) + ".fileprovider", file).toString());
    }
}
