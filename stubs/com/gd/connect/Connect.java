package com.gd.connect;

import com.norvira.tkg.TKGProxyJava;

/**
 * Stand-in for the channel's ad bridge (an ad service, not rebuilt here): it shows no ads.
 * Its rewarded video plays straight to the end, reporting back through TKGProxyJava as the real
 * bridge does.
 */
public class Connect {
    public static void onShowInterstitial() {
    }

    public static void onShowVideo() {
        TKGProxyJava proxy = TKGProxyJava.getInstance();
        proxy.ShowVideoAd();
        proxy.RewardVideoAd();
        proxy.ClosedVideoAd();
    }
}
