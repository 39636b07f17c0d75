/*
 * Registers seventeen logging type streamers, filters included, under their type names; the static
 * dict is filled once when the class loads, and initialize adds the same entries to a caller's
 * dictionary.
 */
package aos.util.logging;

import aos.apib.TypeDict;

public final class Init__logging implements aos.apib.Initializer {
  public void initialize(aos.apib.TypeDict _dest) { init(_dest); }
 public static TypeDict dict=new TypeDict();
  static { init(dict); }
  /**
   * A new type needs a line here to appear in the dictionary.
   */
  public static void init(aos.apib.TypeDict _dest) {
    _dest.add("LogBase",LogBase.streamer);
    _dest.add("LogRecord",LogRecord.streamer);
    _dest.add("LogControl",LogControl.streamer);
    _dest.add("Log",Log.streamer);
    _dest.add("Filter",Filter.streamer);
    _dest.add("Or",Or.streamer);
    _dest.add("And",And.streamer);
    _dest.add("Not",Not.streamer);
    _dest.add("IsAgent",IsAgent.streamer);
    _dest.add("IsPlan",IsPlan.streamer);
    _dest.add("IsEvent",IsEvent.streamer);
    _dest.add("InMsg",InMsg.streamer);
    _dest.add("InTag",InTag.streamer);
    _dest.add("AVP",AVP.streamer);
    _dest.add("Str",Str.streamer);
    _dest.add("Matcher",Matcher.streamer);
    _dest.add("GenFilter",GenFilter.streamer);
  }
}
