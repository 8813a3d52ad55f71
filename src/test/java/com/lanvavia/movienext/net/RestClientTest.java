/*
 * Checks that the running application is MyApp's instance, and how RestClient builds request
 * addresses from paths.
 */
package com.lanvavia.movienext.net;

import com.lanvavia.movienext.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Test
    public void appStartsAndAddressesResolve() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        // A relative path gets the api.example base in front of it. An address that is already
        // absolute comes back unchanged.
        assertEquals("http://api.example/hot/list", RestClient.getAbsoluteUrl("hot/list"));
        assertEquals("https://fir.im/api/v2/app/version/x",
                RestClient.getAbsoluteUrl("https://fir.im/api/v2/app/version/x"));
        // With PRE_PAGE_3 the page size is 18, so page 2 is appended as "per-page=18&page=2".
        assertEquals("http://api.example/hot/list?per-page=18&page=2",
                RestClient.getPageUrl("hot/list", RestClient.PRE_PAGE_3, 2));
    }
}
