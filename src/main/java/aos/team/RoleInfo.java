/*
 * Serializable record of a role's name and type; team stays null until set.
 */
package aos.team;

import java.io.Serializable;

public class RoleInfo implements Serializable {

public String name;
public String type;
public String team;

public RoleInfo(String name, String type) {
  this.name = name;
  this.type = type;
  team = null;
}
}
