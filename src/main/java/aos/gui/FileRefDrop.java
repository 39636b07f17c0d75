/*
 * Serializable drop definition carrying a base name, an attrs string and two flags. The
 * constructor first sets up the shared static streamer and applies the flag defaults only when
 * that streamer reports initialized; hashCode and equals hand all field comparison to Util.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Drop definition for file references.
*/
public class FileRefDrop extends DropDef implements Base, Serializable {

  public FileRefDrop() {
    streamer.setup();
    if (!getStreamer().initialized) return;
    initDefaults();
  }

  public String baseName;
  public boolean named; // default false
  public boolean inheritsAllowed; // default true

  public String attrs;

  void initDefaults() {
    named = false;
    inheritsAllowed = true;
  }

  public StreamerSupport getStreamer() { return streamer; }
  static final public __SS streamer = new __SS();

  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Base)) return false;
    return Util.equals(this, (Base)o);
  }

  public String toString() { return "FileRefDrop"; }
}
