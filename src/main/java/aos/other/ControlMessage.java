/*
 * ControlMessage carries a sender name and description and streams them through the nested __SS
 * streamer, whose single static instance registers itself under the type name when the class
 * loads. setup() runs once and builds a default instance that write() and isDefault() compare
 * field values against. Field numbers 0 and 1 map to sender_name and sender_desc, 2 reads or
 * writes the base classes, and higher numbers are passed to the base-class streamer. Constructors
 * and hashCode() call setup() first, so the default instance exists before any instance is
 * streamed or hashed.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;

import java.io.Serializable;

/**
 *  Base class for all control commands/messages
 **/

public class ControlMessage extends Message implements Base, Serializable {

	// Begin apib generated code (streamer, extender, and equals)
	public static final ControlMessage.__SS streamer = new ControlMessage.__SS();

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public int hashCode() {
		// Makes sure the streamer's default instance and base classes are prepared before
		// Util.hashCode inspects this object; repeated calls cost only the setupDone check.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object obj) {
		// Any Base object may compare equal, not only a ControlMessage; the field-level comparison
		// is left to Util.equals.
		if (!(obj instanceof Base))
			return false;
		else
			return Util.equals(this, (Base)obj);
	}

	// End apib generated code

	public String sender_name;
	public String sender_desc;

	public static short TIMEOUT = 8000;
	public static short PING_TIMEOUT = 5000;

	public ControlMessage(String sender_name, String sender_description){
		streamer.setup();
		this.sender_name = sender_name;
		this.sender_desc = sender_description;
	}

// Begin apib generated code
public ControlMessage()
{
    streamer.setup();
    getStreamer();
    // When StreamerSupport reports it is not yet initialized, construction stops here and
    // postInit() is skipped.
    if (!StreamerSupport.initialized)
        return;
    postInit();
}

// Called by new and init
void postInit()
{
}

static class __SS extends StreamerSupport
{
    ControlMessage defaultInstance;

    public Base getDefaultInstance()
    {
        return defaultInstance;
    }
    /**
     * These per-field arrays are all indexed by field number, so their order must match the cases
     * in readField() and write().
     */
    private String fieldNames[] = { ":sender_name", ":sender_desc" };
    private String displayNames[] = { ":sender_name", ":sender_desc" };
    private boolean transientFields[] = new boolean[2];
    private boolean staticFields[] = new boolean[2];
    private boolean hiddenFields[] = new boolean[2];
    private int fieldTypes[] = { 8, 8 };

    private EnumInfo enumInfos[] = { null, null };

    private String fieldComments[] = { null, null };

    private StreamerSupport allowed[][] = { null, null };

    private String fieldSubtypes[] = { null, null };

    public __SS()
    {
        __type = "ControlMessage";

        __icon = null;

        __comment = null;

        __field_names = fieldNames;

        __display_names = displayNames;

        __field_types = fieldTypes;

        __field_static = staticFields;

        __field_hidden = hiddenFields;

        __field_transient = transientFields;

        __field_subtypes = fieldSubtypes;

        __field_comments = fieldComments;

        __enuminfos = enumInfos;

        __allowed = allowed;
        register(__type, this);
    }
    private boolean setupDone = false;

    protected synchronized void setup()
    {
        // setupDone is set before the default instance is built, so if building it constructs a
        // ControlMessage, that constructor's own setup() call returns at once instead of repeating
        // the work.
        if (setupDone)
            return;
        setupDone = true;
        defaultInstance = (ControlMessage)newInstance();
        setStreamedType(defaultInstance.getClass());
        baseclasses = StreamerSupport.findBaseStreamer(defaultInstance
                .getClass());
    }

    protected void init()
    {
        setup();
        // Runs postInit() on the default instance only after setup() has created it.
        defaultInstance.postInit();
    }

    public boolean isDummy()
    {
        return false;
    }

    public Base new_instance()
    {
        return new ControlMessage();
    }

    public Base[] new_array(int size)
    {
        return new ControlMessage[size];
    }

    public boolean read(InStream in, Base base)
    {
        int field = -1;
        // nextField() yields field numbers until it returns a negative value; any field that fails
        // to read stops the loop and fails the whole read.
        while ((field = in.nextField(field, this)) >= 0) {
            if (!readField(in, base, field))
                return false;
        }
        return true;
    }

    public boolean readField(InStream in, Base base, int field)
    {
        // With two own fields, numbers 0 to 2 stay here and anything above goes to the base-class
        // streamer shifted down by three; for example, field 3 becomes base field 0 and field 5
        // becomes base field 2.
        if (field > __field_names.length)
            return getBaseClassStreamer().readField(in, base, field
                    - __field_names.length - 1 + 0);
        else {
            ControlMessage b = (ControlMessage)base;
            switch (field) {
            case 0:
                b.sender_name = in.getString(false); // sender_name
                break;
            case 1:
                b.sender_desc = in.getString(false); // sender_desc
                break;
            case 2:
                in.readBaseClasses(base, this, 0);
                break;
            default:
                // Only a negative number reaches this error, since numbers above 2 were already
                // delegated.
                if (field < 0 || field > 2) {
                    in
                            .error("Reader for ControlMessage: illegal field number:"
                                    + field);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean write(OutStream out, Base base)
    {
        ControlMessage b = (ControlMessage)base;
        int field = -1;
        while ((field = out.nextField(field, this)) >= 0)
            switch (field) {
            case 0:
                // The default instance's value is passed along with the field's value so the
                // output stream can compare the two.
                out.putString(b.sender_name, field, defaultInstance.sender_name,
                        this); // sender_name
                break;
            case 1:
                out.putString(b.sender_desc, field, defaultInstance.sender_desc,
                        this); // sender_desc
                break;
            case 2:
                out.writeBaseClasses(base, this);
                break;
            default:
                if (field < 0 || field > 2) {
                    out
                            .error("Writer for ControlMessage: illegal field number:"
                                    + field);
                    return false;
                }
            }
        return true;
    }

    public boolean isDefault(Base base)
    {
        ControlMessage b = (ControlMessage)base;
        // Strings are compared by reference first, so two nulls count as equal, while exactly one
        // null means the field is not at its default.
        if (b.sender_name != defaultInstance.sender_name) { // Compare strings
            if ((b.sender_name == null) || (defaultInstance.sender_name == null))
                return false;
            if (!b.sender_name.equals(defaultInstance.sender_name)) {
                return false;
            }
        }
        if (b.sender_desc != defaultInstance.sender_desc) { // Compare strings
            if ((b.sender_desc == null) || (defaultInstance.sender_desc == null))
                return false;
            if (!b.sender_desc.equals(defaultInstance.sender_desc)) {
                return false;
            }
        }
        // Base classes are checked only when there is exactly one base streamer; with none, or
        // with more than one, the own fields decide alone.
        if (baseclasses == null || baseclasses.length != 1)
            return true;
        else
            return baseclasses[0].isDefault(base);
    }

    public void findNonApib(OutStream out, Base base)
    {
        ControlMessage b = (ControlMessage)base;
        // Has no fields of its own to check here, so it only passes the call on when there is
        // exactly one base streamer.
        if (baseclasses == null || baseclasses.length != 1) {
            return;
        } else {
            baseclasses[0].findNonApib(out, base);
            return;
        }
    }
}

// End apib generated code

}
