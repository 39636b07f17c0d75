/*
 * Carries a team negotiation message made of a team, a role, a container and an operation code.
 * Each of the factory methods assign, revoke, query and result creates a new event seeded from the
 * receiver, then sets the operation and a readable message text. The nested streamer __SS
 * describes the fields in parallel arrays indexed by field number and keeps a default instance
 * that it builds on first use. It reads, writes and compares events field by field against that
 * default, and hands positions past its own fields to a base-class streamer.
 */
package aos.team;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

import java.io.Serializable;

/**
 * Events to allow agents in a team to negotiate the performance of roles.
 */

public class SubteamProtocol
extends MessageEvent
implements Base, Serializable, SettableEvent
{
    /**
     * One streamer shared by every instance; constructing it registers the type name, and the
     * constructor and hashCode both call setup on it before they go on.
     */
    public static final __SS streamer = new __SS();

    public String team;

    public String role;

    public String container;

    /**
     * Holds one of the five codes below once a factory method has run; a freshly constructed event
     * keeps the int default of 0.
     */
    public int operation;
    public static final int ASSIGN = 1;
    public static final int ACCEPT = 2;
    public static final int REJECT = 3;
    public static final int REVOKE = 4;
    public static final int QUERY = 5;

    public StreamerSupport getStreamer()
    {
        return streamer;
    }

    public int hashCode()
    {
        // Runs setup first so the streamer's default instance and base streamers exist before Util
        // hashes the object.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object other)
    {
        // Only another Base object can be equal; the comparison itself is delegated to Util.
        if (!(other instanceof Base))
            return false;
        return Util.equals(this, (Base)other);
    }

    /**
     * Index i matches case i in getVariable and the first nine entries of the streamer's arrays;
     * the five constants are exposed as variables too.
     */
    static final String[] fieldNames = {
        "team",
        "role",
        "container",
        "operation",
        "ASSIGN",
        "ACCEPT",
        "REJECT",
        "REVOKE",
        "QUERY", };

    /**
     * Parallel to fieldNames: entry i is the type name of variable i.
     */
    static final String[] fieldTypes = {
        "String",
        "String",
        "String",
        "int",
        "int",
        "int",
        "int",
        "int",
        "int", };

   /**
    * Produces documentation for this event handler
    */
    public String getDocumentation()
    {
return "/**\n"
 +" * \n"
 +" */\n";
    }

   /**
    * Copies the fields of the given event into this one if it is a SubteamProtocol.
    */
    public boolean set(Event e)
    {
        // All four instance fields are copied; the constants are static and need no copy.
        if(!(e instanceof SubteamProtocol))
            return false;
        SubteamProtocol o = (SubteamProtocol)e;
        team = o.team;
        role = o.role;
        container = o.container;
        operation = o.operation;
        return true;
    }

   /**
    * Creates an ASSIGN request for the given role and container.
    */
    public SubteamProtocol assign(String role, String container)
    {
        // Returns a new event rather than changing this one; init seeds it from the receiver
        // before the ASSIGN fields are filled in.
        SubteamProtocol e = new SubteamProtocol();
        e.init(this);
        return e.initAssign(role, container);
    }

   /**
    * Helper function for ASSIGN
    */
    private SubteamProtocol initAssign(String role, String container)
    {
        operation = ASSIGN;
        this.role = role;
        this.container = container;
        // For role "pilot" and container "fleet" the message is "ASSIGN( pilot, fleet )"; a null
        // argument is appended as "null".
        this.message = new StringBuffer("ASSIGN( ").
            append(role).
            append(", ").
            append(container).
            append(" )").toString();
        return this;
    }

   /**
    * Creates a REVOKE request for the given role and container.
    */
    public SubteamProtocol revoke(String role, String container)
    {
        SubteamProtocol e = new SubteamProtocol();
        e.init(this);
        return e.initRevoke(role, container);
    }

   /**
    * Helper function for REVOKE
    */
    private SubteamProtocol initRevoke(String role, String container)
    {
        // Same steps as initAssign, but with operation REVOKE and a "REVOKE( ... )" message.
        operation = REVOKE;
        this.role = role;
        this.container = container;
        this.message = new StringBuffer("REVOKE( ").
            append(role).
            append(", ").
            append(container).
            append(" )").toString();
        return this;
    }

   /**
    * Creates a QUERY request for the given role and container.
    */
    public SubteamProtocol query(String role, String container)
    {
        SubteamProtocol e = new SubteamProtocol();
        e.init(this);
        return e.initQuery(role, container);
    }

   /**
    * Helper function for QUERY
    */
    private SubteamProtocol initQuery(String role, String container)
    {
        // Same steps as initAssign, but with operation QUERY and a "QUERY( ... )" message.
        operation = QUERY;
        this.role = role;
        this.container = container;
        this.message = new StringBuffer("QUERY( ").
            append(role).
            append(", ").
            append(container).
            append(" )").toString();
        return this;
    }

   /**
    * Creates an ACCEPT or REJECT reply.
    */
    public SubteamProtocol result(boolean yesOrNo)
    {
        // Reply factory: true gives ACCEPT and false gives REJECT; role and container are not set
        // by this path.
        SubteamProtocol e = new SubteamProtocol();
        e.init(this);
        return e.initResult(yesOrNo);
    }

   /**
    * Helper function for ACCEPT / REJECT
    */
    private SubteamProtocol initResult(boolean yesOrNo)
    {
        // Only the operation and the message are set here; the message is the bare word, with no
        // arguments.
        if (yesOrNo)
        {
            operation = ACCEPT;
            this.message = "ACCEPT";
        }
        else
        {
            operation = REJECT;
            this.message = "REJECT";
        }
        return this;
    }

   /**
    * Returns information about this event's state.
    */
    public String stateInfo()
    {
        return new StringBuffer("aos/team/SubteamProtocol.event [").
            append(super.stateInfo()).append("]").toString();
    }

    public String[] variableNames()
    {
        return fieldNames;
    }

    public String[] variableTypes()
    {
        return fieldTypes;
    }

    /**
     * Index i follows fieldNames: 0 to 3 box the instance fields and 4 to 8 the fixed codes, so
     * getVariable(5) returns the boxed value 2.
     */
    public Object getVariable(int i)
    {
        switch (i)
        {
        case 0: return ToObject.box(team);
        case 1: return ToObject.box(role);
        case 2: return ToObject.box(container);
        case 3: return ToObject.box(operation);
        case 4: return ToObject.box(ASSIGN);
        case 5: return ToObject.box(ACCEPT);
        case 6: return ToObject.box(REJECT);
        case 7: return ToObject.box(REVOKE);
        case 8: return ToObject.box(QUERY);
        }
        // Any index outside 0 to 8, including a negative one, ends up here.
        throw new IndexOutOfBoundsException(
            new StringBuffer("Event ").
            append(this).
            append(" does not have variable number ").
            append(i).
            toString());
    }

   /**
    * Initializes field defaults; this event has none to set.
    */
    void initFields()
    {
    }

   /**
    * Constructs a new SubteamProtocol with empty fields; invokes initFields once streaming is initialized.
    */
    public SubteamProtocol()
    {
        // setup runs first so the default instance exists; initFields runs only once
        // StreamerSupport reports that it is initialized.
        streamer.setup();
        getStreamer();
        if (StreamerSupport.initialized)
            initFields();
    }

    /**
     * Streamer that describes this event's fields to the stream layer and reads and writes them by
     * field number.
     */
    static class __SS extends StreamerSupport
    {
        /**
         * Built once in setup; write and isDefault compare every event against its field values.
         */
        SubteamProtocol defaultInstance;
        public Base getDefaultInstance()
        {
            return defaultInstance;
        }

        /**
         * Eleven stream fields: the nine variables plus two static string-array entries. Each
         * flag, type and info array below must keep this order and length.
         */
        private String[] streamFieldNames = new String[] 
        {
            ":team",
            ":role",
            ":container",
            ":operation",
            ":ASSIGN",
            ":ACCEPT",
            ":REJECT",
            ":REVOKE",
            ":QUERY",
                ":__eventVariableNames",
                    ":__eventVariableTypes"
        };
        private String[] displayNames = new String[]
        {
            ":team",
            ":role",
            ":container",
            ":operation",
            ":ASSIGN",
            ":ACCEPT",
            ":REJECT",
            ":REVOKE",
            ":QUERY",
                ":__eventVariableNames",
                    ":__eventVariableTypes"
        };
        private boolean[] transientFlags = new boolean[]
        {
            false,	// :team
            false,	// :role
            false,	// :container
            false,	// :operation
            false,	// :ASSIGN
            false,	// :ACCEPT
            false,	// :REJECT
            false,	// :REVOKE
            false,	// :QUERY
            false,	// :__eventVariableNames
            false	// :__eventVariableTypes
        };
        /**
         * The four per-instance fields are false here; the constants and the two variable-list
         * entries are static.
         */
        private boolean[] staticFlags = new boolean[]
        {
            false,	// :team
            false,	// :role
            false,	// :container
            false,	// :operation
            true,	// :ASSIGN
            true,	// :ACCEPT
            true,	// :REJECT
            true,	// :REVOKE
            true,	// :QUERY
            true,	// :__eventVariableNames
            true	// :__eventVariableTypes
        };
        private boolean[] hiddenFlags = new boolean[]
        {
            false,	// :team
            false,	// :role
            false,	// :container
            false,	// :operation
            false,	// :ASSIGN
            false,	// :ACCEPT
            false,	// :REJECT
            false,	// :REVOKE
            false,	// :QUERY
            false,	// :__eventVariableNames
            false	// :__eventVariableTypes
        };
        private int[] fieldTypes = new int[] 
        {
            11,	// :team
            11,	// :role
            11,	// :container
            3,	// :operation
            3,	// :ASSIGN
            3,	// :ACCEPT
            3,	// :REJECT
            3,	// :REVOKE
            3,	// :QUERY
            14,	// :__eventVariableNames
            14	// :__eventVariableTypes
        };

        private EnumInfo[] enumInfos = new EnumInfo[] 
        {
            null,	// :team
            null,	// :role
            null,	// :container
            null,	// :operation
            null,	// :ASSIGN
            null,	// :ACCEPT
            null,	// :REJECT
            null,	// :REVOKE
            null,	// :QUERY
            null,	// :__eventVariableNames
            null	// :__eventVariableTypes
        };

        private String[] fieldComments = new String[] 
        {
            null,	// :team
            null,	// :role
            null,	// :container
            null,	// :operation
            null,	// :ASSIGN
            null,	// :ACCEPT
            null,	// :REJECT
            null,	// :REVOKE
            null,	// :QUERY
            null,	// :__eventVariableNames
            null	// :__eventVariableTypes
        };

        private StreamerSupport allowedTypes[][] = new StreamerSupport[][] 
        {
            null,	// :team
            null,	// :role
            null,	// :container
            null,	// :operation
            null,	// :ASSIGN
            null,	// :ACCEPT
            null,	// :REJECT
            null,	// :REVOKE
            null,	// :QUERY
            null,	// :__eventVariableNames
            null	// :__eventVariableTypes
        };

        /**
         * Only the two variable-list entries carry an element type.
         */
        private String[] fieldSubtypes = new String[] 
        {
            null,	// :team
            null,	// :role
            null,	// :container
            null,	// :operation
            null,	// :ASSIGN
            null,	// :ACCEPT
            null,	// :REJECT
            null,	// :REVOKE
            null,	// :QUERY
            "java.lang.String[]",	// :__eventVariableNames
            "java.lang.String[]"	// :__eventVariableTypes
        };

        private boolean initialized = false;

        /**
         * Points the inherited descriptor fields at the arrays above and registers this streamer
         * under its type name.
         */
        public __SS()
        {
            __type                  = "SubteamProtocol";
            __icon                  = null;
            __comment               = "Auto generated by the JACK Agents Compiler";
            __field_names           = streamFieldNames;
            __display_names         = displayNames;
            __field_types           = fieldTypes;
            __field_static          = staticFlags;
            __field_hidden          = hiddenFlags;
            __field_transient       = transientFlags;
            __field_subtypes        = fieldSubtypes;
            __field_comments        = fieldComments;
            __enuminfos             = enumInfos;
            __allowed               = allowedTypes;
            register(__type, this);
        }

        protected void setup()
        {
            if (initialized)
                return;
            // The flag is set before newInstance. If that call constructs a SubteamProtocol, whose
            // constructor calls setup again, the second call returns at once instead of recursing.
            initialized = true;
            defaultInstance = (SubteamProtocol)newInstance();
            setStreamedType(defaultInstance.getClass());
            // Base streamers are looked up from the concrete class; isDefault and findNonApib use
            // them only when exactly one was found.
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init()
        {
            setup();
            // Ensures the default instance exists before its initFields is called.
            defaultInstance.initFields();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance()
        {
            return new SubteamProtocol();
        }

        public Base[] new_array(int len)
        {
            return new SubteamProtocol[len];
        }

        public boolean read(InStream stream, Base object)
        {
             int fieldNo = -1;
             // Starting from -1, nextField yields each field number in turn; reading stops and
             // fails at the first field whose reader returns false.
             while ((fieldNo = stream.nextField(fieldNo, this)) >= 0)
                 if (!readField(stream, object, fieldNo))
                     return false;
             return true;
         }

        public boolean readField(InStream stream, Base o, int fieldNo)
        {
            // Numbers beyond this class's own fields are shifted down and passed to the base-class
            // streamer.
            if (fieldNo > __field_names.length)
                return getBaseClassStreamer().readField(stream, o, fieldNo - __field_names.length - 1);
            SubteamProtocol object = (SubteamProtocol)o;
            switch (fieldNo)
            {
                case 0: object.team = stream.getString(true);
                    break;
                case 1: object.role = stream.getString(true);
                    break;
                case 2: object.container = stream.getString(true);
                    break;
                case 3: object.operation = stream.getInt();
                    break;
                // Field 11 reads the inherited part of the object through the base streamers.
                case 11: stream.readBaseClasses(o, this, 0);
                    break;
                // Numbers 4 to 10 (the constants and the static lists) are accepted without
                // reading anything. Any other value is reported as an error and fails the read.
                default: if (fieldNo >= 0 && fieldNo <= 11)
                    ;
                    else {
                    stream.error(new StringBuffer("Reader for SubteamProtocol: illegal field number:").append(fieldNo).toString());
                    return false;
                }
                    ;
            }
            return true;
        }

        public boolean write(OutStream stream, Base o)
        {
            SubteamProtocol object = (SubteamProtocol)o;
            int fieldNo = -1;
            // Each put passes the field number, the default instance's value and this streamer
            // along with the event's value.
            while ((fieldNo = stream.nextField(fieldNo, this)) >= 0)
                switch (fieldNo)
                {
                    case 0: stream.putString(object.team, fieldNo, defaultInstance.team, this);
                        break;
                    case 1: stream.putString(object.role, fieldNo, defaultInstance.role, this);
                        break;
                    case 2: stream.putString(object.container, fieldNo, defaultInstance.container, this);
                        break;
                    case 3: stream.putInt(object.operation, fieldNo, defaultInstance.operation, this);
                        break;
                    // Field 11 writes the inherited part of the object through the base streamers.
                    case 11: stream.writeBaseClasses(o, this);
                        break;
                    // Same rule as in readField: 4 to 10 are skipped silently, and any other
                    // number is reported and stops the write.
                    default: if (fieldNo >= 0 && fieldNo <= 11)
                        ;
                        else {
                        stream.error(new StringBuffer("Writer for SubteamProtocol: illegal field number:").append(fieldNo).toString());
                        return false;}
                        ;
                }
            return true;
        }

        public boolean isDefault(Base o)
        {
            SubteamProtocol object = (SubteamProtocol)o;
            // Two strings match when they are the same reference, or when both are non-null and
            // equal. A null against a non-null value counts as a difference, so team "red" against
            // a null default returns false.
            if (object.team != defaultInstance.team)
                if (object.team == null)
                    return false;
                else
                    if (defaultInstance.team == null)
                        return false;
                    else
                        if (!object.team.equals(defaultInstance.team))
                            return false;
            if (object.role != defaultInstance.role)
                if (object.role == null)
                    return false;
                else
                    if (defaultInstance.role == null)
                        return false;
                    else
                        if (!object.role.equals(defaultInstance.role))
                            return false;
            if (object.container != defaultInstance.container)
                if (object.container == null)
                    return false;
                else
                    if (defaultInstance.container == null)
                        return false;
                    else
                        if (!object.container.equals(defaultInstance.container))
                            return false;
            // The operation code is compared by value.
            if (object.operation != defaultInstance.operation)
                return false;
            // With exactly one base streamer, its verdict on the inherited fields decides;
            // otherwise only these four fields count.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(o);
            return true;
        }

        public void findNonApib(OutStream stream, Base o)
        {
            // Only the inherited part is passed on; this class's own fields are not scanned.
            SubteamProtocol object = (SubteamProtocol)o;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(stream, o);
        }
    }
}
