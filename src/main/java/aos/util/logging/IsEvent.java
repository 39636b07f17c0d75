/*
 * Log filter that passes a message according to an event's class name. The event is the subject
 * itself when it is an Event, otherwise an Event found on the current agent's current task.
 * shouldLog tests the event against the type matchers and, in the task case, calls itself with the
 * chosen event as subject, so the same matching rule applies. The nested __SS streamer handles the
 * type array as field 0 and the base-class block as field 1, with one static instance set up once.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;

import java.io.Serializable;

/**
 * Passes if the subject of the log is a jak.event.Event or if the first or
 * last event in the task stack has an event type match any of the patterns.
 *
 **/
public class IsEvent extends Filter implements Base,Serializable {

 static public final __SS streamer = new __SS();

 public Matcher type[];
 public StreamerSupport getStreamer() {
 return streamer;
 }
 public int hashCode() {
 streamer.setup();
 return Util.hashCode(this);
 }
 public boolean equals(Object obj) {
 if (!(obj instanceof Base)) return false;
 return Util.equals(this,(Base)obj);
 }

 /**
  * For an Event subject, a null type passes every event, and an empty array also passes because
  * fail stays false. A non-empty array passes only on a match. The recursive calls below only pass
  * an Event, so they end in this branch.
  */
 public boolean shouldLog(Logger lgr, Log msg,String tag,Filter filter,Object subject,Object data) {
  Event e = null;
  if (subject instanceof Event) {
    e = (Event)subject;
    String eventType = e.getClass().getName();
    if (type==null) return true;

    boolean fail = false;
    for (int i=0;i<type.length;i++) {
       if (type[i].match(eventType))
         return true;
       else
         fail=true;
    }

   if (fail) return false;
   return true;
  }

  // Without a current agent or task there is no event to test, so the message is dropped.
  Agent agent = Agent.getCurrentAgent();
  if (agent==null) return false;
  Task task = agent.getCurrentTask();
  if (task==null) return false;
  FSM fsm = null;
  // The task's first FSM is tried only if it is itself an Event; if it does not pass, the search
  // continues from the other end.
  fsm = task.getFirst();
  if (fsm instanceof Event) {
    if (shouldLog(lgr,msg,tag,filter,fsm,data)) return true;
  }
  // Walks backwards from the last FSM with getPrev until an Event appears, so the latest event on
  // the task decides. A chain with no Event gives false.
  fsm = task.getLast();
  while (fsm != null && !(fsm instanceof Event)) {
    fsm = task.getPrev(fsm);
  }
  if (fsm==null) return false;

  return shouldLog(lgr,msg,tag,filter,fsm,data);
 }
 public String toString() {
 return ""+""+"IsEvent";
 }
 public IsEvent() {
 streamer.setup();
 getStreamer();
 if (!StreamerSupport.initialized) return;
 initHook();
 }
 void initHook(){}
 static class __SS extends aos.apib.StreamerSupport {
 IsEvent defaultInstance;
 public Base getDefaultInstance(){return defaultInstance;}
 private String[] fieldNames =
{":type"};
 private String[] displayNames =
{":type"};
 private boolean[] transientFlags =
new boolean[1];
 private boolean[] staticFlags =
new boolean[1];
 private boolean[] hiddenFlags =
new boolean[1];
 private int[] fieldTypes =
{10 };
 private EnumInfo[] enumInfos =
{null};
 private String[] fieldComments =
{null};
 private StreamerSupport[][] allowed =
{null};
 private String[] subtypes =
{"Matcher" };
 public __SS() {
 __type = "IsEvent";
 __icon=null;
 __comment = "Passes if subject is event or if first/last event on task is event";
 __field_names = fieldNames;
 __display_names = displayNames;
 __field_types = fieldTypes;
 __field_static = staticFlags;
 __field_hidden = hiddenFlags;
 __field_transient = transientFlags;
 __field_subtypes = subtypes;
 __field_comments = fieldComments;
 __enuminfos = enumInfos;
 __allowed = allowed;
 register(__type,this);
 }
 private boolean setupDone = false;
 /**
  * setupDone is set before newInstance(), so any nested setup() reached while creating the default
  * instance returns immediately.
  */
 protected void setup() {
 if (setupDone) return;
 setupDone = true;
 defaultInstance = (IsEvent) newInstance();
 setStreamedType(defaultInstance.getClass());
 baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
 }
 protected void init() {
 setup();
 defaultInstance.initHook();
 }
 public boolean isDummy(){return  false;};
 public Base new_instance(){return new IsEvent();}
 public Base[] new_array(int size) {return  new IsEvent[size];}
 public boolean read(InStream str,Base obj){
 int fld = -1;
 while (true) {
 fld = str.nextField(fld,this);
 if (fld < 0) break;
 if (!readField(str,obj,fld)) return false;
 }
 return true;
 }
 /**
  * Field 0 is type and 1 (the own-field count) is the base-class block. Numbers above 1 go to the
  * base streamer minus two, so field 3 becomes base field 1, and negatives are reported as errors.
  */
 public boolean readField(InStream str,Base obj,int field){
 if (field> __field_names.length) {
 return getBaseClassStreamer().readField(str,obj,field-__field_names.length-1);
 }
 IsEvent casted = (IsEvent) obj;
 switch (field) {
 case 0:
   casted.type = (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[0]);
  break;
 case 1:
 str.readBaseClasses(obj,this,0);
  break;
 default:
  if (field<0 || field> 1) {
  str.error((new StringBuffer()).append("Reader for IsEvent: illegal field number:").append(field).toString());
  return false;
  }
  break;
 }
 return true;
 }
 public boolean write(OutStream str,Base obj) {
 IsEvent casted = (IsEvent) obj;
 int fld = -1;
 while (true) {
 fld = str.nextField(fld,this);
 if (fld < 0) break;
 switch (fld) {
 case 0:
 str.putAggregate(casted.type, fld, defaultInstance.type , this);
  break;
 case 1:
 str.writeBaseClasses(obj,this);
  break;
 default:
  if (fld<0 || fld> 1) {
  str.error((new StringBuffer()).append("Writer for IsEvent: illegal field number:").append(fld).toString());
  return false;
  }
  break;
 }
 }
 return true;
 }
 /**
  * type counts as default when it is the default's reference or both arrays are non-null and
  * empty; a single base streamer then decides the rest.
  */
 public boolean isDefault(Base obj) {
 IsEvent casted = (IsEvent) obj;
  if (casted.type != defaultInstance.type) {
  if (casted.type == null) return false;
  if (defaultInstance.type == null) return false;
  if (casted.type.length != 0) return false;
  if (defaultInstance.type.length != 0) return false;
  }
 if (baseclasses != null && baseclasses.length==1) 
 return baseclasses[0].isDefault(obj);
 else
 return true;
 }
public void findNonApib(OutStream str,Base obj) {
 IsEvent casted = (IsEvent) obj;
 checkNonApibAgg(str,casted.type);
 if (baseclasses != null && baseclasses.length==1)
 baseclasses[0].findNonApib(str,obj); 
 }
 }
}
