package com.norvira.tkg.idal;

/**
 * Only onInitSuccess is called by TKGProxyJava.init.
 */
public interface ITKGProxyCallback {
    void onInitSuccess();
    void onInitFail(int Err_code,String msg);


    void onPause();
    void onResume();

    void pauseGame();
    void resumeGame();
}
