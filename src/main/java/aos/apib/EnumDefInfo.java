/*
 * Builds enum tables from a loaded EnumDef, giving each member a ":"-prefixed field name, its
 * label and an int value.
 */
package aos.apib;

import aos.apib.apic.boot.EnumDef;
import aos.apib.apic.boot.MemberDef;

/**
 * Loaded EnumInfo subclass used when reading a set of definitions.
 */

public class EnumDefInfo extends EnumInfo {
public EnumDef def;
public EnumDefInfo (EnumDef e) {
  super(e.name, null, null);
  this.def = e;
  names = new String[e.members.length];
  fields = new String[e.members.length];
  values = new int[e.members.length];
  int i, val = 0;
  for (i = 0; i < names.length; i++) {
    MemberDef member = e.members[i];
    fields[i] = ":" + member.name;
    names[i] = member.label;
    // Values continue from the previous one unless a member sets its own. For example, an explicit
    // 5 followed by two defaults gives 5, 6, 7.
    if (!member.defaultValue) {
      val = member.value;
    }
    values[i] = val++;
  }
}
}
