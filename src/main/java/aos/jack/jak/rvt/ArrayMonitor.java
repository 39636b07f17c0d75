package aos.jack.jak.rvt;

// Controls a collection of MonitorIDs.

public class ArrayMonitor extends MonitorID {

  protected MonitorID monitored[]; // Monitored IDs
  protected String name;             // Array name
  protected String label;
  protected Object obj;            
  protected String ids_string;   // cache. Don't access directly, use getContents.

  /**
   * A null array becomes an empty one, so other methods need no null check. A non-null array is
   * kept as given, not copied.
   */
  public ArrayMonitor(String label,String name,Object obj,MonitorID a[]) {
    this.label = label;
    this.name = name;
    this.obj = obj;
    if(a == null) {
      monitored = new MonitorID[0];
    }
    else {
      monitored = a;
    }
  }

  // Add a monitored ID

  public void add(MonitorID id) {
    // Each add builds an array one slot longer, so n adds cost O(n²) copying in total.
    MonitorID tmp[] = new MonitorID[monitored.length+1];
    int i;
    for(i=0;i < monitored.length;i++) {
      tmp[i] = monitored[i];
      monitored[i] = null;  // Help GC
    }
    tmp[i] = id;
    monitored = tmp;
    // Clearing the cached id string makes the next getContents rebuild it with the new child.
    ids_string = null;
    markChanged();
  }

  // Remove all monitored IDs

  public void empty() {
    monitored = new MonitorID[0];
    ids_string = null;
    markChanged();
  }

  // Remove a monitored ID

  public void remove(MonitorID id) {
    int i;
    for(i=0;i < monitored.length;i++) {
      if(monitored[i] == id) break;
    }
    // Removing an absent ID changes nothing and does not call markChanged.
    if(i >= monitored.length) return; // ID not found
    MonitorID tmp[] = new MonitorID[monitored.length-1];
    int j = 0;
    for(i=0;i < monitored.length;i++) {
      // Children are matched by reference, not by equals.
      if(monitored[i] != id) {
        tmp[j++] = monitored[i];
        monitored[i] = null;  // Help GC
      }
    }
    monitored = tmp;
    ids_string = null;
    markChanged();
  }

  public void setTriggered(boolean t) {
    triggered = t;
  }

  public boolean isTriggered() {
    return triggered;
  }
  /**
   * A new ArrayMonitor starts out triggered.
   */
  boolean triggered = true;

  public void setName(String n) {
    name = n;
  }

  public String getName() {
    return name;
  }

  public void setLabel(String l) {
    label = l;
  }

  public String getLabel() {
    return label;
  }

  public String getValue() {
    int n = nChildren();
    return getName() + " [" + n + "]";
  }

  public int nChildren() {
    if(monitored == null) return 0;
    return monitored.length;
  }

  public Object getObj() {
    return obj;
  }

  // Opening the monitor prepares the contents of its children.

  public void open(boolean b) {
    // Only a real open/close transition clears the cached contents. Repeating the same state keeps
    // them.
    if(opened == b) return;
    opened = b;
    cachedContents = null; // clear cached contents
    if(opened) {     // prepare contents
      getContents();
    }
  }

  public String getContents() {
    // A cleared cachedContents also discards ids_string, so the id list is rebuilt after open()
    // resets it.
    if(cachedContents == null) {ids_string = null;} // cached contents were cleared
    if(ids_string != null) return ids_string;
    if(monitored == null || monitored.length == 0) {
      // With no children the contents are "" and nothing is registered with the hub.
      ids_string = "";
      return ids_string; // empty container string
    }

    // Register our children with the monitoring machinery

    long longs[] = new long[monitored.length];
    for(int i=0;i < monitored.length;i++) {
      MonitorID id = monitored[i];
      longs[i] = id.id;
      id.getObj();
      // Each child is registered with the hub under its object. If the hub answers with a
      // different MonitorID, a stack trace is printed and the original id is still listed.
      MonitorID new_id = RvtMonitorHub.instance.add(id.getObj(),id);
      if(new_id != id) { 
        Thread.dumpStack();
      }
    }
    // The string carries the children's idValues in array order.
    ids_string = IDList.toIdStr(longs);
    return ids_string;
  }

}
