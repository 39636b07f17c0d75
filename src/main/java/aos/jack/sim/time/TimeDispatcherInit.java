/*
 * Holds the startup settings for a time-dispatcher agent (a delay, an exit-on-idle flag, a loop
 * edge and a loop limit, on top of the inherited agent type and name) and streams them field by
 * field through a nested StreamerSupport. One static streamer owns a default instance that is
 * built on first setup, and writing and default checks compare against it. That is why the
 * constructor and hashCode call setup first. Field numbers 0 to 5 index the streamer's parallel
 * metadata arrays, 6 stands for the base-class block, and higher numbers go to the base-class
 * streamer.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.run.AgentInit;

import java.io.Serializable;

//
//  define defaults for an agent.
//


public class TimeDispatcherInit extends AgentInit implements Base,Serializable {

      /**
       * Shared by every instance. Its constructor registers it under the type name, so
       * registration happens once, when the class is initialised.
       */
      public static final TimeDispatcherInit.__SS streamer =new  TimeDispatcherInit.__SS();

   /**
    * Not assigned in the init routine, so it stays at Java's default 0.0 unless it is read from a
    * stream or set directly.
    */
   public  double delay;

   public  boolean exit_on_idle;

   /**
    * Becomes 10, and loop_limit becomes 1000, once the init routine runs. Neither value is
    * range-checked here.
    */
   public  int loop_edge;

   public  int loop_limit;




   public StreamerSupport  getStreamer () {
            return streamer;
   }


   public int hashCode () {
            // Forces the streamer's one-time setup before hashing, so the default instance and
            // base-class list exist even when hashCode is the first call to touch the streamer.
            streamer.setup();
            return Util.hashCode(this);
   }


   public boolean equals (Object o) {
            // Accepts any Base, not only this class, and leaves the field-by-field comparison to
            // Util.equals.
            if (! (o instanceof Base)) {
               return false;
            }
            return Util.equals(this,(Base)o);
    }


   /**
    * Shows only the name: a name of "clock" gives "TimeDispatcher: " followed by the streamer's
    * rendering of "clock". The other settings are left out.
    */
   public String toString () {
                String it = "";
                it += "TimeDispatcher: ";
        it += streamer.stringify_value(name,this,":name");
        it += "";
        return it;
   }



   /**
    * Setup runs before the defaults are applied. When StreamerSupport.initialized is false, the
    * object keeps Java defaults (null agent type, false, 0, 0) instead of the values set in the
    * init routine.
    */
   public TimeDispatcherInit () {
            streamer.setup();
            getStreamer();
            if (StreamerSupport.initialized) {
                __init__TimeDispatcherInit();
            }
    }


   /**
    * Sets the agent type string together with the default flag and loop numbers. Delay and name
    * are left untouched.
    */
   void __init__TimeDispatcherInit () {
         agent_type ="aos.jack.sim.time.TimeDispatcher";
         exit_on_idle =  true;
         loop_edge =  10;
         loop_limit =  1000;
    }


    /**
     * Describes the six fields to the generic streaming code through parallel arrays whose
     * positions match field numbers 0 to 5. It reads, writes and default-checks instances by
     * switching on those numbers.
     */
    static class __SS extends StreamerSupport {

          /**
           * Reference instance whose values serve as the defaults for write and isDefault. It is
           * null until setup runs.
           */
          TimeDispatcherInit  __def;


          public  Base getDefaultInstance () {
                      return __def;
           }


         /**
          * The metadata arrays are instance fields initialised before this body runs, so they are
          * already filled when assigned to the inherited slots. Register then makes the streamer
          * findable by its type name.
          */
         public __SS () {
                 __type ="TimeDispatcherInit";
                 __icon = null;
                 __comment = null;
                  __field_names = fn;
                  __display_names=  dn;
                  __field_types =  ft;
                  __field_static= fst;
                  __field_hidden= fhd;
                  __field_transient= ftr;
                  __field_subtypes = fsubt;
                  __field_comments=  cm;
                  __enuminfos= fe;
                  __allowed= al;

                 register(__type,this);
          }


        /**
         * The order here fixes the field numbers used by readField, write and isDefault.
         * Reordering one array without the others and the switch cases breaks streaming.
         */
        private String[] fn= {
                 ":agent_type",
                 ":name",
                ":delay",
                ":exit_on_idle",
                 ":loop_edge",
                 ":loop_limit"
        };

        private String[] dn= {
                 ":agent_type",
                 ":name",
                ":delay",
                ":exit_on_idle",
                 ":loop_edge",
                 ":loop_limit"
        };

        /**
         * Java initialises all six entries to false, so no field is marked transient, static or
         * hidden.
         */
        private boolean[] ftr= new boolean[6];

        private boolean[] fst= new boolean[6];

        private boolean[] fhd= new boolean[6];

        /**
         * One type code per field, in the same order as the names. The codes are interpreted by
         * the shared streaming code.
         */
        private int[] ft =  {
                 8,
                8,
                7,
                5,
                 3,
                 3
        };

        private EnumInfo[] fe =  {
                 null,
                null,
                 null,
                null,
                 null,
                null
        };

        private String[] cm={
                null,
                null,
                null,
                null,
                null,
                null
        };


           private StreamerSupport[][] al= {
                null,
                null,
                null,
                null,
                null,
                null
           };

            private String[] fsubt = {
                null,
                null,
                null,
                null,
                null,
                null
            };

        private boolean setup_done = false;

        protected void setup () {
             if (setup_done) {
                 return;
             }
             // Set before the default instance is created, so any call back into setup during that
             // creation returns at once instead of building a second default.
             setup_done =  true;
             {
                __def = (TimeDispatcherInit)newInstance();
                setStreamedType(__def.getClass());
                // Base-class streamers are looked up from the runtime class. isDefault and
                // findNonApib consult them only when exactly one is found.
                baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
             }
        }


        /**
         * Applies the init routine to the default instance, so write and isDefault compare against
         * 10, 1000 and exit_on_idle true rather than zeros.
         */
        protected void init () {
              setup();
              __def.__init__TimeDispatcherInit();
        }


          public  boolean isDummy () {
                return false;
           }


          public Base new_instance () {
                return new TimeDispatcherInit();
           }


          public Base[] new_array (int l) {
                return new TimeDispatcherInit[l];
           }

          /**
           * Asks the stream for each next field number, starting from -1. It stops at the first
           * negative number, or returns false at the first field that fails to read.
           */
          public boolean read (InStream is, Base o) {
               int i = -1;
               while (( i = is.nextField(i,this)) >=  0) {
                  boolean r=  readField(is,o,i);
                  if (!r) {
                     return r;
                  }
               }
               return true;
          }


          /**
           * Numbers 0 to 5 fill this class's fields and 6 reads the base-class block. With six
           * field names, 7 and above go to the base-class streamer shifted down by 7, so 7 becomes
           * its field 0. Negative numbers are reported as errors.
           */
          public boolean readField (InStream is, Base o, int i) {
               TimeDispatcherInit it= (TimeDispatcherInit)o;
               switch (i) {
                 case 0:
                        it.agent_type= is.getString(false);
                       break;
                 case 1:
                        it.name= is.getString(false);
                       break;
                 case 2:
                        it.delay= is.getDouble();
                       break;
                 case 3:
                        it.exit_on_idle= is.getBool();
                       break;
                 case 4:
                        it.loop_edge= is.getInt();
                       break;
                 case 5:
                        it.loop_limit= is.getInt();
                       break;
                 case 6:
                        is.readBaseClasses(o,this, 0);
                       break;
                 default:
                    if (i > __field_names.length) {
                           return getBaseClassStreamer().readField(is,o,i - __field_names.length-1);
                    } else if (i < 0 || i > 6) {
                         is.error("Reader for TimeDispatcherInit: illegal field number:" + i);

                         return false;
                    }
              }
              return true;
          }


          /**
           * Each put call gets the current value, the field number and the default instance's
           * value. Number 6 delegates the base-class block, and a number outside 0 to 6 is
           * reported and ends the write with false.
           */
          public boolean write (OutStream os, Base o) {
               int i = -1;
               TimeDispatcherInit it= (TimeDispatcherInit)o;
               while (( i = os.nextField(i,this)) >=  0) {
                        switch(i) {
                          case 0:
                                os.putString(it.agent_type, i, __def.agent_type, this);
                                break;
                          case 1:
                                os.putString(it.name, i, __def.name, this);
                                break;
                          case 2:
                                os.putDouble(it.delay, i, __def.delay, this);
                                break;
                          case 3:
                                os.putBool(it.exit_on_idle, i, __def.exit_on_idle, this);
                                break;
                          case 4:
                                os.putInt(it.loop_edge, i, __def.loop_edge, this);
                                break;
                          case 5:
                                os.putInt(it.loop_limit, i, __def.loop_limit, this);
                                break;
                          case 6:
                                os.writeBaseClasses(o,this);
                                break;
                         default:
                             if (i < 0 || i > 6) {
                                  os.error("Writer for TimeDispatcherInit: illegal field number:"+ i);
                                         return false;
                             }
                        }
               }
               return true;
          }


          /**
           * Strings count as matching when both references are the same, or both are non-null and
           * equal; a null on only one side makes the object non-default. Numeric and boolean
           * fields use direct comparison, so a delay of 0.5 against the default 0.0 returns false.
           */
          public boolean isDefault (Base o) {
               TimeDispatcherInit it= (TimeDispatcherInit)o;
                                 if ( it.agent_type != __def.agent_type ) {
                                     if (it.agent_type == null) {
                                         return false;
                                     }
                                     if (__def.agent_type == null) {
                                         return false;
                                     }
                                     if (!it.agent_type.equals(__def.agent_type)) {
                                         return false;
                                     }
                                 }
                                 if ( it.name != __def.name ) {
                                     if (it.name == null) {
                                         return false;
                                     }
                                     if (__def.name == null) {
                                         return false;
                                     }
                                     if (!it.name.equals(__def.name)) {
                                         return false;
                                     }
                                 }
                                 if ( it.delay != __def.delay) {
                                     return false;
                                 }
                                 if ( it.exit_on_idle != __def.exit_on_idle) {
                                     return false;
                                 }
                                 if ( it.loop_edge != __def.loop_edge) {
                                     return false;
                                 }
                                 if ( it.loop_limit != __def.loop_limit) {
                                     return false;
                                 }
               // Only after every own field matches does the base-class streamer decide the
               // result, and only if there is exactly one; otherwise the answer is true.
               if (baseclasses != null) {
                   if (baseclasses.length == 1) {
                          return baseclasses[0].isDefault(o);
                   }
               }
               return true;
          }


          /**
           * Has no own fields to inspect, so the work is passed to the base-class streamer when
           * there is exactly one.
           */
          public void findNonApib (OutStream os, Base o) {
               TimeDispatcherInit it= (TimeDispatcherInit)o;
               if (baseclasses != null) {
                   if (baseclasses.length == 1) {
                         baseclasses[0].findNonApib(os,o);
                   }
               }
          }

    }

}
