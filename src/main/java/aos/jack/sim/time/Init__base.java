/*
 * Adds the streamer of each of five time-setup record types to a TypeDict under its type name; the
 * static block fills the shared dict once at class load, and initialize repeats the same entries
 * into a caller's dict.
 */
package aos.jack.sim.time;

public final class Init__base implements aos.apib.Initializer  {
 public void initialize( aos.apib.TypeDict dict ) {
   init(dict);
 }
 public static aos.apib.TypeDict dict = new aos.apib.TypeDict();
 static {
   init(dict);
 }

public static void init( aos.apib.TypeDict dict ) {
	dict.add("TimeDispatcherInit", aos.jack.sim.time.TimeDispatcherInit.streamer); 
	dict.add("TimeSourceInit", aos.jack.sim.time.TimeSourceInit.streamer); 
	dict.add("TimeConsoleInit", aos.jack.sim.time.TimeConsoleInit.streamer); 
	dict.add("TimeRelayInit", aos.jack.sim.time.TimeRelayInit.streamer); 
	dict.add("TimeFlowInit", aos.jack.sim.time.TimeFlowInit.streamer); 
}

} // end of Init__base
