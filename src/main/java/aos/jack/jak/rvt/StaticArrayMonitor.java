package aos.jack.jak.rvt;

/**
 * Monitor over a fixed object array that is always open.
 */
public class StaticArrayMonitor extends ArrayMonitor {
   Object[] objects;
   String monitorLabel;

   public StaticArrayMonitor(String label, String value, Object[] obj, String lab) {
      super(label,value, obj, null);

      monitorLabel = lab;
      objects = obj;
      setTriggered(true);  // We are always open
   }

   /**
    * <code>nChildren</code> returns the number of members in the collection
    *
    * @return the int
    */
   public int nChildren() {
      // Fixed at construction; the array is never replaced afterwards.
      return objects.length;
   }

   boolean contentsAdded = false;
   public String getContents() {
      // Children are registered with the clock only once, on the first request.
      if (!contentsAdded) {
         contentsAdded = true;

         for (int ii = 0; ii < objects.length; ++ii) {
            add(RvtMonitorHub.instance.add(objects[ii], monitorLabel));
         }
      }
      return super.getContents();
   }

}
