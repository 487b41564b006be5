/*
 * Starts the app and checks the geopush list that DataManager holds after startup. It then sends a
 * ping for one geopush and polls the LocalBackend's received requests until the ping's request
 * appears, then checks its parameters.
 */
package com.obvizo.v2.core.geopush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.Request;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeopushTest {

    /** At start the app downloads this app's geopushs; a ping of one (region entered) reaches the backend. */
    @Test
    public void geopushListAtStartAndPing() throws Exception {
        AppRunner.startFromLauncher();
        JSONArray geopushs = DataManager.instance().getGeopushs().getJSONArray("result");
        assertEquals(1, geopushs.length());
        assertEquals("The winter market is open on the main square.", new Geopush(geopushs.getJSONObject(0)).getMessage());

        GeopushManager.getInstance().doGeopushPing("9001", "enter");
        Request ping = null;
        // It polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper
        // each round; the last matching request is kept.
        for (int i = 0; i < 100 && ping == null; i++) {
            AppRunner.idle();
            for (Request request : LocalBackend.ensureStarted().received()) {
                if (request.path.startsWith("/pushapi/geopush/ping")) ping = request;
            }
            Thread.sleep(50);
        }
        assertEquals("9001", ping.param("geopush_id"));
        assertEquals("enter", ping.param("event"));
        // The webzine_id is not passed to doGeopushPing; the app adds it to the request itself.
        assertEquals("1", ping.param("webzine_id"));
    }
}
