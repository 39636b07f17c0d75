/*
 * An axis-aligned rectangle: the origin x, y comes from Coord, and this class adds width w, height
 * h and a center flag, with helpers for area and overlap. All three constructors chain to the
 * no-argument one, which runs the shared streamer's one-time setup before any field is assigned.
 * That setup builds a default instance, and write and isDefault compare field values against it.
 * Reading and writing loop over field numbers supplied by the stream: 0 to 2 are w, h and center,
 * 3 hands over to the base classes, and readField passes higher numbers to the base class
 * streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 *  An axis-aligned rectangle.
 */
public class BBox extends Coord implements Base,Serializable
{
      /**
       * One streamer shared by every BBox; its constructor registers it under the type name
       * "BBox".
       */
      public static final __SS streamer = new __SS();
      public StreamerSupport getStreamer()
      {
            return streamer;
      }

      public int hashCode()
      {
            // Runs the idempotent streamer setup before hashing, so the hash is never computed
            // against an unprepared streamer.
            streamer.setup();
            return Util.hashCode(this);
      }

      public boolean equals(Object __obj)
      {
            // A null argument fails instanceof too, so equals(null) returns false.
            if(!(__obj instanceof Base))
                  return false;
            Base __arg1 = (Base) __obj;

            return Util.equals(this,__arg1);
      
      }

      public double w;
      public double h;

      /**
       * For w 3 and h 4 the text is Coord's own text followed by ":3.0x4.0".
       */
      public String toString()
      {
            StringBuffer s = new StringBuffer();
            s.append(super.toString());
            s.append(":"); s.append(w); s.append("x"); s.append(h);
            return s.toString();
      }

      /**
       * Copied and streamed, but not read by hasArea or intersection.
       */
      public boolean center = false;
      public boolean hasArea()
      {
            // A zero or negative side counts as no area, so a 5 by 0 box returns false.
            return w > 0 && h > 0;
      }

      public boolean accepts(aos.gw.BBox coord)
      {
            // Returns true for every argument, null included, without reading it.
            return true;
      }

      /** True if the two boxes overlap or touch. */
      public boolean intersects(aos.gw.BBox other)
      {
            // Touching boxes yield a zero-width or zero-height box rather than null, so they count
            // as intersecting.
            return intersection(other) != null;
      }

      public aos.gw.BBox intersection(aos.gw.BBox other)
      {
            // The overlap is the larger of the two origins up to the smaller of the two far edges.
            // For this box (0,0,4,4) and other (2,3,5,5): x0=2, y0=3, x1=min(4,7)=4,
            // y1=min(4,8)=4, giving (2,3,2,1).
            double x0 = (x < other.x) ? other.x : x;
            double y0 = (y < other.y) ? other.y : y;
            double x1 = (x + w > other.x + other.w) ? other.x + other.w : x + w;
            double y1 = (y + h > other.y + other.h) ? other.y + other.h : y + h;
            double dx = x1 - x0;
            double dy = y1 - y0;
            // Null is returned only for a strict gap; an edge-to-edge pair such as (0,0,4,4) and
            // (4,0,2,2) gives dx=0 and a box of width 0.
            if (dx < 0 || dy < 0)
                  return null;
            else
                  return new aos.gw.BBox(x0, y0, dx, dy);
      }

      /**
       * Runs the no-argument constructor, which sets up the streamer before the fields are
       * assigned.
       */
      public BBox(double x, double y, double w, double h)
      {
            this();
            // x and y are the fields inherited from Coord.
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
      }


      /**
       * Copies all five fields, including center, after the streamer setup of the no-argument
       * constructor.
       */
      public BBox(BBox coord)
      {
            this();
            // A null coord throws NullPointerException here, after the streamer setup has already
            // run.
            this.center = coord.center;
            x = coord.x;
            y = coord.y;
            w = coord.w;
            h = coord.h;
      }


      /**
       * setup is cheap after its first call. postInit runs here only once
       * StreamerSupport.initialized is set; before that, init calls it on the default instance
       * alone.
       */
      public BBox()
      {
            streamer.setup();

            getStreamer();
            if (!StreamerSupport.initialized)
                  return;
            
            postInit();
      }


      /**
       *  Hook run after construction once the streamers are initialized.
       */
      void postInit()
      {}

      static class __SS extends StreamerSupport
      
      {
            /**
             * Null until setup creates it; write and isDefault dereference it, so both need setup
             * to have run first.
             */
            BBox defaultInstance = null;

            public Base getDefaultInstance()
            {
                  return defaultInstance;
            
            }

            /**
             * These arrays line up by index: entry k describes field number k, in the order w, h,
             * center.
             */
            private String fieldNames[] = new String[]
            {
                  ":w",
                  ":h",
                  ":center",
            };

            private String displayNames[] = new String[]
            {
                  ":w",
                  ":h",
                  ":center",
            };

            private boolean fieldTransient[] = new boolean[]
            {
                  false,
                  false,
                  false,
            };

            private boolean fieldStatic[] = new boolean[]
            {
                  false,
                  false,
                  false,
            };

            private boolean fieldHidden[] = new boolean[]
            {
                  false,
                  false,
                  false,
            };

            private int fieldTypes[] = new int[]
            {
                  7,
                  7,
                  5,
            };

            private EnumInfo enumInfos[] = new EnumInfo[]
            {
                  null,
                  null,
                  null,
            };

            private String fieldComments[] = new String[]
            {
                  null,
                  null,
                  null,
            };

            private StreamerSupport[][] allowed = new StreamerSupport[][]
            {
                  null,
                  null,
                  null,
            };


            private String[] fieldSubtypes = new String[]
            {
                  null,
                  null,
                  null,
            };

            public __SS()
            {
                  // Points the inherited metadata slots at this class's arrays, then registers the
                  // streamer under its type name.
                  __type = "BBox";

                  __icon = null;
                  __comment = null;

                  __field_names = fieldNames;
                  __display_names	= displayNames;
                  __field_types = fieldTypes;
                  __field_static = fieldStatic;
                  __field_hidden = fieldHidden;
                  __field_transient = fieldTransient;
                  __field_subtypes = fieldSubtypes;
                  __field_comments = fieldComments;
                  __enuminfos = enumInfos;
                  __allowed   = allowed;

                  register(__type,this);
            }

            private boolean setupDone = false;
            /**
             * Creates the default instance, records its class as the streamed type and finds the
             * base streamers.
             */
            protected void setup()
            {
                  if (setupDone) return;

                  // The flag is set before newInstance, so a BBox constructor that calls setup
                  // during that creation returns at once instead of recursing.
                  setupDone = true;
                  defaultInstance = (BBox) newInstance();
                  setStreamedType(defaultInstance.getClass());
                  baseclasses = findBaseStreamer(defaultInstance.getClass());
            }

            protected void init()
            {
                  // setup has to come first because defaultInstance is null until it runs.
                  setup();
                  defaultInstance.postInit();
            }

            public boolean isDummy() { return false; }

            public Base new_instance()
            {
                  return new BBox();
            }

            public Base[] new_array(int size)
            {
                  return new BBox[size];
            
            }

            public boolean read(InStream __stream,Base instance)
            {
                  int field = -1;

                  // Starts from -1 and asks the stream for each next field until it returns a
                  // negative number; the first field that fails to read aborts with false.
                  while ((field = __stream.nextField(field,this)) >= 0)
                  {
                        if (!readField(__stream, instance, field))
                              return false;
                  }

                  return true;
            }

            public boolean readField(InStream __stream,Base instance,int field)
            {
                  // Numbers above 3 belong to the base class, shifted by the field count plus one
                  // for the base-class slot: field 4 becomes base field 0 and field 5 becomes base
                  // field 1. Field 3 equals the length and is handled by case 3.
                  if (field > __field_names.length)
                        return getBaseClassStreamer().readField(__stream, instance, field-__field_names.length-1);
                  aos.gw.BBox i = (aos.gw.BBox) instance;

                  switch(field)
                  {
                        case 0 :
                              i.w = __stream.getDouble();
                              break;
                        case 1 :
                              i.h = __stream.getDouble();
                              break;
                        case 2 :
                              i.center = __stream.getBool();
                              break;
                        case 3 : 
                              __stream.readBaseClasses(instance, this,0);
                              break;
                        default:
                              // Only negative numbers get here, because every number above 3 was
                              // passed on earlier.
                              if (field < 0 || field > 3)
                              {
                                    __stream.error("Reader for BBox: illegal field number:" + field);
                                    return false;
                              }
                  }

                  return true;
            }

            public boolean write(OutStream __stream,Base instance)
            {
                  int field = -1;
                  // Unlike readField, this has no branch for numbers above 3; the default case
                  // below treats them as errors.
                  aos.gw.BBox i = (aos.gw.BBox) instance;

                  while ((field = __stream.nextField(field,this)) >= 0)
                  {
                        switch(field)
                        {
                              case    0: 
                                    // Each put receives the default instance's value alongside the
                                    // current one.
                                    __stream.putDouble(i.w,field,defaultInstance.w, this);
                                    break;

                              case    1: 
                                    __stream.putDouble(i.h,field,defaultInstance.h, this);
                                    break;

                              case    2: 
                                    __stream.putBool(i.center,field,defaultInstance.center, this);
                                    break;

                              case    3: 
                                    __stream.writeBaseClasses(instance, this);
                                    break;

                              default :
                                    if (field < 0 || field > 3)
                                    {
                                          __stream.error("Writer for BBox: illegal field number:" + field);
                                          return false;
                                    }
                        }
                  }

                  return true;
            }

            public boolean isDefault(Base instance)
            {
                  aos.gw.BBox i = (aos.gw.BBox) instance;
                  // These are exact comparisons, so a NaN width never matches and makes the box
                  // non-default.
                  if (i.w != defaultInstance.w)
                        return false;

                  if (i.h != defaultInstance.h)
                        return false;

                  if (i.center != defaultInstance.center)
                        return false;

                  // When there is exactly one base streamer, the base fields decide the result;
                  // with zero or several, the three own fields decide alone.
                  if (baseclasses != null && baseclasses.length == 1)
                        return baseclasses[0].isDefault(instance);

                  return true;
            }

            public void findNonApib(OutStream __stream,Base instance)
            {
                  aos.gw.BBox i = (aos.gw.BBox) instance;
                  // The three fields of this class are primitives, so there is nothing of its own
                  // to inspect; only a single base streamer is consulted.
                  if (this.baseclasses != null && baseclasses.length == 1)
                        baseclasses[0].findNonApib(__stream,instance);
            }
      }
}
