/*
 * Log filter that passes a message according to a plan. The plan comes from the PlanFSM given as
 * subject, or else from the PlanFSM nearest the end of the current agent's current task. shouldLog
 * matches the PlanFSM's class name against the type matchers, and the class name and string form
 * of the plan's __ns against the cap matchers, passing on the first match. The nested __SS
 * streamer handles type as field 0, cap as field 1 and the base-class block as field 2, with one
 * static instance set up once.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.io.Serializable;

/**
 * Passes when the bottom most plan type matches one of the patterns in
 * type or when the type or name of the capabilily(Namespace) of the bottom
 * most plan matches on of the patterns in cap
 *
 **/
public class IsPlan extends Filter implements Base,Serializable {

 static public final __SS streamer = new __SS();

 public Matcher type[];
	/**
	 * match either name or type of cap of bottom plan
	 */
 public Matcher cap[];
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
  * plan stays null when the subject is not a PlanFSM or its getPlan() returns null, and both cases
  * fall through to the task search.
  */
 public boolean shouldLog(Logger lgr, Log msg,String tag,Filter filter,Object subject,Object data) {
   Plan plan = null;
   PlanFSM topplan = null;
   if (subject instanceof PlanFSM) {
     topplan = (PlanFSM) subject;
     plan = topplan.getPlan();
   }

   if (plan==null) {
    Agent agent = Agent.getCurrentAgent();
    if (agent==null) return false;
    Task task = agent.getCurrentTask();
    if (task==null) return false;
    FSM fsm = null;

    // Scans backwards from the task's last FSM with getPrev, so the most recently added PlanFSM is
    // used. No PlanFSM, no agent or no task drops the message.
    fsm = task.getLast();
    while (fsm != null && !(fsm instanceof PlanFSM)) {
       fsm = task.getPrev(fsm);
    }
    if (fsm==null) return false;
    topplan = (PlanFSM) fsm;
    plan = topplan.getPlan();
  }

  if (plan==null) return false;

  // The type patterns see the PlanFSM's class name, not the Plan's, while capName is the string
  // form of the plan's __ns.
  String plantype = topplan.getClass().getName();
  String capType = plan.__ns.getClass().getName();
  String capName = ""+plan.__ns;
   // If type and cap are both null or empty, fail stays false and any plan that was found passes;
   // otherwise only a match passes. For example, type null and cap holding one pattern that
   // matches neither capType nor capName gives fail=true and false.
   boolean fail = false;

   if (type!=null) {
   for (int i=0;i<type.length;i++) {
         if (type[i].match(plantype))
           return true;
      else
      fail=true;
   }
 }

   if (cap != null) {
   for (int i=0;i<cap.length;i++) {
       // Each cap pattern is tried on the namespace class name first, then on its string form;
       // either hit passes.
       Matcher mm = cap[i];
         if (mm.match(capType))
           return true;
         if (mm.match(capName))
           return true;
      fail=true;
   }
 }

   if (fail) return false;
   return true;
 }
 public String toString() {
 return ""+""+"IsPlan";
 }
 public IsPlan() {
 streamer.setup();
 getStreamer();
 if (!StreamerSupport.initialized) return;
 initHook();
 }
 void initHook(){}
 static class __SS extends aos.apib.StreamerSupport {
 IsPlan defaultInstance;
 public Base getDefaultInstance(){return defaultInstance;}
 private String[] fieldNames =
{":type",":cap"};
 private String[] displayNames =
{":type",":cap"};
 private boolean[] transientFlags =
new boolean[2];
 private boolean[] staticFlags =
new boolean[2];
 private boolean[] hiddenFlags =
new boolean[2];
 private int[] fieldTypes =
{10 ,10 };
 private EnumInfo[] enumInfos =
{null,null};
 private String[] fieldComments =
{null,null};
 private StreamerSupport[][] allowed =
{null,null};
 private String[] subtypes =
{"Matcher" ,"Matcher" };
 public __SS() {
 __type = "IsPlan";
 __icon=null;
 __comment = "Passes when the bottom most plan type matches one of the patterns in type or when the type or name of the capabilily(Namespace) of the bottom most plan matches on of the patterns in cap";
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
  * setupDone is set before newInstance(), so a nested setup() reached while building the default
  * instance returns immediately.
  */
 protected void setup() {
 if (setupDone) return;
 setupDone = true;
 defaultInstance = (IsPlan) newInstance();
 setStreamedType(defaultInstance.getClass());
 baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
 }
 protected void init() {
 setup();
 defaultInstance.initHook();
 }
 public boolean isDummy(){return  false;};
 public Base new_instance(){return new IsPlan();}
 public Base[] new_array(int size) {return  new IsPlan[size];}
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
  * Numbers 0 and 1 are type and cap, and 2 marks the base-class block. Higher numbers go to the
  * base streamer shifted down by three, so field 4 becomes base field 1, and negatives are
  * reported as errors.
  */
 public boolean readField(InStream str,Base obj,int field){
 if (field> __field_names.length) {
 return getBaseClassStreamer().readField(str,obj,field-__field_names.length-1);
 }
 IsPlan casted = (IsPlan) obj;
 switch (field) {
 case 0:
   casted.type = (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[0]);
  break;
 case 1:
   casted.cap = (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[1]);
  break;
 case 2:
 str.readBaseClasses(obj,this,0);
  break;
 default:
  if (field<0 || field> 2) {
  str.error((new StringBuffer()).append("Reader for IsPlan: illegal field number:").append(field).toString());
  return false;
  }
  break;
 }
 return true;
 }
 public boolean write(OutStream str,Base obj) {
 IsPlan casted = (IsPlan) obj;
 int fld = -1;
 while (true) {
 fld = str.nextField(fld,this);
 if (fld < 0) break;
 switch (fld) {
 case 0:
 str.putAggregate(casted.type, fld, defaultInstance.type , this);
  break;
 case 1:
 str.putAggregate(casted.cap, fld, defaultInstance.cap , this);
  break;
 case 2:
 str.writeBaseClasses(obj,this);
  break;
 default:
  if (fld<0 || fld> 2) {
  str.error((new StringBuffer()).append("Writer for IsPlan: illegal field number:").append(fld).toString());
  return false;
  }
  break;
 }
 }
 return true;
 }
 /**
  * An array is default when it is the default instance's reference or both arrays are non-null and
  * empty; a single base streamer decides the inherited part.
  */
 public boolean isDefault(Base obj) {
 IsPlan casted = (IsPlan) obj;
  if (casted.type != defaultInstance.type) {
  if (casted.type == null) return false;
  if (defaultInstance.type == null) return false;
  if (casted.type.length != 0) return false;
  if (defaultInstance.type.length != 0) return false;
  }
  if (casted.cap != defaultInstance.cap) {
  if (casted.cap == null) return false;
  if (defaultInstance.cap == null) return false;
  if (casted.cap.length != 0) return false;
  if (defaultInstance.cap.length != 0) return false;
  }
 if (baseclasses != null && baseclasses.length==1) 
 return baseclasses[0].isDefault(obj);
 else
 return true;
 }
public void findNonApib(OutStream str,Base obj) {
 IsPlan casted = (IsPlan) obj;
 checkNonApibAgg(str,casted.type);
 checkNonApibAgg(str,casted.cap);
 if (baseclasses != null && baseclasses.length==1)
 baseclasses[0].findNonApib(str,obj); 
 }
 }
}
