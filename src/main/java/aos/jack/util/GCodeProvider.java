/*
 * Supplies code both as a string and as a Base built against a TypeDict.
 */
package aos.jack.util;

import aos.apib.Base;
import aos.apib.TypeDict;

public interface GCodeProvider {
  String getGCodeString();

  Base getGCode(TypeDict dict);
}
