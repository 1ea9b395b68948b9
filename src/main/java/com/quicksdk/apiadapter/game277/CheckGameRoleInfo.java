package com.quicksdk.apiadapter.game277;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the game's current role for this channel; UserAdapter.setGameRoleInfo and PayAdapter.pay
 * replace it, so the latest role (possibly null) is the one kept.
 */
public class CheckGameRoleInfo {

    /**
     * One role for the whole process. A null role is stored as given.
     */
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }
}
