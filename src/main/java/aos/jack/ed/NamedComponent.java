package aos.jack.ed;

import aos.jack.dicts.BAPI_FileRef;

/**
 * A named declaration inside a component (for example a named data item): a FileRef dropped
 * onto it points at the declaration's type under the declaration's name.
 */
public interface NamedComponent {
  /** The reference to the declared type. */
  BAPI_FileRef getType();
  /** The file name of the declared type. */
  String getFilename();
  /** The name of the declared type. */
  String getBaseType();
  /** The declared name. */
  String getName();
}
