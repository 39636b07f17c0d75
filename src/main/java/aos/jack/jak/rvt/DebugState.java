/*
 * Enumeration metadata for three debugger states, RUNNING, STEPPING and STOPPED, valued 0, 1 and
 * 2. The int constants below match stateValues by position. The shared instance info supplies
 * these names, with null display names and icons, to the apib layer.
 */
package aos.jack.jak.rvt;

import aos.apib.EnumInfo;

public final class DebugState extends EnumInfo {
   // Sub-type EnumInfo for the DebugState enumeration.

   private static String[] stateNames = {":RUNNING"
              , ":STEPPING"
              , ":STOPPED"};

   private static int[] stateValues = {0,1,2};
   private static String[] nameTable = {null,null,null};
   private static String[] iconTable = {null,null,null};
   
   public static final DebugState info = new DebugState ();

   public DebugState() {
       super("DebugState",stateNames,stateValues);
       names = nameTable;
       icons = iconTable;
   }

   public static final int RUNNING = 0;
   public static final int STEPPING = 1;
   public static final int STOPPED = 2;
 
}
