// Stand-in for Blackboard Learn's PortalRole: an institution role.
package blackboard.data.role;

import blackboard.data.BbObject;

public class PortalRole extends BbObject {
    private String roleName;
    private String roleID;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }
}
