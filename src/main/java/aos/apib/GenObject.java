package aos.apib;

/**
 * A GenObject is a generic Base driven by its streamer.
 * It holds its field values and an array of Bases for its base classes.
 *
 */


public class GenObject
  implements Base
{
  private GenObject_SS streamer;

  public StreamerSupport getStreamer()
    { return streamer; }

  public Base[] bases;
  public Object[] fields;

  public GenObject(StreamerSupport streamer)
    {
      // A streamer of another type is reported but still cast, so the cast below throws
      // ClassCastException.
      if (!(streamer instanceof GenObject_SS))
        System.err.println("New GenObject: "+streamer+" of type " + streamer.getClass().getName());
      this.streamer = (GenObject_SS)streamer;
      // One value per field name, each filled in by the streamer by index.
      this.fields = new Object[streamer.__field_names.length];
      for (int i = 0; i < streamer.__field_names.length; i++)
        fields[i] = this.streamer.defaultValue(i);
      // Called before bases is sized, presumably so baseclasses is ready; the second null check
      // repeats the test after that call.
      if (streamer.baseclasses != null)
        streamer.getBaseClassStreamer();
      if (streamer.baseclasses != null) {
        bases = new Base[streamer.baseclasses.length];
        for (int i = 0; i < streamer.baseclasses.length; i++)
          bases[i] = new GenObject(streamer.baseclasses[i]);
      }

    }

  public String toString()
    {
      return streamer.formatToString(this);
    }

}
