/*
 * Starts the app with the server down, then brings it back and expects a missing lucky-draw config
 * to be reported on read and fetched again.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrera.android.stubs.BusinessServer;
import com.valrera.android.xsbusi.ServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

public class ConfigRefetchTest extends SdkTestBase {
    @BeforeClass
    public static void serverDownAtStart() {
        // JUnit runs SdkTestBase.startServer first, so this stops the server before the app
        // starts.
        server.stop(0);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("XSBusi").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void aMissingConfigIsReportedAndFetchedAgain() throws IOException {
        LuckDrawServiceV3 service = ServiceManager.getService(LuckDrawServiceV3.class);
        // The failure log holds the full URL, so the action path appears right before " failed".
        await(() -> logged("dtbsf/configs/v2 failed"));
        // Without a config, 500 points earn no chance and no threshold exists.
        service.onScore(500);
        assertNull(service.getLocalChanceArray());
        assertEquals(Integer.MAX_VALUE, service.getNextDrawScore());

        server = BusinessServer.start(BusinessServer.PORT);
        assertNull(service.getLuckDrawConfig());
        assertTrue(logged("is not loaded"));
        await(() -> !service.isExpired());
        assertEquals(6, service.getLuckDrawConfig().size());
    }
}
