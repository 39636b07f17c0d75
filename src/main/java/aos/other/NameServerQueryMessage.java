/*
 * Asks a portal about a name and carries that name as one streamed field on top of the control
 * message's sender fields. process answers with the portal's own address string when no name is
 * given, null for an unknown name, the marker "=>" for a connected address, or a host address from
 * a checked lookup. The nested __SS streamer, registered as NameServerQueryMessage, numbers
 * name_request as 0 and the base-class slot as 1, and hands higher numbers to the base streamer.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Address;
import aos.dci.Addressable;
import aos.dci.Portal;

import java.io.Serializable;

/**
 *  A message asking the NameServer to do something with the name passed in
 **/

public class NameServerQueryMessage extends ControlMessage implements Base, Serializable {

	// Begin apib generated code (streamer, extender, and equals)
	public static final NameServerQueryMessage.__SS streamer = new NameServerQueryMessage.__SS();

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public int hashCode() {
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Base))
			return false;
		else
			return Util.equals(this, (Base)obj);
	}

	// End apib generated code

	public String name_request;

	/**
	 * The super call sets the sender fields and sets up ControlMessage's streamer; this class's
	 * streamer is then set up before the request is stored.
	 */
	public NameServerQueryMessage(String sn, String sd, String m) {
		super(sn, sd);
		streamer.setup();
		name_request = m;
	}

	public Object process(Addressable receiver) {

		// The receiver must be a Portal; any other Addressable makes this cast throw
		// ClassCastException.
		Portal server = (Portal)receiver;

		if (name_request == null || name_request.length() == 0) {
			// No name requested.
			return server.getAddressString();
		}

		// A first lookup without checking; a name the portal does not know yields null to the
		// caller.
		Address a = server.getAddress(name_request);
		if (a == null)
			return null;
		// A connected address answers with the marker "=>" instead of a host address.
		if (a.isConnected()) {
			return "=>";
		} else {
			// An unconnected address is looked up again through getAddressChecked; a null result
			// gives null, otherwise its host address is returned.
			a = server.getAddressChecked(name_request);
			if (a == null)
				return null;
			return a.getHostAddress();
		}

	}

// Begin apib generated code
public NameServerQueryMessage()
{
    streamer.setup();
    getStreamer();
    // If the streamer layer is not yet initialized, the constructor returns before postInit.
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
    NameServerQueryMessage defaultInstance;

    public Base getDefaultInstance()
    {
        return defaultInstance;
    }
    private String fieldNames[] = { ":name_request" };
    private String displayNames[] = { ":name_request" };
    private boolean transientFields[] = new boolean[1];
    private boolean staticFields[] = new boolean[1];
    private boolean hiddenFields[] = new boolean[1];
    private int fieldTypes[] = { 8 };

    private EnumInfo enumInfos[] = { null };

    private String fieldComments[] = { null };

    private StreamerSupport allowed[][] = { null };

    private String fieldSubtypes[] = { null };

    public __SS()
    {
        __type = "NameServerQueryMessage";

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

    protected void setup()
    {
        if (setupDone)
            return;
        // Marking setup done before building the default instance makes a repeat call during that
        // build return at once.
        setupDone = true;
        defaultInstance = (NameServerQueryMessage)newInstance();
        setStreamedType(defaultInstance.getClass());
        baseclasses = StreamerSupport.findBaseStreamer(defaultInstance
                .getClass());
    }

    protected void init()
    {
        setup();
        defaultInstance.postInit();
    }

    public boolean isDummy()
    {
        return false;
    }

    public Base new_instance()
    {
        return new NameServerQueryMessage();
    }

    public Base[] new_array(int size)
    {
        return new NameServerQueryMessage[size];
    }

    public boolean read(InStream in, Base base)
    {
        int field = -1;
        // Reads fields in stream order until nextField gives a negative number, failing on the
        // first field that cannot be read.
        while ((field = in.nextField(field, this)) >= 0) {
            if (!readField(in, base, field))
                return false;
        }
        return true;
    }

    public boolean readField(InStream in, Base base, int field)
    {
        // With one own field, numbers from 3 up are shifted down by two for the base streamer; if
        // that is ControlMessage's, field 3 becomes its field 1, sender_desc.
        if (field > __field_names.length)
            return getBaseClassStreamer().readField(in, base, field
                    - __field_names.length - 1 + 0);
        else {
            NameServerQueryMessage b = (NameServerQueryMessage)base;
            switch (field) {
            case 0:
                b.name_request = in.getString(false); // name_request
                break;
            case 1:
                // Field 1, equal to the own field count, reads the inherited part, including the
                // sender fields.
                in.readBaseClasses(base, this, 0);
                break;
            default:
                // Only negative numbers reach this branch; they are reported and the read fails.
                if (field < 0 || field > 1) {
                    in
                            .error("Reader for NameServerQueryMessage: illegal field number:"
                                    + field);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean write(OutStream out, Base base)
    {
        NameServerQueryMessage b = (NameServerQueryMessage)base;
        int field = -1;
        // Field 0 writes name_request alongside the default instance's value, and field 1 hands
        // the inherited part to writeBaseClasses.
        while ((field = out.nextField(field, this)) >= 0)
            switch (field) {
            case 0:
                out.putString(b.name_request, field,
                        defaultInstance.name_request, this); // name_request
                break;
            case 1:
                out.writeBaseClasses(base, this);
                break;
            default:
                if (field < 0 || field > 1) {
                    out
                            .error("Writer for NameServerQueryMessage: illegal field number:"
                                    + field);
                    return false;
                }
            }
        return true;
    }

    public boolean isDefault(Base base)
    {
        NameServerQueryMessage b = (NameServerQueryMessage)base;
        // The same reference, including both null, counts as equal; otherwise one null or
        // differing text makes the object non-default.
        if (b.name_request != defaultInstance.name_request) { // Compare strings
            if ((b.name_request == null)
                    || (defaultInstance.name_request == null))
                return false;
            if (!b.name_request.equals(defaultInstance.name_request)) {
                return false;
            }
        }
        // A single base streamer decides whether the inherited sender fields are default; with
        // none or several, the check returns true.
        if (baseclasses == null || baseclasses.length != 1)
            return true;
        else
            return baseclasses[0].isDefault(base);
    }

    public void findNonApib(OutStream out, Base base)
    {
        NameServerQueryMessage b = (NameServerQueryMessage)base;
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
