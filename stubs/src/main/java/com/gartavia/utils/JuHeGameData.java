// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.utils;

public class JuHeGameData {
    private final String roleId, roleName, roleLevel, serverId, serverName;

    public JuHeGameData(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
