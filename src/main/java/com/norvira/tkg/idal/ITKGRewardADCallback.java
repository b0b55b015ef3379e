package com.norvira.tkg.idal;

public interface ITKGRewardADCallback extends ITKGAdCallback{
    /**
     * Invoked by TKGProxyJava.RewardVideoAd with isVerify always true.
     */
    void onReward(String uuid,int itemcount,boolean isVerify);
}
