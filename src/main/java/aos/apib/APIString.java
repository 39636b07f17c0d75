/*
 * Boxes one String as a Base value, sharing one streamer that is primed with a default instance at
 * class load; toString prints the streamer's type name, then the value in quotes.
 */
package aos.apib;

public class APIString implements Base {
  public static final APIStringStreamer streamer = new APIStringStreamer();
  static {
    streamer.initDefault((APIString)streamer.newInstance());
  }

  public StreamerSupport getStreamer() {
    return streamer;
  }
  
  public String val;

  public APIString() {}

  public APIString(String val) {
    this.val = val;
  }

  public String toString() {
        String string = "";
        string += "";
        string += getStreamer().__type;
        string += " \"";
        string += streamer.stringify_value(val, this, ":val");
        string += "\"";
        return string;
  }

}
