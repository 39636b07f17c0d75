/*
 * Wraps another Cursor and forwards the cursor operations it overrides to that delegate. It also
 * holds a LogicEnv and each Variable made through new_variable, so they stay reachable as long as
 * the wrapper does. An Observer passed to register is remembered so that reset and setCursor can
 * register it on a replacement delegate. Each Generator method throws an Error, so the class is a
 * Generator only in type.
 */
package aos.jack.plugin.view.rt;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Variable;

import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

public class CleanupCursor extends Cursor implements Generator {

   /**
    * Target of the forwarded calls and of reset. It must be set by setCursor before any of them,
    * since each dereferences it without a check.
    */
   private Cursor delegate;

   /**
    * Keeps the Variables made by either new_variable overload.
    */
   Vector variables = new Vector();

   public LogicEnv __logic;

   /**
    * Last Observer given to register, or null after unRegister; reset and setCursor register it on
    * a new delegate.
    */
   Observer observer;

   /**
    * Shares the environment of the given Variable; a fresh LogicEnv is created only when that
    * Variable has none.
    */
   public CleanupCursor(Variable v) {
      __logic = v.getEnv();
      if (__logic != null)
         return;
      __logic = new LogicEnv();
   }

   public CleanupCursor() {
      __logic = new LogicEnv();
   }

   public Variable new_variable(String s) {
      Variable v = __logic.newVariable(s);
      variables.addElement(v);
      return v;
   }

   public Variable new_variable(Class c) {
      Variable v = __logic.newPersistentVariable(c);
      variables.addElement(v);
      return v;
   }
   
   public boolean next() throws Exception {
      return delegate.next();
   }

   /**
    * The delegate may hand back a different cursor. If it is another CleanupCursor, it replaces
    * this wrapper and is returned as is. Otherwise it becomes the new delegate and this wrapper is
    * returned, so callers keep the wrapper.
    */
   public Cursor reset(Generator g, int i) throws Exception {
      Cursor c = delegate.reset(g,i);
      // Only a cursor other than the current delegate gets the remembered observer, so an
      // unchanged delegate is not registered twice.
      if ((c != delegate) && observer != null)
          c.register(observer);
      if (c instanceof CleanupCursor)
          return c;
      else {
          delegate = c;
          return this;
      }
   }
   
   /**
    * The negated cursor replaces the delegate, while this wrapper stays the object callers hold.
    */
   public Cursor negate() throws Exception  {
      delegate = delegate.negate();
      return this;
   }
   
   public void undo() {
      delegate.undo();
   }

   public void finished() {
      delegate.finished();
   }

   public boolean isTriggered() {
      return delegate.isTriggered();
   }
   
   public void register (Observer o) {
      observer = o;
      delegate.register(o);
   }

   /**
    * Clears the remembered observer whatever o is, then forwards the removal.
    */
   public boolean unRegister (Observer o) {
      observer = null;
      return delegate.unRegister(o);
   }

   /**
    * Example: with an observer set and delegate A, setCursor(B) registers the observer on B,
    * unregisters it from A, then makes B the delegate. Passing A again does nothing but the
    * assignment.
    */
   public Cursor setCursor(Cursor c) {
      // setCursor must unRegister while delegate is still current
       if (this.delegate != c && observer != null) {
           c.register(observer);
       if (this.delegate != null)
           this.delegate.unRegister(observer);
       }
       this.delegate = c;
       return this;
   }

   protected void finalize() {
      for (Enumeration e = variables.elements(); e.hasMoreElements(); ) {
         Variable v = (Variable) e.nextElement();
      }
      variables.removeAllElements();
      variables = null;
      __logic = null;
      delegate = null;
   }

   public Object genObject(int position) throws Exception {
      throw new Error("CleanupCursor genObject called");
   }
   
   public Cursor genCursor(int position) throws Exception {
      throw new Error("CleanupCursor genCursor called");
   }

   public boolean testCondition(int position) throws Exception {
      throw new Error("CleanupCursor testCondition called");
   }
   
   public FSM genFSM(int position) throws Exception {
      throw new Error("CleanupCursor genFSM called");
   }
}
