/*
 * Answers a query of the form name:hex:hex... with a ClassesDesc holding one ClassDesc per
 * resolvable id. Each hex id is parsed and looked up in the RvtMonitorHub. Unparseable or unknown
 * ids are reported and skipped. describe records the monitor id and the watched object's class
 * name. For a member name other than empty or "type", it also asks the monitor, or failing that
 * the object, to describe that member.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClassInspector implements Inspector {

  public Base process(Object parent,Base q) {
    if(!(q instanceof RVTString)) { // Argument to this query
      System.err.println("ClassInspector expected RVTString got "+q);
      return null;
    }
    RVTString s = (RVTString)q;
    StringTokenizer tokens = new StringTokenizer(s.val,":");
    // For "size:a:ff" the name is "size" and the ids are 10 and 255; a value with no tokens makes
    // nextToken throw NoSuchElementException.
    String obj_name = tokens.nextToken();
    Vector<ClassDesc> vec = new Vector<>();
    // first token is the name, then 0-n IDs
    while(tokens.hasMoreTokens()) {
      String s_hex = tokens.nextToken();
      long id_long;
      try {
        id_long = Long.valueOf(s_hex,16).longValue();
      }
      catch(Exception e) {
        System.err.println("ClassInspector: "+s_hex+" is not a valid hex long");
        continue;
      }
      MonitorID id = RvtMonitorHub.instance.findMonitorById(id_long);
      if(id == null) {
        System.err.println("ClassInspector: knows nothing about "+s_hex);
        continue;
      }
      ClassDesc d = describe(((MonitorID)id).getObj(),id,obj_name);
      if(d == null) continue;
      vec.addElement(d);
    }
    ClassesDesc result = new ClassesDesc();
    result.descs = new ClassDesc[vec.size()];
    Enumeration<ClassDesc> enumer = vec.elements();
    int i = 0;
    while(enumer.hasMoreElements()) {
      ClassDesc e = (ClassDesc)enumer.nextElement();
      result.descs[i++] = e;
    }
    return result;
  }

  public ClassDesc describe(Object base,MonitorID mon_id,String target) {
    ClassDesc result = new ClassDesc();
    result.id = mon_id.id;
    if(base == null) {
      result.type = "NULL";
      return result;
    }
    else {
      result.type = base.getClass().getName();
    }
    // The monitor is asked first when it is Describable; the object is consulted only otherwise,
    // and other stays null if neither is.
    if(target != null && !target.equals("") && !target.equalsIgnoreCase("type")) {
      if(mon_id instanceof Describable) {
        result.other = ((Describable)mon_id).describeMember(target);
      }
      else if(base instanceof Describable) {
        result.other = ((Describable)base).describeMember(target);
      }

    }
    return result;
  }
  public static final RVTString empty[] = new RVTString[0];
  public static final ClassDesc emptycd[] = new ClassDesc[0];
}
