package com.game.vivo;

public final class Manifest {
  public static final class permission {
    /**
     * Holds the permission string only; nothing here checks or requests it.
     */
    public static final String TT_PANGOLIN="com.gzjh.jjwzq.vivo.openadsdk.permission.TT_PANGOLIN";
  }
}
