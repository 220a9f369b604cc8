/*
 * Holds the same C2D_MESSAGE permission name as a constant for the unity package.
 */
package net.hockeyapp.unity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dradanix.leagueofstrikers.permission.C2D_MESSAGE";
    }
}
