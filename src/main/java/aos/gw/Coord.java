/*
 * Holds a two-dimensional point as public x and y, with squared distance and a text form built
 * from the streamer's field formatting. The nested streamer publishes x and y to the aos.apib
 * framework through parallel per-field arrays, registers itself as "Coord" when the class loads,
 * and lazily builds a default instance that write and isDefault compare against. The no-argument
 * constructor and hashCode call setup(); the coordinate and copy constructors do not.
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
 *  A point in two-dimensional space.
 */
public class Coord implements Base,Serializable
{
      /**
       * The bare name streamer in Coord's code refers to this field even when the object is a
       * BBox; only getStreamer() dispatches per class.
       */
      public static final __SS streamer = new __SS();
      public StreamerSupport getStreamer()
      {
            return streamer;
      }

      /**
       * Calls setup() before Util.hashCode, so the streamer is set up even when the object came
       * from a constructor that skips setup.
       */
      public int hashCode()
      {
            streamer.setup();
            return Util.hashCode(this);
      }

      /**
       * Returns false for null or non-Base arguments; a BBox passed in is still a Base and goes to
       * Util.equals.
       */
      public boolean equals(Object __obj)
      {
            if(!(__obj instanceof Base))
                  return false;
            Base __arg1 = (Base) __obj;

            return Util.equals(this,__arg1);
      
      }

      public double x;
      public double y;
      /**
       * Does not touch the streamer or call postInit, unlike the no-argument constructor.
       */
      public Coord(double x, double y)
      {
            this.x = x;
            this.y = y;
      }

      /**
       * Copies only x and y; given a BBox it yields a plain point without w, h or center, and null
       * throws NullPointerException.
       */
      public Coord(Coord coord)
      {
            x = coord.x;
            y = coord.y;
      }

      /**
       * Skips the square root, which keeps the ordering of distances intact: (0,0) to (3,4) gives
       * 9 + 16 = 25.
       */
      public double sqrDistance(Coord other)
      {
            double dx = x - other.x;
            double dy = y - other.y;
            return dx * dx + dy * dy;
      }

      /**
       * Joins "Coord: " with x and y as formatted by stringify_value under their field names,
       * separated by a comma; BBox appends its size to this.
       */
      public String toString()
      {
            String s = "";
            s += "Coord: ";
            s += streamer.stringify_value(x,this,":x");
            s += ",";
            s += streamer.stringify_value(y,this,":y");
            s += "";
            return s;
      }
      /**
       * Shared path for new_instance and subclasses: sets up this streamer, then calls postInit,
       * which dispatches to an override, only once StreamerSupport reports initialized.
       */
      public Coord()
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

      /**
       * Field i is x for 0 and y for 1 in every array below; the index 2 used by readField and
       * write stands for the base classes, one past the last field.
       */
      static class __SS extends StreamerSupport
      
      {
            /**
             * Stays null until setup(); write and isDefault dereference it.
             */
            Coord defaultInstance = null;

            public Base getDefaultInstance()
            {
                  return defaultInstance;
            
            }

            private String fieldNames[] = new String[]
            {
                  ":x",
                  ":y",
            };

            private String displayNames[] = new String[]
            {
                  ":x",
                  ":y",
            };

            private boolean fieldTransient[] = new boolean[]
            {
                  false,
                  false,
            };

            private boolean fieldStatic[] = new boolean[]
            {
                  false,
                  false,
            };

            private boolean fieldHidden[] = new boolean[]
            {
                  false,
                  false,
            };

            private int fieldTypes[] = new int[]
            {
                  7,
                  7,
            };

            private EnumInfo enumInfos[] = new EnumInfo[]
            {
                  null,
                  null,
            };

            private String fieldComments[] = new String[]
            {
                  null,
                  null,
            };

            private StreamerSupport[][] allowed = new StreamerSupport[][]
            {
                  null,
                  null,
            };


            private String[] fieldSubtypes = new String[]
            {
                  null,
                  null,
            };

            /**
             * Runs once during class initialization, wiring the arrays into the inherited
             * descriptor fields and registering under "Coord".
             */
            public __SS()
            {
                  __type = "Coord";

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
             * Idempotent: the flag is set before newInstance so re-entry while the default
             * instance is constructed stops at the first check; base streamers found afterwards
             * feed isDefault and findNonApib.
             */
            protected void setup()
            {
                  if (setupDone) return;

                  setupDone = true;
                  defaultInstance = (Coord) newInstance();
                  setStreamedType(defaultInstance.getClass());
                  baseclasses = findBaseStreamer(defaultInstance.getClass());
            }

            /**
             * Creates the default instance if needed, then runs its postInit, which the
             * no-argument constructor may have skipped.
             */
            protected void init()
            {
                  setup();
                  defaultInstance.postInit();
            }

            public boolean isDummy() { return false; }

            public Base new_instance()
            {
                  return new Coord();
            }

            public Base[] new_array(int size)
            {
                  return new Coord[size];
            
            }

            /**
             * Reads field by field in the order the stream reports them, stopping with false at
             * the first field readField rejects.
             */
            public boolean read(InStream __stream,Base instance)
            {
                  int field = -1;

                  while ((field = __stream.nextField(field,this)) >= 0)
                  {
                        if (!readField(__stream, instance, field))
                              return false;
                  }

                  return true;
            }

            /**
             * With two local fields, any number above 2 goes to the base-class streamer less
             * three: 3 becomes its field 0.
             */
            public boolean readField(InStream __stream,Base instance,int field)
            {
                  if (field > __field_names.length)
                        return getBaseClassStreamer().readField(__stream, instance, field-__field_names.length-1);
                  aos.gw.Coord i = (aos.gw.Coord) instance;

                  switch(field)
                  {
                        case 0 :
                              i.x = __stream.getDouble();
                              break;
                        case 1 :
                              i.y = __stream.getDouble();
                              break;
                        case 2 : 
                              __stream.readBaseClasses(instance, this,0);
                              break;
                        default:
                              // Only a negative number is left to reach this error here.
                              if (field < 0 || field > 2)
                              {
                                    __stream.error("Reader for Coord: illegal field number:" + field);
                                    return false;
                              }
                  }

                  return true;
            }

            /**
             * Passes each value with the matching default instance value; numbers outside 0 to 2
             * end the write with an error and false.
             */
            public boolean write(OutStream __stream,Base instance)
            {
                  int field = -1;
                  aos.gw.Coord i = (aos.gw.Coord) instance;

                  while ((field = __stream.nextField(field,this)) >= 0)
                  {
                        switch(field)
                        {
                              case    0: 
                                    __stream.putDouble(i.x,field,defaultInstance.x, this);
                                    break;

                              case    1: 
                                    __stream.putDouble(i.y,field,defaultInstance.y, this);
                                    break;

                              case    2: 
                                    __stream.writeBaseClasses(instance, this);
                                    break;

                              default :
                                    if (field < 0 || field > 2)
                                    {
                                          __stream.error("Writer for Coord: illegal field number:" + field);
                                          return false;
                                    }
                        }
                  }

                  return true;
            }

            /**
             * x and y must both equal the default instance's; with exactly one base streamer its
             * answer then decides.
             */
            public boolean isDefault(Base instance)
            {
                  aos.gw.Coord i = (aos.gw.Coord) instance;
                  if (i.x != defaultInstance.x)
                        return false;

                  if (i.y != defaultInstance.y)
                        return false;

                  if (baseclasses != null && baseclasses.length == 1)
                        return baseclasses[0].isDefault(instance);

                  return true;
            }

            /**
             * Coord has nothing to report itself and forwards only when exactly one base streamer
             * exists.
             */
            public void findNonApib(OutStream __stream,Base instance)
            {
                  aos.gw.Coord i = (aos.gw.Coord) instance;
                  if (this.baseclasses != null && baseclasses.length == 1)
                        baseclasses[0].findNonApib(__stream,instance);
            }
      }
}
