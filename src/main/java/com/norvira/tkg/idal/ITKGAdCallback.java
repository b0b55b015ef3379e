package com.norvira.tkg.idal;

/**
 * Load, show and close events for one ad type.
 */
public interface ITKGAdCallback {
    void onLoaded();
    void onLoadFail(int Err_code,String msg);
    void onShow();

    void onShowFail(int Err_code,String msg);

    void onSkip();

    void onClicked();

    void onClosed();
}
