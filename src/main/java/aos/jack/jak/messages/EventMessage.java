/*
 * Carries a MessageEvent between agents as Base64 text. The constructor streams the event into a
 * MemoryBuffer using the all_messages type dictionary, then keeps the encoded string and the byte
 * count. process decodes the text back into an event at the receiving Agent. The nested streamer
 * describes the fields buffer, buflen and event for apib streaming; event is transient, so only
 * buffer and buflen are written, and field number 3 stands for base-class data.
 */
package aos.jack.jak.messages;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.MemoryBuffer;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Addressable;
import aos.dci.Message;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.MessageEvent;
import aos.util.Base64;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * a eventmessage message
 */
public class EventMessage extends Message implements Base, Serializable {
public static final __SS STREAMER = new __SS ();
public StreamerSupport getStreamer () {return STREAMER;}
/**
 * setup runs first so the streamer's default instance exists before Util.hashCode is called.
 */
public int hashCode () {STREAMER.setup();;return Util.hashCode (this);}
public boolean equals (Object other) {if (other instanceof Base) return Util.equals (this, (Base) other);return false;}
public String toString () {return "EventMessage" + "/from=" + msgfrom;}
public String buffer;
public int buflen;
/**
 * Transient and never written by the streamer; the receiver rebuilds the event from buffer.
 */
public transient MessageEvent event;

/**
 * constructor
 */
public EventMessage (MessageEvent event) {
    this ();
    this.event = event;
    MemoryBuffer elBuffer = new MemoryBuffer (10, StreamerSupport.all_messages);
    elBuffer.writeObject (event);
    // buflen counts the raw bytes before Base64 encoding and is what getLength reports.
    buflen = elBuffer.data.length;
    buffer = Base64.encodeBytes (elBuffer.data);
}

public int getLength () {
    return buflen;
}
/**
 * Returns null in every case; for a non-Agent target it only logs. Before delivery, the event's
 * from field is set to this message's sender, replacing whatever was streamed.
 */
public Object process (Addressable to){
    if (! (to instanceof Agent)) {
        Jak.log.log ("EventMessage can only be delivered to an Agent");
        return null;                                                
    }
    Agent agent = (Agent) to;
    MemoryBuffer elBuffer = new MemoryBuffer (Base64.decode (buffer));
    elBuffer.setTypeDict(StreamerSupport.all_messages);
    MessageEvent event = (MessageEvent) elBuffer.readObject();
    event.from = msgfrom;
    agent.receiveMessageEvent (event);
    return null;
}
public void dump (java.io.PrintWriter writer) {
    String buf = "";
    buf = buf.replace ('\n', ' ');
    writer.println ("      EVENTMESSAGE: From:" + msgfrom + " To: " + msgto + ":" + buf);
}
/**
 * Dummy default constructor for streaming
 */
public EventMessage () {
STREAMER.setup ();
this.getStreamer ();
if (! StreamerSupport.initialized) return;
postInit ();
}
void postInit () {
}
/**
 * Local class to support streaming
 */
static class __SS extends StreamerSupport {
/**
 * Instance whose field values write and isDefault compare against.
 */
EventMessage defaultInstance;

public Base getDefaultInstance () {
    return defaultInstance;
}

public __SS () {
__type = "EventMessage";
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
__allowed = allowedTypes;

register (__type, this);
}

private String [] fieldNames = {
":buffer", ":buflen", ":event"};
private String [] displayNames = {
":buffer", ":buflen", ":event"};
private boolean [] fieldTransient = {
false, false, true, };
private boolean [] fieldStatic = {
false, false, false, };
private boolean [] fieldHidden = {
false, false, false, };
private int [] fieldTypes = {
8, 3, 14, };
private EnumInfo [] enumInfos = {
null, null, null, };
private String [] fieldComments = {
null, null, null, };
private String [] fieldSubtypes = {
null, null, "MessageEvent", };
private StreamerSupport [] [] allowedTypes = {
null, null, null, };
/**
 * Set before newInstance is called, so if that builds an EventMessage, the constructor's nested
 * STREAMER.setup call returns at once instead of repeating.
 */
private boolean setupDone = false;

protected void setup () {
if (setupDone) return;
setupDone = true;
defaultInstance = (EventMessage) newInstance ();
setStreamedType (defaultInstance.getClass ());
baseclasses = StreamerSupport.findBaseStreamer (defaultInstance.getClass ());
}

protected void init () {
setup ();
defaultInstance.postInit ();
}

public boolean isDummy () {
    return false;
}

public Base new_instance () {
    return new EventMessage ();
}

public Base [] new_array (int length) {
    return new EventMessage [length];
}

public boolean read (InStream str, Base o) {
int n = -1;
while ( (n = str.nextField (n, this)) >= 0) {
    if (! readField (str, o, n)) {
        return false;
    }
}
return true;
}

/**
 * Numbers 0 to 2 are this class's fields and 3 is the base-class block. Larger numbers go to the
 * base streamer, shifted by the field count plus one, so field 5 arrives there as 1; negative
 * numbers are reported as errors.
 */
public boolean readField (InStream str, Base o, int fieldNum) {
EventMessage obj = (EventMessage) o;
switch (fieldNum) {
case 0 :
    obj.buffer = str.getString (false);
    return true;
case 1 :
    obj.buflen = str.getInt ();
    return true;
case 2 :
    obj.event =  (MessageEvent) str.getOther (__allowed[2]);
    return true;
case 3 :
    // base stream
    str.readBaseClasses (o, this, 0);
    return true;
default :
    break;
}
if (fieldNum > fieldNames.length) {
    return getBaseClassStreamer ().readField (str, o, fieldNum - fieldNames.length -1);
}
if (fieldNum < 0 || fieldNum > 3) {
    str.error ("Reader for EventMessage: illegal field number:" + fieldNum);
    return false;
}
return true;
}

public boolean write (OutStream str, Base o) {
EventMessage obj = (EventMessage) o;
int n = -1;

// Field 2, the transient event, falls to default and then passes the range check, so it is skipped
// without being written.
while ((n=str.nextField (n, this)) >= 0) {
    switch (n) {
    case 0 :
        str.putString (obj.buffer, n, defaultInstance.buffer, this);
        continue;
    case 1 :
        str.putInt (obj.buflen, n, defaultInstance.buflen, this);
        continue;
    case 3 :
        // base stream
        str.writeBaseClasses (o, this);
        continue;
    default:
        break;
    }
    
    if (n < 0 || n > 3) {
        str.error ("Writer for EventMessage: illegal field number:" + n);
        return false;
    }
}
return true;
}

public boolean isDefault (Base o) {
EventMessage obj = (EventMessage) o;
// Buffers match when they are the same reference or equal strings, and null against non-null
// counts as different; event is not compared.
if (obj.buffer != defaultInstance.buffer) {
    if (obj.buffer == null) return false;
    if (defaultInstance.buffer == null) return false;
    if (! obj.buffer.equals (defaultInstance.buffer)) return false;
}
if (obj.buflen != defaultInstance.buflen) {
    return false;
}
// base stream
if (baseclasses != null && baseclasses.length == 1) {
    if (! baseclasses[0].isDefault (o)) return false;
}
return true;
}

/**
 * Only forwards to a single base streamer; this class's own fields are not examined.
 */
public void findNonApib (OutStream str, Base o) {
EventMessage obj = (EventMessage) o;
// base stream
if (baseclasses != null && baseclasses.length == 1) {
    baseclasses[0].findNonApib (str, o);
}
}
}
}
