/*
 * Describes the Message type to the aos.apib streaming layer and defines the base message that is
 * linked into a MessageList and delivered to an Addressable. The nested streamer holds parallel
 * field tables, a lazily built default instance and the base-class streamers. It reads fields by
 * number, writes only msgfrom and msgto, and compares against the default instance to find
 * unchanged values. Construction runs the streamer setup first, and then resets the transient
 * fields only once StreamerSupport reports it is initialized.
 */
package aos.dci;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.PrintWriter;
import java.io.Serializable;

/** Base class for messages delivered to an Addressable.
*/
public class Message implements Base, Serializable {
    /**
     * Shared by every Message; its constructor registers it under the type name "Message".
     */
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer(){return streamer;}

    /**
     * setup() runs first so that defaultInstance and baseclasses exist before Util hashes the
     * fields.
     */
    public int hashCode(){
       streamer.setup();
       return Util.hashCode(this);
    }

    public boolean equals(Object x){
        // A null argument or a non-Base object fails instanceof, so the result is false and no
        // cast is attempted.
        if (!(x instanceof Base)) return false;
        return Util.equals(this,(Base) x);
    }static class __SS extends StreamerSupport {
Message defaultInstance;
public Base getDefaultInstance(){return defaultInstance;}
/**
 * These arrays are parallel and indexed by field number, so 0 is msgfrom, 1 is msgto and 2 is
 * copy_local. Their length and order must match the case numbers in readField and write.
 */
private String[] fieldNames={":msgfrom",":msgto",":copy_local",};
private String[] displayNames={":msgfrom",":msgto",":copy_local",};
private boolean[] transientFlags={false,false,true,};
private boolean[] staticFlags={false,false,false,};
private boolean[] hiddenFlags={false,false,false,};
private int[] fieldTypes={8,8,5,};
private EnumInfo[] enumInfos={null,null,null,};
private String[] fieldComments={null,null,null,};
private StreamerSupport[][] allowed={null,null,null,};
private String[] fieldSubtypes={null,null,null,};
        private boolean setupDone=false;
        public __SS(){
            super();
            __type="Message";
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
            __allowed=allowed;
            register(__type,this);
        }
        protected synchronized void setup(){
            if (setupDone) return;
            // The flag is set before newInstance, so a Message constructed inside it, which calls
            // setup() again, returns at once instead of recursing.
            setupDone=true;
            defaultInstance=(Message)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        protected void init(){
            setup();
            defaultInstance.initFields();
        }
        public boolean isDummy(){return false;}
        public Base new_instance(){return new Message();}
        public Base[] new_array(int len){return new Message[len];}
public boolean read(InStream in,Base b){
    int field_num= -1;
    while(true){
        field_num=in.nextField(field_num,this);
        if (field_num<0) return true;
        if (!readField(in,b,field_num)) return false;
    }
}
public boolean readField(InStream in,Base b,int field_id){
    // Number 3 (equal to the length) means the base-class block. Larger numbers are shifted into
    // the base streamer's range, so field 5 becomes base field 1.
    if (field_id>__field_names.length) return getBaseClassStreamer().readField(in,b,field_id-__field_names.length-1);
    Message ob= (Message)b;
    switch(field_id){
    case 0:
            ob.msgfrom= in.getString(false);
            break;
    case 1:
            ob.msgto= in.getString(false);
            break;
    case 2:
            ob.copyLocal= in.getBool();
            break;
    case 3:in.readBaseClasses(b,this,0);
break;
    default:
        if(field_id>=0 && field_id<=3){break;}
        in.error("Reader for Message: illegal field number:"+field_id);
        return false;
    }
    return true;
}
/**
 * copy_local (field 2) has no case here. It falls to the default branch and is skipped, so after a
 * read it keeps the false set by initFields.
 */
public boolean write(OutStream out,Base b){
    Message ob= (Message)b;
    int f= -1;
    while(true){
        f= out.nextField(f,this);
        if(f<0) return true;
        switch(f){
        case 0:
            out.putString(ob.msgfrom,f,((Message)defaultInstance).msgfrom,this);
            continue;
        case 1:
            out.putString(ob.msgto,f,((Message)defaultInstance).msgto,this);
            continue;
        // This break leaves only the switch, and the loop then asks for the next field.
        case 3:out.writeBaseClasses(b,this);
                break;
        default:
            if(f>=0 && f<=3){break;}
            out.error("Writer for Message: illegal field number:"+f);
            return false;
        }
    }
}
public boolean isDefault(Base b) {
Message ob= (Message)b;
// A matching reference, including both null, counts as default. Otherwise a single null side means
// a change, and values that are equal but separate still count as default.
if (ob.msgfrom!=((Message)defaultInstance).msgfrom){if (ob.msgfrom==null) return false;
if (((Message)defaultInstance).msgfrom==null) return false;
if (!ob.msgfrom.equals(((Message)defaultInstance).msgfrom)) return false;
}
if (ob.msgto!=((Message)defaultInstance).msgto){if (ob.msgto==null) return false;
if (((Message)defaultInstance).msgto==null) return false;
if (!ob.msgto.equals(((Message)defaultInstance).msgto)) return false;
}
// Base-class fields are checked only when exactly one base streamer was found.
if (baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
return true;
}
public void findNonApib(OutStream out,Base b){
Message ob= (Message)b;
if (baseclasses!=null && baseclasses.length==1) baseclasses[0].findNonApib(out,b);
}
    }public String msgfrom;
    public String msgto;
    /**
     * The owning list and neighbour links are transient, so list membership is not streamed.
     */
    protected transient MessageList list;
    protected transient Message nextMessage;
    protected transient Message previousMessage;
    public transient boolean copyLocal;
    /** Set by the sending agent once the message has been handed to its handle. */
    public transient boolean sent;

    public void remove() {
	// A message outside any list is left unchanged.
	if (list!=null) {
	    list.remove(this);
	}
    }

    /**
     * The base behaviour declines arrival, yields null from process and returns false from finish.
     */
    public boolean arrival(Addressable addr) {
        return false;
    }

    public Object process(Addressable addr) {
        return null;
    }
    public boolean finish(Addressable addr) {
        return false;
    }

    public void dump(PrintWriter out) {
        out.println("    MESSAGE: From:"+msgfrom+" To: "+msgto);
    }public Message(){streamer.setup();
getStreamer();
if(!StreamerSupport.initialized)return;
initFields();
}void initFields(){

        copyLocal=false;
}
}
