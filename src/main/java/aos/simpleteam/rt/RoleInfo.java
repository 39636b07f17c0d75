/*
 * Serializable record of one role slot, identified by name, index and class, plus the actor
 * filling it; the actor starts null.
 */
package aos.simpleteam.rt;

import java.io.Serializable;

public class RoleInfo implements Serializable {
    String roleName;
    int roleIndex;
    String roleClass;
    String actor;
    public RoleInfo(String roleName, int roleIndex, String roleClass) {
        this.roleName = roleName;
        this.roleIndex = roleIndex;
        this.roleClass = roleClass;
        actor = null;
    }
}
