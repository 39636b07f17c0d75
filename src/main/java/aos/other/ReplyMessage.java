/*
 * Carries a string reply back to a waiting observer and streams that single field. dispatch()
 * tells the observer that a reply has arrived by passing ReplyObserver.REPLY_SET. The nested
 * streamer registers itself under its type name when the static field is built, creates a default
 * instance once in setup(), and uses it to judge which values are default. Reading and writing
 * walk field ids from the stream: id 0 is the reply, id 1 the base class fields, and higher ids go
 * to the base class streamer.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;
import aos.dci.MessageObserver;
import aos.dci.ReplyObserver;

import java.io.Serializable;

public class ReplyMessage extends Message implements Base, Serializable {
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
    // setup() runs first so the default instance and base class streamers exist before Util hashes
    // the message.
    streamer.setup();
    return Util.hashCode(this);}
  public boolean equals(Object another) {
    if (!(another instanceof Base))
      return false;
    return Util.equals(this, (Base)another);}

  /**
   * Streamed as field id 0; its default is whatever the default instance holds, which stays null
   * because initFields() sets nothing.
   */
  public String reply;

  
	/** 
	* Notifies the observer that the reply has arrived.
	*/
	public void dispatch(MessageObserver aDispatcher) {
		// Only the REPLY_SET constant is passed; the reply text itself is not handed to the
		// observer here.
		aDispatcher.arrived(ReplyObserver.REPLY_SET);
	}

  public ReplyMessage () {
    streamer.setup();
    getStreamer();
    // initFields() is empty, so skipping it while StreamerSupport is uninitialized changes nothing
    // for this class.
    if(!StreamerSupport.initialized) return;
    initFields();
  }

  void initFields() {
  }

  static class __SS extends StreamerSupport {

    ReplyMessage defaultInstance;

    public Base getDefaultInstance() {return defaultInstance;}

    private String[] fieldNames={":reply"};
    private String[] displayNames={":reply"};
    private boolean[] transientFlags=new boolean[1];
    private boolean[] staticFlags=new boolean[1];
    private boolean[] hiddenFlags=new boolean[1];
    private int[] fieldTypes={8};
    private EnumInfo[] enumInfos={null};
    private String[] fieldComments={null};
    private StreamerSupport[][] allowed={null};
    private String[] fieldSubtypes={null};

    public __SS() {
      __type="ReplyMessage"; // to get these values set before setup() used;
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
      // Registers this streamer under its type name as soon as the static streamer field is built.
      register(__type,this);
    }

    private boolean setupDone=false;

    // get the types right -- setup() is self-sufficient
    protected void setup() {
      if(setupDone) return;
      setupDone=true;
      // setupDone is already true here, so a constructor calling streamer.setup() while the
      // default instance is created returns at once instead of recursing.
      defaultInstance=(ReplyMessage)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    // really set the values - setup() is must precede
    protected void init() {
      setup();
      defaultInstance.initFields();
    }

    public boolean isDummy() {return false;}

    public Base new_instance() {return new ReplyMessage();}

    public Base[] new_array(int size) {return new ReplyMessage[size];}

    public boolean read(InStream sin,Base obj) {
      int id=-1;
      while((id=sin.nextField(id,this))>=0) {
        if(!readField(sin,obj,id)) return false;
      }
      return true;
    }

    public boolean readField(InStream sin,Base obj,int id) {
      // With one local field, id 2 maps to base id 0 and id 3 to base id 1; id 1 itself reads the
      // base class block in place.
      if (id>__field_names.length)
        return getBaseClassStreamer().readField(sin,obj,id-__field_names.length-1);
      ReplyMessage fobj=(ReplyMessage)obj;
      switch(id) {

      case 0:
        fobj.reply=sin.getString(false);
        break;

      case 1: 
        sin.readBaseClasses(obj,this,0);
        break;

      default:
        if (id<0||id>1) {
          sin.error("Reader for ReplyMessage: illegal field number:"+id);
          return false;
        }
      }
      return true;
    }

    // returns true on success
    public boolean write(OutStream sout,Base obj) {
      ReplyMessage fobj=(ReplyMessage)obj;
      int id=-1;
      while ( (id = sout.nextField(id, this)) >= 0) {
        switch(id) {
          case 0:
            // Passing the default value lets the stream compare it with the reply before writing.
            sout.putString(fobj.reply, id,
                defaultInstance.reply, this);
           break;
           case 1:
             sout.writeBaseClasses(obj, this);
           break;
          default:
            if (id < 0 || id > 1) {
              sout.error("Writer for ReplyMessage: illegal field number:" + id);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj) {
      ReplyMessage raw = (ReplyMessage)obj;
      // References are checked first: two nulls or the same string count as default, one null
      // against a non-null does not, and otherwise equals() decides; for example "ok" against a
      // null default returns false.
      if ((raw.reply != defaultInstance.reply)) {
        if(raw.reply == null || defaultInstance.reply == null) {
          return false;
        } else if(!raw.reply.equals(defaultInstance.reply)) {
          return false;
        }
      }
      // When this class's field matches, the single base class streamer, if there is exactly one,
      // decides for the inherited fields.
      if(baseclasses != null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(obj);
      }
      return true;
    }

    public void findNonApib(OutStream out,Base obj) {
      ReplyMessage fobj = (ReplyMessage)obj;
      // Only base class streamers are searched for embedded objects; the reply string is not.
      if(baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(out,obj); // find embeddeds
    }
  }
}
