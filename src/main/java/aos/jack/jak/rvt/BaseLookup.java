package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * Declares a single lookup from a string key to a Base object, left to implementers.
 */
public interface BaseLookup {
  Base lookup(String s);
}
