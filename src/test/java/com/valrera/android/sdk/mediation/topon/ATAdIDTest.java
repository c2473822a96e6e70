/*
 * Checks the ad placement ids chosen per ad kind: built-in ids by default and null for an unknown
 * kind. Full-screen and rewarded video also have per-channel override maps, which take effect only
 * under the manifest's channel key.
 */
package com.valrera.android.sdk.mediation.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrera.android.xsbusi.service.SdkTestBase;

import org.junit.After;
import org.junit.Test;

public class ATAdIDTest extends SdkTestBase {
    @After
    public void clearOverrides() {
        // The override maps are static, so they are emptied after each test.
        ATAdID.hashMapFull.clear();
        ATAdID.hashMapReward.clear();
    }

    @Test
    public void placementsFollowTheManifestsChannel() {
        assertEquals("b635b7419da623", ATAdID.getAdID(ATAdID.FULL_VIDEO));
        assertEquals("b635b7418ce0b6", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
        assertEquals("b635b741a4f948", ATAdID.getAdID(ATAdID.INTERSTITIAL));
        assertEquals("b6221b270ef682", ATAdID.getAdID(ATAdID.NATIVE_AD));
        assertEquals("b6221b271eda6d", ATAdID.getAdID(ATAdID.BANNER_AD));
        assertNull(ATAdID.getAdID("splash"));

        // An override under another channel name leaves the default in place.
        ATAdID.hashMapFull.put("other", "full-other");
        assertEquals("b635b7419da623", ATAdID.getAdID(ATAdID.FULL_VIDEO));
        // Overrides under "official" replace only the full-screen and rewarded ids; the other
        // three kinds keep theirs.
        ATAdID.hashMapFull.put("official", "full-official");
        ATAdID.hashMapReward.put("official", "reward-official");
        assertEquals("full-official", ATAdID.getAdID(ATAdID.FULL_VIDEO));
        assertEquals("reward-official", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
        assertEquals("b635b741a4f948", ATAdID.getAdID(ATAdID.INTERSTITIAL));
        assertEquals("b6221b270ef682", ATAdID.getAdID(ATAdID.NATIVE_AD));
        assertEquals("b6221b271eda6d", ATAdID.getAdID(ATAdID.BANNER_AD));
    }
}
