package aos.jack.jak.agent;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * DumpState.
 *  <br>Displayed as: DumpState
 */
public class DumpState implements Base, Serializable {
    /**
     * streamer for DumpState types
     */
    static public final __SS streamer = new __SS();

    /**
     * Return streamer associated with this instance.
     * @return the streamer
     */
    public StreamerSupport getStreamer() {return streamer;}

    /**
     * agent
     * 
     */
    public String agent;

    /**
     * stderr
     * 
     */
    public boolean stderr;

    @Override
    public int hashCode() {streamer.setup(); return Util.hashCode(this);}

    @Override
    public boolean equals(Object x) {
        if (!(x instanceof Base)) return false;
        return Util.equals(this,(Base)x);
    }

    /**
     * constructor
      */
    public DumpState() {
        streamer.setup();//ensure initialized
        getStreamer();
        if (!StreamerSupport.initialized) return;
        initDefaults();
    }

    void initDefaults() {
        stderr=false;
    }

    /**
     * Streamer info for DumpState objects
     */
    static class __SS extends StreamerSupport {
        DumpState defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }


    private String[] fieldNames={":agent",":stderr"};
    private String[] displayNames={":agent",":stderr"};
    private boolean[] transientFlags=new boolean[2];
    private boolean[] staticFlags=new boolean[2];
    private boolean[] hiddenFlags=new boolean[2];
    private int[] fieldTypes={8,  5};
    private EnumInfo[] enumInfos={null,  null};
    private String[] fieldComments={null,  null};
    private StreamerSupport[][] allowed={null,  null};
    private String[] fieldSubtypes={null,  null};

        public __SS() {
            __type = "DumpState";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes=fieldSubtypes;
            __field_comments=fieldComments;
            __enuminfos=enumInfos;
            __allowed=allowed;
            register(__type,this);
        }

        private boolean setupDone=false;

        /**
         * Ensure that we have initialized the streamer.
         */
        protected void setup() {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (DumpState)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }

        /**
         * Return instance for this streamer
         * @return the instance
         */
        public Base new_instance() { return new DumpStateCommand(); }

        /**
         * Return array of this base type
         * @param l the length of the array
         * @return the array
         */
        public Base[] new_array(int l) { return new DumpStateCommand[l]; }

        /**
         * Read an instance of this type from an input stream
         * @param in InStream
         * @param base the object into which data is read
         * @return true if no error occurs
         */
        public boolean read(InStream in, Base base) {
            int field = -1;
            do {
                field = in.nextField(field,this);
                if (field < 0) return true;
            } while (readField(in,base,field));
            return false;
        }

        /**
         * Read an instance of a field of this type from an input stream
         * @param in InStream
         * @param base the object into which data is read
         * @param field field number
         * @return true if no error occurs
         */
        public boolean readField(
         InStream in, Base base, int field) {
            if (field>__field_names.length) {
                return getBaseClassStreamer()
                       .readField(in,base,field-__field_names.length-1);
            }

            final DumpState rn = (DumpState)base;
            switch (field) {
                case 0:
                {
                
                    rn.agent=
                      in.getString(
                        false);
                    return true;}
                case 1:
                {
                
                    rn.stderr=
                      in.getBool();
                    return true;}
                case 2:
                {
                    in.readBaseClasses(base,this,0);
                    break;
                }
                default:
                    if (field<0 || field > 2) {
                        in.error("Reader for DumpState: illegal field number:"+field);
                        return false;
                    }
            }
            return true;
        }

        /**
         * Write an instance of this type of an output stream
         * @param out OutStream
         * @param base the object to be writen
         * @return true if no error occurs
         */
        public boolean write(OutStream out, Base base) {
            final DumpState rn=(DumpState)base;
            int field=-1;
            do {
                field = out.nextField(field,this);
                if (field < 0) return true;
                switch(field) {
                    case 0:
                    {
                    
                        out.putString(
                            rn.agent,
                            field,
                            defaultInstance.agent,
                            this);
                        break;
                    }
                    case 1:
                    {
                    
                        out.putBool(
                            rn.stderr,
                            field,
                            defaultInstance.stderr,
                            this);
                        break;
                    }
                    case 2:
                    {
                        out.writeBaseClasses(base,this);
                        break;
                    }
                    default:
                        if (field < 0 || field > 2) {
                            out.error("Writer for DumpState: illegal field number:"+field);
                            return false;
                        }
                }
            } while (true);
        }

        /**
         * Test whether an object equals the default value
         * @param base the object into which data is read
         * @return true if th object equals the default object
         */
        public boolean isDefault (Base base) {
            DumpState rn = (DumpState)base;

            if (rn.agent != defaultInstance.agent) {
                if (rn.agent == null) {
                    return false;
                }
                if (defaultInstance.agent == null) return false;
                if (!rn.agent.equals(defaultInstance.agent)) return false;
            }

            if (rn.stderr != defaultInstance.stderr) return false;
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(base);
            }
            return true;
        }

        /**
         * Find non-apib information in a structure
         * @param marker the object that indicates an occurrence of non apib info
         * @param base the object into which data is read
         */
        public void findNonApib(OutStream marker, Base base) {
            DumpState obj = (DumpState)base;

            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(marker, base);
            }
        }
    }
}
