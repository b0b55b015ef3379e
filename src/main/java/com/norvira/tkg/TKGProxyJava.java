package com.norvira.tkg;

import com.gd.connect.Connect;
import com.norvira.tkg.idal.GameFunctionSwitchCallback;
import com.norvira.tkg.idal.ITKGAdCallback;
import com.norvira.tkg.idal.ITKGProxyCallback;
import com.norvira.tkg.idal.ITKGRewardADCallback;
import com.norvira.tkg.idal.TKGCalllback;

import java.util.Map;

/**
 * Stub that answers every ad and config call at once; ready checks always return true.
 */
public class TKGProxyJava {
    private static TKGProxyJava instance;

    private TKGCalllback tkgCallback=null;

    private ITKGAdCallback InterstitalCallback=null;

    private ITKGAdCallback VideoAdCallback=null;

    private ITKGAdCallback bannerCallback=null;

    private ITKGRewardADCallback RewardADCallback=null;

    private String videoMsg="";
    private int videoItem=0;

    /**
     * Lazy singleton with no locking, so first use should come from one thread.
     */
    public static TKGProxyJava getInstance(){
        if(instance==null)
        {
            instance=new TKGProxyJava();
        }

        return instance;
    }
    public void init(ITKGProxyCallback proxyCallback)
    {
        // Reports success synchronously; onInitFail is never called.
        proxyCallback.onInitSuccess();
    }

    public void setTkgCallback(TKGCalllback callback)
    {
        this.tkgCallback=callback;
    }

    public void setInterstitalAdCallback(ITKGAdCallback callback)
    {
        this.InterstitalCallback=callback;
    }

    public void setRewardAdCallback(ITKGRewardADCallback callback)
    {
        this.RewardADCallback=callback;
    }


    public void setVideoAdCallback(ITKGAdCallback callback)
    {
        this.VideoAdCallback=callback;
    }
    public void setBannerAdCallback(ITKGAdCallback callback)
    {
        this.bannerCallback=callback;
    }

    public void setGameSwitchListener(String info, GameFunctionSwitchCallback callback)
    {
        // Always reports the switch as open, echoing the given info back.
        callback.onFunctionSwitchResult(info,true);
    }



    public boolean isInterstitialAdReady()
    {
        return true;
    }


    /**
     * Throws NullPointerException unless setInterstitalAdCallback ran first.
     */
    public void loadInterstitialAD()
    {
        this.InterstitalCallback.onLoaded();
    }

    public void showInterstitialAd()
    {
        this.InterstitalCallback.onShow();
        this.InterstitalCallback.onClosed();
    }

    /**
     * Same as the plain overload but also notifies Connect; both arguments are ignored.
     */
    public void showInterstitialAd(String arg1WiFiPriority, int arg2ShowFrequency)
    {
        Connect.onShowInterstitial();
        this.InterstitalCallback.onShow();
        this.InterstitalCallback.onClosed();
    }


    public boolean isRewardAdReady()
    {
        return true;
    }

    public boolean isNativeReady()
    {
        return true;
    }


    public void loadRewardAD()
    {
        this.RewardADCallback.onLoaded();
    }

    /**
     * Stores the message and item for RewardVideoAd, which replays them in onReward.
     */
    public void showRewardAd(String videoMsg,int videoItem)
    {
        this.videoMsg=videoMsg;
        this.videoItem=videoItem;
        Connect.onShowVideo();
    }

    public void ShowVideoAd()
    {
        this.RewardADCallback.onShow();
    }
    /**
     * Reward is always flagged verified; uses the last values from showRewardAd.
     */
    public void RewardVideoAd()
    {
        this.RewardADCallback.onReward(videoMsg,videoItem,true);
    }

    public void ClosedVideoAd()
    {
        this.RewardADCallback.onClosed();
    }

    public void hideNative(){};

    public void showNative(String arg,int v1,int v2,int v3,int v4){};

    public void showNative(String arg,float v1,float v2,float v3,float v4){};

    public void levelStart(String message) {}
    public void levelEnd(String message, int TimeoutType) {}
    public void levelEnd(String Message, boolean success) {}
    public void setShowSDKRewardTips(boolean tips) {}
    public void setUnitySDKVersion(String AdSdkName, String version) {}
    /**
     * Fixed string regardless of the vivo flavor in BuildConfig.
     */
    public String getChannel() {
        return "GooglePlay";
    }
    /**
     * No remote config: the caller's default is always returned.
     */
    public int getConfigInt(String key, int defaultValue) {
        return defaultValue;
    }
    public void onEvent(String eventName) {}
    public void onEvent(String eventName, String label) {}
    public void onEvent(String eventName, String label, String event) {}
    public void onEvent(String eventName, String label, String eventValue, String event_key, String event_value) {}
    public void onEvent(String eventName, Map<String, String> map) {}
    public void shake(long duration) { }
    public void shake(int arg1,long... v2) {}

}
