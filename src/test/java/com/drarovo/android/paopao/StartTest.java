/*
 * Checks the real start path: Robolectric builds App from the manifest, and the init in
 * App.onCreate fetches both configs from the local business server.
 */
package com.drarovo.android.paopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StartTest extends SdkTestBase {
    @Test
    public void theStartFetchesBothConfigs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Meta-data is looked up under this package name.
        assertEquals(BuildConfig.APPLICATION_ID, RuntimeEnvironment.getApplication().getPackageName());
        LuckDrawServiceV3 service = ServiceManager.getService(LuckDrawServiceV3.class);
        // Both fetches must land: the init flag true and the first threshold 100 from the score
        // rules.
        await(() -> XSBusiSdk.hasRealAttr() && service.getNextDrawScore() == 100);
        List<LuckDrawReward> rewards = service.getLuckDrawConfig();
        assertEquals(6, rewards.size());
        // The second reward is a type 2 voucher worth 500.
        assertEquals(2, rewards.get(1).rewardType);
        assertEquals(500, rewards.get(1).rewardValue);
    }
}
