package com.norvira.tkg.idal;

public interface GameFunctionSwitchCallback {
    /**
     * Called synchronously from setGameSwitchListener with isLockOpen true.
     */
    void onFunctionSwitchResult(String pay,boolean isLockOpen);
}
