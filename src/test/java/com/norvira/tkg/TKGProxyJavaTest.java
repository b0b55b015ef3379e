package com.norvira.tkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvira.tkg.idal.ITKGProxyCallback;
import com.norvira.tkg.idal.ITKGRewardADCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The proxy as the game's scripts call it. */
public class TKGProxyJavaTest {
    private final TKGProxyJava proxy = TKGProxyJava.getInstance();
    /**
     * JUnit builds a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    /** Records the ad events, as the game's scripts' callback would act on them. */
    private final ITKGRewardADCallback ads = new ITKGRewardADCallback() {
        public void onReward(String uuid, int itemcount, boolean isVerify) {
            events.add("onReward " + uuid + " " + itemcount + " " + isVerify);
        }
        public void onLoaded() { events.add("onLoaded"); }
        public void onLoadFail(int code, String msg) { events.add("onLoadFail"); }
        public void onShow() { events.add("onShow"); }
        public void onShowFail(int code, String msg) { events.add("onShowFail"); }
        public void onSkip() { events.add("onSkip"); }
        public void onClicked() { events.add("onClicked"); }
        public void onClosed() { events.add("onClosed"); }
    };

    @Test
    public void initReportsSuccess() {
        // Success must reach the callback before init returns: the list is checked straight after,
        // with nothing run in between.
        proxy.init(new ITKGProxyCallback() {
            public void onInitSuccess() { events.add("onInitSuccess"); }
            public void onInitFail(int code, String msg) { events.add("onInitFail"); }
            public void onPause() { }
            public void onResume() { }
            public void pauseGame() { }
            public void resumeGame() { }
        });
        assertEquals(Collections.singletonList("onInitSuccess"), events);
    }

    @Test
    public void interstitialLoadsAndShowsThroughBothForms() {
        proxy.setInterstitalAdCallback(ads);
        // Ready is expected to be true before any load has been asked for.
        assertTrue(proxy.isInterstitialAdReady());
        proxy.loadInterstitialAD();
        proxy.showInterstitialAd();
        // The two-argument form must give the same onShow and onClosed pair as the bare one.
        proxy.showInterstitialAd("wifi", 1);
        // One load gives one onLoaded, and neither interstitial show reports onReward.
        assertEquals(List.of("onLoaded", "onShow", "onClosed", "onShow", "onClosed"), events);
    }

    @Test
    public void rewardedVideoPlaysThroughConnectAndRewardsTheStoredItem() {
        proxy.setRewardAdCallback(ads);
        assertTrue(proxy.isRewardAdReady());
        proxy.loadRewardAD();
        // The reward must carry the name and count passed here, verified, between onShow and
        // onClosed.
        proxy.showRewardAd("coins", 50);
        assertEquals(List.of("onLoaded", "onShow", "onReward coins 50 true", "onClosed"), events);
    }

    @Test
    public void gameSwitchAnswersOpenWithTheInfo() {
        // The listener must be called before this returns, with the info given and open true.
        proxy.setGameSwitchListener("shop", (info, open) -> events.add(info + " " + open));
        assertEquals(Collections.singletonList("shop true"), events);
    }

    @Test
    public void channelAndConfigAnswer() {
        assertEquals("GooglePlay", proxy.getChannel());
        // The default, 7, is expected back for "lives".
        assertEquals(7, proxy.getConfigInt("lives", 7));
    }

    @Test
    public void ignoredCallsRunWithoutError() {
        proxy.setBannerAdCallback(ads);
        proxy.setVideoAdCallback(ads);
        // This adds onCall if it is ever invoked; the last check requires that none of the calls
        // below invoke it.
        proxy.setTkgCallback((code, params) -> events.add("onCall"));
        proxy.showNative("n", 1, 2, 3, 4);
        proxy.showNative("n", 1f, 2f, 3f, 4f);
        proxy.hideNative();
        proxy.onEvent("e");
        proxy.onEvent("e", "l");
        proxy.onEvent("e", "l", "v");
        proxy.onEvent("e", "l", "v", "k", "v");
        proxy.onEvent("e", Collections.singletonMap("k", "v"));
        proxy.levelStart("1");
        proxy.levelEnd("1", 0);
        proxy.levelEnd("1", true);
        proxy.shake(10L);
        proxy.shake(1, 10L, 20L);
        proxy.setUnitySDKVersion("sdk", "1.0");
        proxy.setShowSDKRewardTips(true);
        assertTrue(proxy.isNativeReady());
        assertTrue(events.isEmpty());
    }
}
