package aos.jack.jak.database;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/** Initialization utility for the aos.jack.jak.database package. */
public final class TupleTypeInitializer implements Initializer
{
  // Implement Initializer.
  public void initialize(TypeDict d)
  {
    registerTypes(d);
  }

  // The dictionary used by this package.
  public static TypeDict dict = new TypeDict();
  /**
   * Fills the package's own dictionary at class load. initialize adds the same entry to a given
   * one.
   */
  static
  {
    registerTypes(dict);
  }

  // Register streamers with the dictionary.
  public static void registerTypes(TypeDict d)
  {
    // TupleTable objects, as written and read by OpenWorld, are streamed under this name.
    d.add("TupleTable", TupleTable.STREAMER);
  }
}
