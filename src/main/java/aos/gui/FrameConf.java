/*
 * Serializable frame configuration holding a label, an application name, a reader description,
 * dictionaries and type mappings, with handles shown by default. Setup, defaults, hashing and
 * equality follow the same streamer pattern as FileRefDrop: defaults are applied only once the
 * static streamer reports initialized.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FrameConf implements Base, Serializable {

  public FrameConf() {
    streamer.setup();
    if (!getStreamer().initialized) return;
    initDefaults();
  }

  public String label;
  public boolean showHandles;
  public String application;
  public FileReaderInfo reader;
  public AString[] dicts;
  public TypeMap[] typemap;

  void initDefaults() {
    showHandles = true;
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

  public String toString() { return "FrameConf"; }
}
