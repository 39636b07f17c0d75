/*
 * Streams a StringReplyMessage, which declares no fields of its own and relies on its base classes
 * for all streamed content. The nested streamer registers under its type name when the static
 * streamer field is created and builds a default instance lazily in setup(). It maps field 0 to
 * the base-class block, and on read larger field numbers go to the base-class streamer. On
 * dispatch the message hands its inherited reply to the observer before the superclass dispatch
 * continues.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.MessageObserver;

import java.io.Serializable;

public class StringReplyMessage extends ReplyMessage
    implements Base, Serializable {


    static class __SS extends StreamerSupport {

        public Base getDefaultInstance() {
            return defaultInstance;
        }
        StringReplyMessage defaultInstance;

/*************************** private streamer implementation ***********************/

        /* data */
	private String[] fieldNames = {};
	/**
	 * All metadata arrays are empty because the class adds no streamed fields; the field count of
	 * zero drives the index arithmetic in readField.
	 */
	private String[] displayNames = {};
	private boolean[] fieldTransient = new boolean[0];
	private boolean[] fieldStatic = new boolean[0];
	private boolean[] fieldHidden = new boolean[0];
	private int[] fieldTypes = {  };
	private EnumInfo[] enumInfos = { };
	private String[] fieldComments = { };
        private StreamerSupport[][] allowed = { };
	private String[] fieldSubtypes = { };

        /* constructors */
	public __SS() {
	    super();
	    __type = "StringReplyMessage";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = fieldStatic;
	    __field_hidden = fieldHidden;
	    __field_transient = fieldTransient;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    StreamerSupport.register(__type,this);
	}
	private boolean setupDone = false;

	protected void setup() {
	    if (setupDone) return;
	    // Set before newInstance() so a repeated setup() call during construction of the default
	    // instance returns at once.
	    setupDone = true;
	    defaultInstance = (StringReplyMessage)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}

	protected void init() {
	    setup();
	    defaultInstance.onInit();
	}

	public boolean isDummy() {
            return false;
        }
	public Base new_instance() {
            return new StringReplyMessage();
        }
	public Base[] new_array(int n) {
            return new StringReplyMessage[n];
        }

	public boolean read(InStream s, Base obj) {
            int f = -1;
	    while((f = s.nextField(f,this)) >= 0) {
		if(!readField(s, obj, f))
		    return false;
	    }
            return true;
	}

	public boolean readField(InStream s, Base obj, int f) {
	    // With zero own fields, f = 1 maps to base field 1 - 0 - 1 = 0, while f = 0 is the
	    // base-class block handled below.
	    if(f > __field_names.length)
		return getBaseClassStreamer().readField(s,obj,f-__field_names.length-1);
	    StringReplyMessage stringreplymessage = (StringReplyMessage)obj;
            switch (f) {
            case 0:
                s.readBaseClasses(obj,this,0);
                break;
            default:
                // Only values outside 0..0 reach the error, so f must be exactly 0 to pass.
                if (! (0 <= f && f <= 0 )) {
                    s.error("Reader for StringReplyMessage: illegal field number:"+f);
                    return false;
                }
	    }
            return true;
        }
        
	public boolean write(OutStream s, Base obj) {
	    StringReplyMessage stringreplymessage = (StringReplyMessage)obj;
	    int f = -1;
	    while((f = s.nextField(f,this)) >= 0) {
		switch(f) {
                case 0:
                    s.writeBaseClasses(obj, this);
                    break;
                default:
                    if (! (0 <= f && f <= 0)) {
                        s.error("Writer for StringReplyMessage: illegal field number:" + f);
                        return false;
                    }
		}
	    }
	    return true;
	}

	public boolean isDefault(Base obj) {
	    StringReplyMessage stringreplymessage = (StringReplyMessage)obj;
	    // Whether the object is default depends only on a single base streamer; with none or with
	    // several base streamers, it is always reported as default.
	    if (  (baseclasses != null && baseclasses.length == 1 && 
		    !(baseclasses[0].isDefault(obj))) ) {
		return false;
	    }
	    return true;
	}
        
	public void findNonApib(OutStream s, Base obj) {
	    StringReplyMessage stringreplymessage = (StringReplyMessage)obj;
	    // Delegates only when exactly one base streamer exists; otherwise nothing is reported.
	    if(baseclasses!=null && baseclasses.length==1) {
		baseclasses[0].findNonApib(s,obj);
	    }
	    return;
	}
        
    }

    public static final StringReplyMessage.__SS streamer = new StringReplyMessage.__SS();
    public StreamerSupport getStreamer() {
        return streamer;
    }

    public int hashCode() {
        // Prepares the streamer's default instance and base streamers before Util computes the
        // hash.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Base)) return false;
        return Util.equals(this, (Base) obj);
    }

    /* public methods */

    public void dispatch(MessageObserver mo) {
	// The observer gets the reply first, so its state is already set when the superclass dispatch
	// runs.
	mo.setReply(reply);
	super.dispatch(mo);
    }

    public StringReplyMessage() {
        super();
        streamer.setup();
        getStreamer();
        // onInit runs only once StreamerSupport is initialised; otherwise init() later runs it on
        // the default instance.
        if(!StreamerSupport.initialized) return;
	onInit();
    }

    void onInit() {
    }
    
};
