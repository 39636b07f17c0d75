/*
 * Serves an OnCmd by loading the Inspector class it names through reflection and then walking its
 * colon-separated hex ids. Each id is looked up in the shared RvtMonitorHub. Depending on the when
 * value, this executor is stored in the hub's change or update hook table for that monitor, or the
 * monitor's hooks are dropped. execute later runs the loaded inspector on the command's data. cmd
 * and inspector are replaced on every process call, and one instance may sit in the tables under
 * many ids, so execute always uses the latest command.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.OutStream;

import java.util.Hashtable;
import java.util.StringTokenizer;

// A class inserted in the OnChange/OnUpdate table. When its execute
// method is called, it executes the real action
// by feeding it to the specified Inspector instance

public class ClassExecutor implements Inspector {
  OnCmd cmd;
  Inspector inspector;

  public Base process(Object parent,Base data) {
    if(DebugFlags.verbose) {
      System.err.println("ClassExecutor::process");
      OutStream.writeObject(System.err,data);
    }
    if(!(data instanceof OnCmd)) {
      System.err.println("ClassExecutor expected an OnCmd got "+data);
      return null;
    }
    RvtMonitorHub hub = RvtMonitorHub.instance;
    if(hub == null) return null;
    cmd = (OnCmd)data;
    MonitorID id;
    try { 
      // The class is loaded without static initialization; asSubclass throws if it is not an
      // Inspector, and newInstance needs an accessible no-argument constructor, with every failure
      // caught below.
      Class<?> cl = Class.forName(cmd.cl,false,ClassExecutor.class.getClassLoader());
      inspector = cl.asSubclass(Inspector.class).newInstance();
    }
    catch(Exception e) {
      System.err.println("ClassExecutor failed to create "+cmd.cl+" got "+e);
      return null;
    }
    StringTokenizer tokens = new StringTokenizer(cmd.ids,":");
    while(tokens.hasMoreTokens()) {
      String s_hex = tokens.nextToken();
      long id_long;
      try {
        // Tokens are parsed as base 16, so "1f" gives 31; a malformed token is reported and
        // skipped while the rest are still handled.
        id_long = Long.valueOf(s_hex,16).longValue();
      }
      catch(Exception e) {
        System.err.println("ClassExecutor: "+s_hex+" is not a valid hex long");
        continue;
      }
      id = hub.findMonitorById(id_long);
      if(id == null) {
        System.err.println("ClassExecutor: knows nothing about "+s_hex);
        continue;
      }
      // "never" removes the monitor from both tables and drops a table reference to null once it
      // becomes empty.
      if(cmd.when.equalsIgnoreCase("never")) {
        if(hub.changeHooks != null) {
          hub.changeHooks.remove(id);
          if(hub.changeHooks.size() == 0) hub.changeHooks = null;
        }
        if(hub.updateHooks != null) {
          hub.updateHooks.remove(id);
          if(hub.updateHooks.size() == 0) hub.updateHooks = null;
        }
        continue;
      }
      if(cmd.when.equalsIgnoreCase("onChange")) {
        if(hub.changeHooks == null) hub.changeHooks = new Hashtable<>();
        hub.changeHooks.put(id,this);
        continue;
      }
      if(cmd.when.equalsIgnoreCase("onUpdate")) {
        if(hub.updateHooks == null) hub.updateHooks = new Hashtable<>();
        hub.updateHooks.put(id,this);
        continue;
      }
      // An unknown when value stops the loop, but earlier ids in the list keep any hook changes
      // already made.
      System.err.println("ClassExecutor: unsupported when: "+cmd.when);
      return null;
    }
    return null;
  }

  public void execute(Object objExecutor) {
    inspector.process(objExecutor,cmd.data);
  }
}
