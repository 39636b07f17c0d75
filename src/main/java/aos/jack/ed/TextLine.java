package aos.jack.ed;

import aos.jack.dicts.BAPI_TextLine;

/**
 * A single line of text of a component, such as a package name.
 */
public class TextLine extends BAPI_TextLine {
  public String getValue() {
    return val;
  }
}
