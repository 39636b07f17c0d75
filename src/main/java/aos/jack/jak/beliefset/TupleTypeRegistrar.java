/*
 * Registers the TupleTable streamer under "TupleTable" in a TypeDict: into the static dict when
 * the class loads, and into any dict passed to initialize.
 */
package aos.jack.jak.beliefset;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * registration for APIB types in "beliefset" package.
 **/
public final class TupleTypeRegistrar implements Initializer {

   public void initialize(TypeDict dict) {
      registerTypes(dict);
   }

   public static TypeDict dict = new TypeDict();

  static {
      registerTypes(dict);
  }

  public static void registerTypes(TypeDict dict) {
     dict.add("TupleTable", TupleTable.streamer);
  }
}
