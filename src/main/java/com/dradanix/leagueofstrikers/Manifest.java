package com.dradanix.leagueofstrikers;

public final class Manifest {

  public static final class permission {
    /** Permission to receive remote notifications from the push notification service */
    public static final String C2D_MESSAGE = "com.dradanix.leagueofstrikers.permission.C2D_MESSAGE";
  }
}
