/*
 * Runs a lucky-draw wheel: game score earns draw chances, a server draw request spends one, and
 * the returned reward is credited or kept as a timed voucher. Chances are stored as one
 * comma-separated string of expiry times, newest first, and an expiry string doubles as the id
 * given to luckDraw and onLuckyDrawConsume. onScore grows the stored score and, once config is
 * loaded, grants a chance at each rule threshold. Results reach the game through a
 * LuckDrawCallback, or as a bridge "lucky_result" message when none is given.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.bridge.android.LuckDrawCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.gamemodule.LuckydrawTip;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.LuckyDrawRules;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/***
 * 大转盘
 */
public class LuckDrawServiceV3 extends BaseService<LuckDrawConfig> {
    /**
     * Running sum of every score passed to onScore, compared against the rule thresholds.
     */
    public static final String KEY_GAME_SCORE = "key_game_score";
    /**
     * Each entry is an expiry time in milliseconds; addLuckyDrawChance prepends, so the last entry
     * is the oldest.
     */
    private static final String KEY_LUCKYDRAW_CHANCE = "lucky_draw_chance";//格式 time1,time2
    private static final String KEY_LUCKYDRAW_CHANCE_SPLIT = ",";
    /**
     * Number of chances granted from score so far; the next grant is this value plus one.
     */
    private static final String KEY_LUCKYDRAW_GOTCOUNT = "lucky_draw_get_count";
    private static final String KEY_LUCKYDRAW_REWARD = "lucky_draw_rewards";
    /**
     * Count of successful draws, sent to the server as rewardCount minus one and used in the tip
     * threshold.
     */
    private static final String KEY_LUCKY_COUNT = "luck_draw_count";
    /**
     * Bumped by getLocalChance once for each chance it drops as expired.
     */
    private static final String KEY_EXPIRED_CHANCE_COUNT = "EXPIRED_CHANCE_COUNT";

    private LinkedList<LuckDrawReward> luckDrawRewards;
    /**
     * Starts true, so getLuckDrawConfig returns null until onUpdateConfigSuccess has run.
     */
    private boolean expired = true;

    /**
     * -1 means no draw is in flight; every response path resets it, so the same id can be tried
     * again after a reply.
     */
    private long doingDrawId = -1;//正在抽奖。


    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    /**
     * While config is not loaded this triggers a refresh and an error report and returns null, so
     * callers must ask again later.
     */
    public List<LuckDrawReward> getLuckDrawConfig() {
        if (isExpired()) {
            checkConfigUpdate();
            reportConfigError();
            return null;
        }

        return config.data.rewards;
    }

    /***
     * 抽奖。 直接抽奖
     */
    public void luckDraw() {
        // The last entry is the oldest live chance, so the chance nearest to expiry is spent
        // first.
        String[] ids = getLocalChanceArray();
        if (ids != null && ids.length > 0) {
            luckDraw(Utils.getLongValue(ids[ids.length - 1]), null);
        } else {
            BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, "没有抽奖机会了", -1)));
        }

    }

    /***
     * 摇一摇
     */
    public void luckDraw(long id, LuckDrawCallback callback) {
        // A repeat call for the id already in flight is dropped, while a different id replaces the
        // marker and sends its own request.
        if (doingDrawId == id) {
            return;
        }
        doingDrawId = id;
        innerLuckDraw(id, callback);
    }


    private void innerLuckDraw(long id, LuckDrawCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Tells the server which draw this is: with 4 past draws the request carries rewardCount
        // 5.
        params.put("rewardCount", getLuckyDrawCount() + 1);
        params.put("types", 3);
        postRequest("xigua/receive/v1", params, new RequestHandler<LuckDraw>() {
            @Override
            public void onPostRequestSuccess(String dataKey, LuckDraw response, String errCode) {
                doingDrawId = -1;
                // A reply without data counts as a failure, so no chance is spent and no draw is
                // counted.
                if (null == response.data) {
                    if (callback == null) {
                        BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, "抽奖失败，请重试", -1)));
                    } else {
                        callback.onLuckDrawComplete(new LuckDrawResult(-1, "抽奖失败，请重试", -1));
                    }
                    return;
                }

                // The chance is spent and the draw counted only after the server confirms, so a
                // failed request leaves the chance in place.
                onLuckyDrawConsume(id);
                addLuckyDrawCount();

                int rewardIndex = response.data.rewardId;
                onLuckyReward(response);

                LuckDrawResult result = new LuckDrawResult(0, "恭喜中奖", rewardIndex);
                result.rewardType = response.data.rewardType;
                result.rewardValue = response.data.rewardValue;
                if (callback == null) {
                    BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(result));
                } else {
                    callback.onLuckDrawComplete(result);
                }

                //更新游戏内抽奖进度提示
                refreshLuckyDrawTips();
            }

            @Override
            public void onPostRequestFail(String reqURL, int status, String reason) {
                // Failure paths leave chances and counters untouched and pass the reason through
                // as the message.
                doingDrawId = -1;
                if (callback == null) {
                    BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, reason, -1)));
                } else {
                    callback.onLuckDrawComplete(new LuckDrawResult(-1, reason, -1));
                }
            }

            @Override
            public void onPostRequestServerError(String reqURL, String errCode, String reason) {
                doingDrawId = -1;
                if (callback == null) {
                    BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, reason, -1)));
                } else {
                    callback.onLuckDrawComplete(new LuckDrawResult(-1, reason, -1));
                }
            }
        });
    }

    private void addLuckyDrawCount() {
        DataCenter.putInt(KEY_LUCKY_COUNT, getLuckyDrawCount() + 1);

    }

    private int getLuckyDrawCount() {
        return DataCenter.getInt(KEY_LUCKY_COUNT, 0);
    }

    /***
     * 抽奖获奖
     */
    private void onLuckyReward(LuckDraw data) {
        // Type 1 is credited through GameDataService with the server balance, and then account and
        // red-packet state are refreshed. Type 2 becomes a stored voucher, and other types change
        // nothing here.
        if (data.data.rewardType == 1) {//现金
            ServiceManager.getService(GameDataService.class).onReward(1003, data.data.rewardValue, data.data.balance);
            XSBusiSdk.refreshAccount();
            ServiceManager.getService(RedPacketServiceV3.class).onRedPacketEvent("LuckDraw", 1);
        } else if (data.data.rewardType == 2) {//提现券

            // The voucher expires 600000 ms after the current TimeService time, overwriting
            // whatever expiry the response held.
            data.data.expireTimeStamp = ServiceManager.getService(TimeService.class).getCurrentTime() + 600000L;
            addLuckDrawReward(data.data);

            Map<String, Object> param = new HashMap<>();
            // Red-dot visibility is read from hasWithdraw after the new voucher has been stored.
            param.put("isShow", ServiceManager.getService(WithdrawServiceV5.class).hasWithdraw());
            BridgeHelper.getBridge().XSSdkCallback("withdraw_redot", JSON.toJSONString(param));

        }
    }

    /***
     * 获取获奖记录
     */
    public List<LuckDrawReward> getLuckDrawRewardList() {
        // The first call loads vouchers from disk and keeps only unexpired ones, while later calls
        // prune the cached list in place. Either way disk is rewritten only when something
        // expired. The cached list itself is returned, so callers share that instance.
        boolean writeDisk = false;
        if (luckDrawRewards == null) {
            luckDrawRewards = new LinkedList<>();
            try {
                // If parsing or reading throws, the catch keeps whatever was already added and
                // skips the rewrite.
                List<LuckDrawReward> rewardRecordBeans = JSON.parseArray(DataCenter.getString(KEY_LUCKYDRAW_REWARD, ""), LuckDrawReward.class);
                if (rewardRecordBeans != null && !rewardRecordBeans.isEmpty()) {
                    for (LuckDrawReward rewardRecordBean : rewardRecordBeans) {
                        //检查是否过期
                        if (ServiceManager.getService(TimeService.class).getCurrentTime() < rewardRecordBean.expireTimeStamp) {
                            luckDrawRewards.add(rewardRecordBean);
                        } else {
                            writeDisk = true;//回写磁盘
                        }
                    }
                }
                //回写磁盘
                if (writeDisk) {// 直接执行回写
                    DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
                }
            } catch (Exception e) {
            }
        } else {
            Iterator<LuckDrawReward> rewardRecordBeanIterator = luckDrawRewards.iterator();
            while (rewardRecordBeanIterator.hasNext()) {
                LuckDrawReward rewardRecordBean = rewardRecordBeanIterator.next();
                //检查是否过期
                if (ServiceManager.getService(TimeService.class).getCurrentTime() >= rewardRecordBean.expireTimeStamp) {
                    rewardRecordBeanIterator.remove();
                    writeDisk = true;
                }
            }
            //回写磁盘
            if (writeDisk) {// 直接执行回写
                DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
            }
        }
        return luckDrawRewards;
    }

    /***
     * 添加中奖记录
     */

    private void addLuckDrawReward(LuckDrawReward reward) {
        // Called for its side effect of loading the cache; without it luckDrawRewards could still
        // be null on the next line.
        getLuckDrawRewardList();
        luckDrawRewards.addFirst(reward);
        DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));

    }


    /****************************************  游戏内得分来的抽奖机会******************************************/

    /***
     * 检查游戏得分与本地分数。
     */
    private void checkLuckyDrawChance(int score) {
        // At most one chance per call: with 2 grants so far, the threshold for grant 3 is checked,
        // and a jump past several thresholds still adds one until the next onScore.
        int gotCount = getNextLuckyDrawGotCount();
        if (score >= getLuckyDrawMaxScoreValue(gotCount)) {
            addLuckyDrawChance();
            DataCenter.putInt(KEY_LUCKYDRAW_GOTCOUNT, gotCount);
        }
    }


    /***
     * 下一次获取抽奖机会是第几次
     */
    private int getNextLuckyDrawGotCount() {
        int count = DataCenter.getInt(KEY_LUCKYDRAW_GOTCOUNT, 0);
        return count + 1;
    }


    /***
     * 增加抽奖机会
     */
    private void addLuckyDrawChance() {
        // The new chance expires 600000 ms from now, and this expiry string is also its id.
        String value = "" + (ServiceManager.getService(TimeService.class).getCurrentTime() + 600000L);

        // getLocalChance prunes expired entries first, so the rewritten string holds only live
        // chances, with the new one at the front.
        String oldValue = getLocalChance();
        if (TextUtils.isEmpty(oldValue)) {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, value);
        } else {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, value + KEY_LUCKYDRAW_CHANCE_SPLIT + oldValue);
        }
    }

    /***
     * 获取未过期的抽奖机会，并统计过期的次数
     */
    synchronized
    private String getLocalChance() {
        // Besides returning live chances, this rewrites storage without expired entries and counts
        // each one dropped. Example: stored "t3,t2,t1" with t1 <= now becomes "t3,t2" and the
        // expired count rises by 1.
        String chance = DataCenter.getString(KEY_LUCKYDRAW_CHANCE, "");
        if (!TextUtils.isEmpty(chance)) {
            String[] strings = chance.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
            StringBuilder builder = new StringBuilder();

            long now = ServiceManager.getService(TimeService.class).getCurrentTime();
            for (String string : strings) {
                if (now < Utils.getLongValue(string)) {
                    builder.append(string);
                    builder.append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                } else {
                    DataCenter.putInt(KEY_EXPIRED_CHANCE_COUNT, getExpiredChanceCount() + 1);
                }
            }

            if (builder.length() > 0) {
                // Removes the trailing comma appended after the last kept entry.
                builder.deleteCharAt(builder.length() - 1);
                DataCenter.putString(KEY_LUCKYDRAW_CHANCE, builder.toString());
                return builder.toString();
            } else {
                // With nothing left the key is removed and null is returned, the same as when
                // nothing was stored.
                DataCenter.remove(KEY_LUCKYDRAW_CHANCE);
                return null;
            }
        }
        return null;
    }

    /**
     * 过期几张摇奖券
     */
    private int getExpiredChanceCount() {
        return DataCenter.getInt(KEY_EXPIRED_CHANCE_COUNT, 0);
    }

    /**
     * Returns null rather than an empty array when no chance is live.
     */
    public String[] getLocalChanceArray() {
        String chance = getLocalChance();
        if (!TextUtils.isEmpty(chance)) {
            return chance.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
        }
        return null;
    }

    /***
     * 摇奖券消耗
     */
    public void onLuckyDrawConsume(long id) {
        // Rebuilds the string without every entry equal to id. Spending the only chance stores an
        // empty string, which getLocalChance treats as having no chances.
        String[] ids = getLocalChanceArray();
        if (ids != null && ids.length > 0) {
            StringBuilder result = new StringBuilder();
            for (String string : ids) {//不能相等
                if (!string.equals(id + "")) {
                    result.append(string);
                    result.append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                }
            }
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, result.toString());
        }
    }


    /****************************************  游戏内得分来的抽奖机会******************************************/


    //得分
    public void onScore(int score) {
        // The score is saved even before config loads; chance checks and tips wait until config is
        // present.
        int newScore = getScore() + score;
        DataCenter.putInt(KEY_GAME_SCORE, newScore);

        if (config != null && config.data != null) {
            checkLuckyDrawChance(newScore);
            refreshLuckyDrawTips();
        }
    }

    public int getScore() {
        return DataCenter.getInt(KEY_GAME_SCORE, 0);
    }


    /**
     * Any exception while building or sending the tip is swallowed, so a tip failure never
     * interrupts scoring or drawing.
     */
    private void refreshLuckyDrawTips() {
        try {
            LuckydrawTip luckydrawTip = getLuckydrawTip();
            if (luckydrawTip != null) {
                BridgeHelper.getBridge().XSSdkCallback("luckydraw_tips", JSON.toJSONString(luckydrawTip));
            }
        } catch (Exception e) {
        }
    }

    public LuckydrawTip getLuckydrawTip() {
        // A tip is produced only when hasRealAttr is true and the reward draw config is loaded;
        // otherwise null.
        if (XSBusiSdk.hasRealAttr() && config != null && config.data != null && config.data.rewardLuckDrawCfg != null) {
            LuckydrawTip result = new LuckydrawTip();
            //限制到最大
            int value = getScore();
            //检查过期摇奖券
            getLocalChance();
            // The threshold index is chances lost plus draws made plus one. Example: 1 expired and
            // 2 drawn selects the rule value for count 4.
            result.scoreMaxValue = getLuckyDrawMaxScoreValue(getExpiredChanceCount() + getLuckyDrawCount() + 1);

            // The displayed score is capped at the threshold, so progress never shows past full.
            result.scoreValue = value > result.scoreMaxValue ? result.scoreMaxValue : value;

            return result;
        }
        return null;
    }



    /*************************************工具方法**************************************************/


    public int getNextDrawScore() {
        if (config != null && config.data != null) {
            int gotCount = getNextLuckyDrawGotCount();
            return getLuckyDrawMaxScoreValue(gotCount);
        }
        // Integer.MAX_VALUE stands for no reachable next threshold while config is absent.
        return Integer.MAX_VALUE;
    }

    /***
     * 达到当前摇奖券可以获得的分数
     */
    private int getLuckyDrawMaxScoreValue(int gotCount) {
        //获取配置
        List<LuckyDrawRules> rules = ServiceManager.getService(InitConfigService.class).getLuckyDrawRules();
        if (rules == null || rules.isEmpty())
            return Integer.MAX_VALUE;
        for (LuckyDrawRules rule : rules) {
            // Rules are scanned in order and the first whose range times[0]..times[1] holds
            // gotCount wins; times[1] of -1 means no upper bound. Example: times {3,-1},
            // startScore 100, scoreRate 50 and gotCount 5 give 100 + 2*50 = 200.
            if (gotCount >= rule.times[0] && (rule.times[1] == -1 || gotCount <= rule.times[1])) {
                return rule.startScore + (gotCount - rule.times[0]) * rule.scoreRate;
            }
        }

        // No matching rule means the threshold cannot be reached, so no further chance is granted.
        return Integer.MAX_VALUE;
    }

    @Override
    protected String getRequestAction() {
        // Config request path, separate from the draw path posted in innerLuckDraw.
        return "dtbsf/configs/v2";
    }


}
