/*
 * Keeps the fillers of one named team role in a Hashtable keyed by tag, where a tag is either a
 * plain name or role#filler. Roles are added, found and removed by tag, and walked either through
 * tags() or through a shared cursor that nextTag and nextFiller advance; adding or removing resets
 * that cursor. rolesInitialized compares the filler count with min, and createContainer builds a
 * subclass by reflection from a role name plus "Container".
 */
package aos.team;

import aos.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RoleContainer {


public boolean active = true;
public String name;
public String role;
public Team team;
public int min, max;
/* Hash table of role assignments.  The role object is keyed by a role tag,
   and may be found by a qualified role name (role#filler).
*/
Hashtable roles = new Hashtable();

public RoleContainer (Team t, String rolename, String rolename0, int mini,
                      int maxi) {
  min = mini;
  max = maxi;
  team = t;
  // Without a role name, the class's own qualified name is used with a trailing "Container"
  // removed, so XContainer gives X.
  if (rolename0 == null) {
    rolename0 = getClass().getName();
    if (rolename0.endsWith("Container"))
      rolename0 = rolename0.substring(0, rolename0.length() - "Container".length());
  }
  role = rolename0;
  name = rolename;
}
public RoleContainer (Team t, String rolename, String rolename0) {
  // Defaults to min 1 and max 0.
  this(t, rolename, rolename0, 1, 0);
}
void notifyRoles (Vector rolestack, Object e) {
  if (roles == null) return;
  Enumeration en = roles.elements();
  while (en.hasMoreElements())
    ((Role)en.nextElement()).collectConnections(rolestack, e);
}
public String getParentRoleName () {
  return null;
}
static Class stringClass;
static Class teamClass;
/**
 * Resolved once at class load through jClass, which turns a missing class into
 * NoClassDefFoundError.
 */
static Class[] constructorSignature = {
  stringClass != null ? stringClass : (stringClass = jClass("java.lang.String")),
  teamClass != null ? teamClass : (teamClass = jClass("aos.team.Team"))
};
static Object[] constructorArgs = {null, null};
/** Create a role container in a subteam. */
static RoleContainer createContainer (String rolename, Team team) {
  Class c;
  RoleContainer rc;
  try {
    // The subclass needs a public (String, Team) constructor; any failure becomes an Error.
    c = Class.forName(rolename + "Container");
    // Each call builds its own argument array; the String argument stays null.
    rc = (RoleContainer)c.getConstructor(constructorSignature).newInstance(new Object[] {null, team});
  } catch (Exception e) {
    throw new Error("Inherited role " + rolename + " cannot be found");
  }
  return rc;
}
public Role createRole () {
  return new Role(true);
}
public Role add (String fillername, boolean milestone) {
  // Here the filler name serves as both tag and actor, and the role takes this container's name.
  return addRole(fillername, fillername, name, milestone);
}
public Role add (String rolename, String fillername, boolean milestone) {
  return addRole(roleTag(rolename, fillername, true), rolename, fillername, milestone);
}
Role addRole (String tag, String actor, String rolename, boolean milestone) {
  Role role = createRole();
  role.actor = actor;
  role.mirror = milestone;
  role.name = rolename;
  // A second role under the same tag replaces the first; the cursor is cleared so nextTag starts a
  // fresh enumeration.
  roles.put(tag, role);
  tagEnumeration = null;
  return role;
}
public String roleTag (String rolename, String fillername, boolean createfiller) {
  // For example, ("pilot", "ann", true) gives "pilot#ann", while false gives "pilot".
  return createfiller ? rolename + "#" + fillername : rolename;
}
public void remove (String rolename, String fillername) {
  remove(roleTag(rolename, fillername, true));
}
public void remove (String tag) {
  tagEnumeration = null;
  roles.remove(tag);
}
public Role find (String rolename, String fillername) {
  return find(roleTag(rolename, fillername, true));
}
public Role find (String tag) {
  return (Role)roles.get(tag);
}
public int size () {
  return roles == null ? 0 : roles.size();
}
Enumeration tagEnumeration;
public Enumeration tags () {
  return roles.keys();
}
public String nextTag () {
  // An exhausted cursor restarts from the first key, so nextTag cycles endlessly and returns null
  // only when the table is empty.
  if (tagEnumeration == null || !tagEnumeration.hasMoreElements()) {
    tagEnumeration = roles.keys();
  }
  return tagEnumeration.hasMoreElements()
    ? (String)tagEnumeration.nextElement() : null;
}
public Role nextFiller () {
  String tag, start;
  start = null;
  Role filler;
  // Cycle through the tags once, stopping when the first seen tag comes round again
  while ((tag = nextTag()) != null && tag != start) {
    filler = find(tag);
    if (filler == null) return null;
    if (filler.state == 1)
      return filler;
    if (start == null) start = tag;
  }
  return null;
}
public boolean rolesInitialized () {
  return rolesInitialized(null);
}
public boolean rolesInitialized (StringBuffer buf) {
  // A min of zero or less means no requirement; otherwise a shortfall line is appended, separated
  // from earlier text.
  if (min <= 0) return true;
  if (roles.size() >= min) return true;
  if (buf != null) {
    if (buf.length() > 0)
      buf.append(StringUtils.LINE_SEPARATOR);
    buf.append("      " + name + "(" + min + "," + max + ") has only " +
               roles.size() + " filler(s)");
  }
  return false;
}
static Class jClass (String n) {
  try {return Class.forName(n);}
  catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
}
} /* RoleContainer */
