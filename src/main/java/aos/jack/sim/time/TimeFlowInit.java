/*
 * Holds the startup settings for a time-flow agent (the agent class to create, a tick rate, an
 * always-tick flag and a delay factor) and streams them through a nested StreamerSupport subclass.
 * The single static streamer builds one default instance on first setup, and the constructor,
 * hashCode, write and isDefault all rely on it. Field numbers are array positions: 0 agent_type, 1
 * name, 2 rate, 3 always, 4 factor, 5 the base-class block. Every parallel array and both the read
 * and the write switch must keep that order. TimeFlowProperties reads rate, always and factor from
 * an instance of this class.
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

/**
 * time flow init
*/

public class TimeFlowInit extends AgentInit implements Base,Serializable {

    /**
     * Shared by all instances; its constructor registers it, so it is registered as soon as the
     * class loads.
     */
    public static final TimeFlowInit.__SS streamer =  
             new TimeFlowInit.__SS();


    /**
     * Tick length in milliseconds; TimeFlowProperties.getRate falls back to 1000 when this is zero
     * or negative.
     */
    public long rate;

    public boolean always;

    /**
     * Multiplier that TimeFlowProperties.delay applies to a simulation-time gap, so with the
     * default 0 a gap of 500 ms yields a delay of 0.
     */
    public double factor;

    public TimeFlowInit()
    {
        // setup marks itself done before it creates the default instance, so a call that re-enters
        // here during that creation returns at once instead of recursing.
        streamer.setup();
        getStreamer();
        // Until StreamerSupport reports it is initialized, fields keep Java defaults (null
        // strings, rate 0, false, 0.0); the streamer's init later applies defaults to its own
        // default instance.
        if( !StreamerSupport.initialized) {
            return;
        }
        applyDefaults();
    }


    /**
     * Package-private so the streamer's init can re-run it on the default instance; the values set
     * here are what write and isDefault compare against.
     */
    void applyDefaults()
    {
        agent_type = "aos.jack.sim.time.TimeFlowManager";
        rate = 1000;
        always = false;
        factor = 0;
    }


    public StreamerSupport getStreamer()
    { return streamer; }

    /**
     * Runs setup first so the streamer has its default instance and base streamers before
     * Util.hashCode is computed.
     */
    public int hashCode()
    {   
        streamer.setup();
        return aos.apib.Util.hashCode(this);
    }

    public boolean equals(Object obj)
    {
        // Anything that is not a Base is unequal; any other Base object is compared through
        // Util.equals.
        if(!(obj instanceof Base))return false;
        return Util.equals(this,(Base)obj);
    }



    public String toString()
    { 
        // Builds text of the form "TimeFlow: <rate>ms, factor=<factor> always=<always>", with each
        // value rendered by the streamer.
        String s = "";
        s += "TimeFlow: ";
        s += streamer.stringify_value(this.rate,this,":rate"); 
        s += "ms, factor=";
        s += streamer.stringify_value(this.factor,this,":factor"); 
	s += " always=";
        s += streamer.stringify_value(this.always,this,":always"); 
        s += "";
        return s;
    }


    /**
     * Streamer that describes the five fields through parallel arrays indexed by field number, and
     * reads, writes and default-checks instances by that number.
     */
    static class __SS  extends  StreamerSupport
    {
        private String[] fieldNames = 
            {
":agent_type",
":name",
":rate",
":always",
":factor",

            }
        ;

        private String[] displayNames = 
            {
":agent_type",
":name",
":rate",
":always",
":factor",

            }
        ;
        /**
         * No field is transient, static or hidden: each 0 != 0 entry evaluates to false.
         */
        private boolean[] transientFlags = 
            {
0 != 0,
0 != 0,
0 != 0,
0 != 0,
0 != 0,

            };
       private boolean[] staticFlags = 
            {
0 != 0,
0 != 0,
0 != 0,
0 != 0,
0 != 0,

            };
        private boolean[] hiddenFlags = 
            {
0 != 0,
0 != 0,
0 != 0,
0 != 0,
0 != 0,

            };

        /**
         * Type codes per field, in the same order as fieldNames; the read and write switches must
         * use the matching stream accessor for each position.
         */
        private int[] fieldTypes = 
            {
8,
8,
4,
5,
7,

            };
        private EnumInfo[] enumInfos = 
            {
null,
null,
null,
null,
null,

            };
        private String[] fieldComments = 
            {
null,
null,
null,
"rate ticking should be done always",
"delay factor for real time playout (0 = asap)",

            };
        private StreamerSupport[][] allowedStreamers = 
            {
null,
null,
null,
null,
null,

            };
        private String[] fieldSubtypes = 
            {
null,
null,
null,
null,
null,

            };

        public   Base getDefaultInstance()
        { return defaultInstance; }

        /**
         * Points the inherited metadata slots at the arrays above and registers this streamer
         * under "TimeFlowInit"; creating the default instance is left to setup.
         */
        public __SS()
        {
            __type = "TimeFlowInit";
            __icon = null;
            __comment =null;
            __field_names = fieldNames;
            __display_names = displayNames;

            __field_types = fieldTypes; 

            __field_static = staticFlags; 
            __field_hidden = hiddenFlags; 
            __field_transient = transientFlags; 


            __field_subtypes  = fieldSubtypes;

            __field_comments = fieldComments;

            __enuminfos = enumInfos;

            __allowed = allowedStreamers;

            register(__type,this);
        }

        private boolean setupDone = false;

        /**
         * Idempotent. It records the streamed class and looks up the base streamers that isDefault
         * and findNonApib use.
         */
        protected void setup()
        {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (TimeFlowInit) newInstance();
            setStreamedType((Class<? extends Base>)defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());	      
        }


        /**
         * Restores default values on the shared default instance, which skipped applyDefaults if
         * it was built before StreamerSupport was initialized.
         */
        protected void init()
        {
            setup();
            defaultInstance.applyDefaults();
        }
    
        private  TimeFlowInit defaultInstance;

        public   boolean isDummy()
        { return false; }

        public   Base new_instance()
        { return new TimeFlowInit(); }

        public   Base [] new_array(int size)
        { return new TimeFlowInit[size]; }
        
        /**
         * Reads fields in whatever order the stream reports until nextField returns a negative
         * number; the first field that fails aborts the read with false.
         */
        public   boolean read(InStream strm,Base value)
        {
          int f = -1;
          while((f= strm.nextField(f,this)) >= 0)
          {
            if( !readField(strm,value,f))
              return false;
          }
          return true;
        }   

        public   boolean readField(InStream strm0,Base value,int f)
        {
          // Numbers above 5 belong to the base class: 6 maps to base field 0, 7 to base field 1,
          // and so on. Number 5 equals the array length and is handled below as the base-class
          // block.
          if(f > __field_names.length)
             return getBaseClassStreamer().readField(strm0,value,f-__field_names.length-1);
          TimeFlowInit instance = (TimeFlowInit) value;
                    
          switch(f) {
              case 0:
                instance.agent_type = (String)strm0.getString(false);
                break;
              case 1:
                instance.name = (String)strm0.getString(false);
                break;
              case 2:
                instance.rate = (long)strm0.getLong();
                break;
              case 3:
                instance.always = (boolean)strm0.getBool();
                break;
              case 4:
                instance.factor = (double)strm0.getDouble();
                break;
              case 5:
                strm0.readBaseClasses(value,this,0);
                break;
              default:
            // Negative numbers fall through to here and are rejected with a stream error.
            if(f < 0 || f > 5 )
            {     
                strm0.error("Reader for TimeFlowInit: illegal field number:"+f);
                return false;
            }
          }  
          return true;
        }


        /**
         * Each putX call also receives the default instance's value, so the stream has both values
         * at hand; the field order comes from output.nextField.
         */
        public   boolean write(OutStream output,Base value)
        {
           TimeFlowInit instance = (TimeFlowInit)value;
           int f = -1;
           while((f = output.nextField(f,this)) >= 0)
           { 
               switch(f)
               {
                   case 0:
                     output.putString(instance.agent_type,f,defaultInstance.agent_type,this);
                     break;
                   case 1:
                     output.putString(instance.name,f,defaultInstance.name,this);
                     break;
                   case 2:
                     output.putLong(instance.rate,f,defaultInstance.rate,this);
                     break;
                   case 3:
                     output.putBool(instance.always,f,defaultInstance.always,this);
                     break;
                   case 4:
                     output.putDouble(instance.factor,f,defaultInstance.factor,this);
                     break;
                   case 5:
                     output.writeBaseClasses(value,this);
                     break;
                   default:
                if(f < 0 || f > 5 )
                {
                    output.error("Writer for TimeFlowInit: illegal field number:"+f);
                    return false;
                }
               }
           } 
           return true;
        }

        /**
         * Strings count as default when they are the same reference, or both non-null and equal; a
         * null on only one side is not default. Primitives must match exactly, and with exactly
         * one base streamer, that streamer's verdict decides the result.
         */
        public boolean isDefault(Base value)
        {
           TimeFlowInit instance = (TimeFlowInit)value;
           if(instance.agent_type != defaultInstance.agent_type){
               if(instance.agent_type == null)return false;
               if(defaultInstance.agent_type == null)return false;
               if(!instance.agent_type.equals(defaultInstance.agent_type))return false;
           }

           if(instance.name != defaultInstance.name){
               if(instance.name == null)return false;
               if(defaultInstance.name == null)return false;
               if(!instance.name.equals(defaultInstance.name))return false;
           }
           if(instance.rate != defaultInstance.rate) return false;
           if(instance.always != defaultInstance.always) return false;
           if(instance.factor != defaultInstance.factor) return false;
           if(baseclasses != null  && baseclasses.length == 1)return baseclasses[0].isDefault(value);
           return true;
        }

        public void findNonApib(OutStream  output,Base value)
        {
           TimeFlowInit instance = (TimeFlowInit) value;

           // Only forwards to a single base streamer; no field of this class is inspected.
           if(baseclasses != null  && baseclasses.length == 1)baseclasses[0].findNonApib(output,(Base)(Base)value);
        }


  } /* streamer class */

}
