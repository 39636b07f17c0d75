package aos.jack.ed;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_NamedType;

/**
 * A named data item of a component: a name and a reference to its type (user_type).
 */
public class NamedData extends BAPI_NamedType implements NamedComponent {
  /** Shown for a named item that has no name. */
  public static final String null_type = "<none>";

  public BAPI_FileRef getType() {
    return (user_type instanceof BAPI_FileRef) ? (BAPI_FileRef) user_type : null;
  }

  public String getFilename() {
    BAPI_FileRef t = getType();
    return t == null ? null : t.filename;
  }

  public String getBaseType() {
    BAPI_FileRef t = getType();
    return t == null ? null : t.name;
  }

  public String getName() {
    return name;
  }
}
