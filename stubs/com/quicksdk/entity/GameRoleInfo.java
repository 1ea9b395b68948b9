// Stand-in for QuickSDK's role entity (com.quicksdk.entity.GameRoleInfo): the game's current
// server and role, filled in by the host.
package com.quicksdk.entity;

public class GameRoleInfo {

    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }
}
