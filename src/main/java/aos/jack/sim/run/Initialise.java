package aos.jack.sim.run;

/**
 * Objects that need to act on the loader when read implement this; the call comes right after the
 * object is added to the loaded list.
 */
public interface Initialise {
   /* Called by the loader for each loaded object that implements
   /* this interface.
   */
  void initialise(Loader loader);
}
