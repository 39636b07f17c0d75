/*
 * ConnectMessage is a control message that, when a portal that accepts incoming connections
 * processes it, registers a route back to the sender under the sender's name and returns the
 * portal's name. The nested __SS streamer is created with the class and registered under the type
 * name. It reads and writes the one boolean field, client_allows_connect, and hands inherited
 * fields to base-class streamers. Constructors and hashCode call streamer.setup() first, which
 * lazily builds the default instance that writing and isDefault compare against.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Addressable;
import aos.dci.NewAddressException;
import aos.dci.Portal;
import aos.dci.PortalDesc;
import aos.dci.DelegatingAddress;

import java.io.Serializable;

public class ConnectMessage extends ControlMessage implements Base, Serializable {
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    streamer.setup();
    // setup() runs first so the streamer's default instance and base streamers exist before Util
    // hashes the object.
    return Util.hashCode(this);}
  public boolean equals(Object another) {
    // Any Base can be compared, not only a ConnectMessage; the comparison itself is left to
    // Util.equals.
    if (!(another instanceof Base))
      return false;
    return Util.equals(this, (Base)another);}

  // address used to route back to the sender; defaults to sender_desc
  transient public String resolvedDesc;
  
  public String toString(){
		return ("ConnectMsg/from="+msgfrom+"/to="+msgto);
	}
  
public boolean client_allows_connect;

	public static short messageCode=(short)30000;

	public ConnectMessage(String from, String to) {
		super(from,to);
    streamer.setup();
  }

	/** 
	* Sets up a route back to the sender if the portal allows incoming connections
	*/
	public Object process(Addressable aClient){
		// This captures resolvedDesc before it falls back to sender_desc, so the debug line shows
		// the value as requested, which may be null.
		String routeName  = resolvedDesc;				// address as originally requested
		String resolvedDesc_ = null;			// address actually routed to
		Portal thisPortal = (Portal)aClient;

		// Do this first before processing the message
		if( thisPortal.getAllowIncomingConnect() == false ) {
			// Refusal returns before resolvedDesc is touched, so a refused message keeps its
			// original value.
			return null;
		}

		// The fallback is stored on the message itself, so a later process call on the same object
		// reuses it.
		if(resolvedDesc == null) resolvedDesc = sender_desc;

		try {
			// sender_name is the key for both the route and the address, so without it nothing can
			// be registered.
			if(sender_name == null) {
				System.err.println("ConnectMessage received with no sender_name");
				Thread.dumpStack();
				return null;
			}
			// resolvedDesc_ is declared outside the try so the error message can report it; it is
			// still null if the failure comes before this assignment.
			resolvedDesc_ = new PortalDesc(resolvedDesc).getAddress();
			DelegatingAddress route = new DelegatingAddress(thisPortal,null,resolvedDesc_);
			// The same DelegatingAddress object is registered both as a route and as an address
			// for sender_name.
			thisPortal.addRoute(sender_name,route);
			thisPortal.addAddress(sender_name,route);
			// Bit 0 of Portal.debugLevel turns on connection logging.
			if ( (Portal.debugLevel & 1) != 0 )
				System.out.println(thisPortal.getName()+": connected to "
										+ sender_name + "="+sender_desc+" (actually "
										+ routeName	+ ")"	);
		}
		catch(NewAddressException e)
			{
				System.err.println("Error: could not create Route back to '"
								+sender_name +"' ("+ resolvedDesc_ +")");
			}
		// The portal name is returned on success and also after a NewAddressException; only a
		// refusal or a missing sender_name yields null.
		return thisPortal.getName();
	}

  public ConnectMessage () {
    streamer.setup();
    getStreamer();
    // When StreamerSupport is not yet initialized, initFields is skipped and client_allows_connect
    // keeps Java's default of false.
    if(!StreamerSupport.initialized) return;
    initFields();
  }

  void initFields() {
    this.client_allows_connect = true;
  }

  static class __SS extends StreamerSupport {

    ConnectMessage defaultInstance;

    public Base getDefaultInstance() {return defaultInstance;}

    /**
     * These arrays run in parallel, with one entry each for the single field.
     */
    private String[] fieldNames={":client_allows_connect"};
    private String[] displayNames={":client_allows_connect"};
    private boolean[] transientFlags=new boolean[1];
    private boolean[] staticFlags=new boolean[1];
    private boolean[] hiddenFlags=new boolean[1];
    private int[] fieldTypes={5};
    private EnumInfo[] enumInfos={null};
    private String[] fieldComments={null};
    private StreamerSupport[][] allowed={null};
    private String[] fieldSubtypes={null};

    public __SS() {
      __type="ConnectMessage"; // to get these values set before setup() used;
      // used by init();
      __icon=null;
      __comment=null;
      __field_names=fieldNames;
      __display_names=displayNames;
      __field_types=fieldTypes;
      __field_static=staticFlags;
      __field_hidden=hiddenFlags;
      __field_transient=transientFlags;
      __field_subtypes=fieldSubtypes;
      __field_comments=fieldComments;
      __enuminfos=enumInfos;
      __allowed = allowed;
      register(__type,this);
    }

    private boolean setupDone=false;

    // get the types right -- setup() is self-sufficient
    protected synchronized void setup() {
      // The flag is set before the default instance is built, so a constructor that calls setup()
      // again returns at once instead of recursing.
      if(setupDone) return;
      setupDone=true;
      defaultInstance=(ConnectMessage)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    // really set the values - setup() is must precede
    protected void init() {
      setup();
      // This applies initFields to the default instance, even if its constructor skipped it.
      defaultInstance.initFields();
    }

    public boolean isDummy() {return false;}

    public Base new_instance() {return new ConnectMessage();}

    public Base[] new_array(int size) {return new ConnectMessage[size];}

    public boolean read(InStream sin,Base obj) {
      int id=-1;
      while((id=sin.nextField(id,this))>=0) {
        if(!readField(sin,obj,id)) return false;
      }
      return true;
    }

    public boolean readField(InStream sin,Base obj,int id) {
      // An id above the local field count goes to the base streamer, shifted by count plus one;
      // with one field, id 2 becomes base id 0, and id 1 is the base-class marker.
      if (id>__field_names.length)
        return getBaseClassStreamer().readField(sin,obj,id-__field_names.length-1);
      ConnectMessage fobj=(ConnectMessage)obj;
      switch(id) {

      case 0:
        fobj.client_allows_connect=sin.getBool();
        break;

      case 1: 
        sin.readBaseClasses(obj,this,0);
        break;

      default:
        // Larger ids were delegated above, so only negative ids can reach this check.
        if (id<0||id>1) {
          sin.error("Reader for ConnectMessage: illegal field number:"+id);
          return false;
        }
      }
      return true;
    }

    // returns true on success
    public boolean write(OutStream sout,Base obj) {
      ConnectMessage fobj=(ConnectMessage)obj;
      int id=-1;
      while ( (id = sout.nextField(id, this)) >= 0) {
        switch(id) {
          case 0:
            // The default instance's value is passed along with the actual value and the field id.
            sout.putBool(fobj.client_allows_connect, id,
                defaultInstance.client_allows_connect, this);
           break;
           case 1:
             sout.writeBaseClasses(obj, this);
           break;
          default:
            if (id < 0 || id > 1) {
              sout.error("Writer for ConnectMessage: illegal field number:" + id);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj) {
      ConnectMessage raw = (ConnectMessage)obj;
      if ((raw.client_allows_connect != defaultInstance.client_allows_connect)) {
        return false;
      }
      // The object counts as default only if its own field matches and the single base streamer
      // agrees; with zero or several base streamers, only the own field is checked.
      if(baseclasses != null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(obj);
      }
      return true;
    }

    public void findNonApib(OutStream out,Base obj) {
      ConnectMessage fobj = (ConnectMessage)obj;
      // No field here embeds other objects, so the search is only forwarded to a single base
      // streamer.
      if(baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(out,obj); // find embeddeds
    }
  }
}
