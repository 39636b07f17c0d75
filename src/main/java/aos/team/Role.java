package aos.team;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.util.thread.TaskJunction;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a Role definition within a Team definitions.
 */

public class Role {

   //-------------------------------------------------------------------
   // Attributes
   //-------------------------------------------------------------------
   public static final int INACTIVE = 0;
   public static final int ACTIVE = 1;
   public static final int LEAVING = 2;
   public static final int SUSPENDED = 3;
   public static final int DETACHED = 4;
   public String tag;
   public static int tagind = 0;
   /**
    * Synchronized so that concurrently created roles never receive the same tag.
    */
   public static synchronized String nexttag() { return String.valueOf(tagind++); }
   /** state of the role: leaving, inactive */
   public int state = ACTIVE;
   /** name of the role */
   public String name = null;
   /** the other end of the role if this is a mirror */
   public Role peer = null;
   /** actor playing the role */
   public String actor = null;
   public TaskJunction tasks;
   /** is this role in the local team or is it a mirror of a role in another agent's team? */
   public boolean mirror = false;


   Vector connections = null;
   public boolean isValidEvent(Event ev)
   {
      // A mirror role checks what it may post, and a local role checks what it may handle. Both
      // default to false unless a subclass overrides them.
      if (mirror) { return canPost(ev); } else { return canHandle(ev); }
   }
   public boolean canPost(Event ev)    {  return false; }
   public boolean canHandle(Event ev)  {  return false; }
   public void __init1(Team team)         { }
   public void __init2(Team team)         { }
   public Role(boolean mirror) { this.mirror = mirror; tag = nexttag(); }
   public String toString() { return "{"+name+":"+actor+":"+tag+":"+mirror+"}"; }
									  

   public void setState(int newState) { state = newState; }

   public void attach(String actor)
   {
      this.actor = actor;
   }

    public Role cloneRole() { // needs to be overwritten by every implementation.
       return null;
    }

   /**
    * The task junction is created lazily by addTask, endTask and noTasks. Any of them may be
    * called first.
    */
   public void addTask()
   {
      if (tasks == null) { tasks = new TaskJunction(); }
      tasks.join();
   }

   public void endTask() { 
      if (tasks == null) { tasks = new TaskJunction(); }
      tasks.leave();
   }

   /**
    * The returned cursor succeeds once every joined task has left. RevokeRequest waits on this
    * cursor before removing the role.
    */
   public Cursor noTasks()
   {
      if (tasks == null) { tasks = new TaskJunction(); }
      return tasks.idle();
   }

   /**
    * The named object is resolved at the moment of the call, so the connection keeps the object
    * that existed then.
    */
   protected void addConnection(Team t, String name, String scope) {
      Object o = t.getNamedObject(scope, name);
      Connection c = new Connection(name, scope, o);
      if (connections == null) { connections = new Vector(); }
      connections.addElement(c);
   }

   public void detachConnections() {
      connections = null;
   }

   /**
    * Matching uses reference identity, not equals.
    */
   void collectConnections(Vector v, Object obj) {
      if (connections == null) { return; }
      Enumeration e = connections.elements();
      while(e.hasMoreElements()) {
         Connection c = (Connection)e.nextElement();
         if (c.object == obj) { v.addElement(c); }
      }
   }

   public class Connection {
      private final Role owner = Role.this;
      String name;
      String scope;
      Object object;

      Connection(String name, String scope, Object object) {
         this.name = name;
         this.scope = scope;
         this.object = object;
      }

      /**
       * The actor is read when this method is called, so a later attach is reflected.
       */
      String getActor() { return owner.actor; }
   }

}
