/*
 * Reports whether the lucky-draw service still lists any unexpired voucher.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;

public class WithdrawServiceV5 {
    /***
     * 是否有未过期的提现券
     */
    public boolean hasWithdraw() {
        return !ServiceManager.getService(LuckDrawServiceV3.class).getLuckDrawRewardList().isEmpty();
    }
}
