/*
 * Builds the field editor list for a Base object. The list comes from the object when it is a
 * JacobObject that supplies one; otherwise it holds one BasicFieldEditor per streamer field across
 * the first-base-class chain. find checks a static table before building a new instance, and the
 * static helpers read one field's value through GetStream.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.StreamerSupport;

import java.util.Hashtable;

public class JacobInfo {
  public JacobFieldEditor fieldEditors[] = null;

  static Object fieldValue(Base o, StreamerSupport streamer, int fieldnum) {
    return GetStream.instance.get(streamer, o, fieldnum);
  }

  static Object editorFieldValue(Base o, JacobFieldEditor fieldEditor) {
    return GetStream.instance.get(fieldEditor.getStreamer(),
                                  o, fieldEditor.getFieldNumber());
  }

  private static Hashtable cache = new Hashtable();
  public static synchronized JacobInfo find(Base o) {
    Object c = cache.get(o.getClass().getName());
    if (c != null) return (JacobInfo)c;

    JacobInfo j = new JacobInfo();
    j.initEditors(o, o.getStreamer());
    return j;
  }

  private void initEditors(Base o, StreamerSupport streamer) {
    String pollihead = "";

    cache.put(streamer, this);

    if (o instanceof JacobObject) {
      fieldEditors = ((JacobObject)o).getFieldEditors();
    }

    // Example: a type with fields x and y whose first base B has a, b and c gives 5 slots. x and y
    // fill slots 3 and 4 unprefixed, then a, b and c fill slots 0 to 2, named with B's __type and
    // a dot; a further base adds its own prefix in front.
    if (fieldEditors == null) {
      // count the fields over the whole base class chain
      int summaryLength = 0;
      for (StreamerSupport q = streamer; q != null;
           q = q.baseclasses != null && q.baseclasses.length >= 1 ?
               q.baseclasses[0] : null) {
        summaryLength += q.__field_names.length;
      }
      fieldEditors = new JacobFieldEditor[summaryLength];

      // fill from the derived class towards the base classes, so base class
      // fields come first; their names get the base type as prefix
      StreamerSupport profilingStreamer = streamer;
      while (profilingStreamer != null) {
        summaryLength -= profilingStreamer.__field_names.length;
        for (int fx = 0, flx = profilingStreamer.__field_names.length;
             fx < flx; ++fx) {
          String t_field = pollihead + profilingStreamer.__field_names[fx];
          fieldEditors[summaryLength + fx] =
            new BasicFieldEditor(t_field, profilingStreamer, fx);
        }
        if (profilingStreamer.baseclasses == null
            || profilingStreamer.baseclasses.length < 1) return;
        profilingStreamer = profilingStreamer.baseclasses[0];
        if (profilingStreamer == null) return;
        pollihead = profilingStreamer.__type + "." + pollihead;
      }
    }
  }
}
