/*
 * Holds the init config fetched from dtbsf/init/v1; both getters read the cached config and answer
 * null or false until it has loaded, without fetching.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.util.List;

/***
 * 初始化配置：得分规则与归因标记
 */
public class InitConfigService extends BaseService<InitConfig> {
    public List<LuckyDrawRules> getLuckyDrawRules() {
        return config == null || config.data == null ? null : config.data.luckyDrawRules;
    }

    public boolean hasRealAttr() {
        return config != null && config.data != null && config.data.realAttr;
    }

    @Override
    protected String getRequestAction() {
        return "dtbsf/init/v1";
    }
}
