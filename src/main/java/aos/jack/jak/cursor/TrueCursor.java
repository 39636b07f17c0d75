package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;

import java.util.Observer;

/**
 * A trivial cursor that is true (false if negated) whenever next() is called.
 * Calling next() again without a reset() is reported as a likely bug.
 */
public class TrueCursor extends Cursor {

   boolean nextCalled = false;


   public boolean next() throws Exception
   {
      // Repeated calls are reported with a stack dump but still return the same answer.
      if (nextCalled)
      {
         System.err.println(
            "TrueCursor.next() was called multiple times without a call\n" +
            "to reset(). This is generally a bug. Perhaps you should try\n" +
            "using a TrueOnceCursor instead."
         );
         Thread.dumpStack();
      }

      nextCalled = true;
      if (negated ==true)
        return false;
      return true;
   }

   /**
    * Resets the cursor to its newly plugged trivial state and returns it.
    */
   public Cursor reset(Generator gen, int index)
   {
      nextCalled = false;
      return this;
   }

   public void undo() {
   }

   public void finished() { }

   public boolean unRegister(Observer o) {
      return false;
   }
}
