package com.norvira.tkg.idal;

public interface TKGCalllback {
    /**
     * Stored by setTkgCallback but never invoked in TKGProxyJava.
     */
    void onCall(int code,String params);
}
