/*
 * Log filter that passes a message according to the agent involved. That agent is the subject when
 * the subject is an Agent, otherwise Agent.getCurrentAgent(). shouldLog compares the agent's name
 * with the name matchers and its class name with the type matchers, and passes on the first match.
 * The nested __SS streamer keeps parallel per-field metadata (index 0 is name, 1 is type) and
 * reads, writes and default-checks those two arrays. It hands later field numbers to the
 * base-class streamer, and its setup() runs once before hashing or construction goes on.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;

import java.io.Serializable;

/**
 * Passes the log occurs in an agent and the agent name matches and of the
 * name patterns or if the agent type passes any of the type patterns
 *
 **/
public class IsAgent extends Filter implements Base,Serializable {

 static public final __SS streamer = new __SS();

	/**
	 * If non-null, agent with name matching ANY of these will pass
	 */
 public Matcher name[];
	/**
	 * If non-null, agent with type matching ANY of these will pass
	 */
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
  * With both arrays null or empty, fail stays false and any agent passes; once either array holds
  * a pattern, only a match passes. For example, one non-matching name pattern with type null gives
  * false, but a type match still returns true after every name pattern has missed.
  */
 public boolean shouldLog(Logger lgr, Log msg,String tag,Filter filter,Object subject,Object data) {
  Agent agent = null;
  if (subject instanceof Agent) {
    agent = (Agent)subject;
  } else {
    agent = Agent.getCurrentAgent();
  }

  // Without an agent there is nothing to test, so the message is dropped.
  if (agent==null) return false;

   String agtname = agent.getName();
   // Type patterns are matched against the fully qualified class name of the agent object.
   String agttype = agent.getClass().getName();
   boolean fail = false;

   if (name!=null) {
   for (int i=0;i<name.length;i++) {
         if (name[i].match(agtname))
           return true;
      else
      fail=true;
   }
 }

   if (type!=null) {
   for (int i=0;i<type.length;i++) {
         if (type[i].match(agttype))
           return true;
      else
      fail=true;
   }
 }

   if (fail) return false;
   return true;
 }
 public String toString() {
 return ""+""+"IsAgent";
 }
 /**
  * initHook runs only after StreamerSupport reports initialized.
  */
 public IsAgent() {
 streamer.setup();
 getStreamer();
 if (!StreamerSupport.initialized) return;
 initHook();
 }
 void initHook(){}
 static class __SS extends aos.apib.StreamerSupport {
 IsAgent defaultInstance;
 public Base getDefaultInstance(){return defaultInstance;}
 private String[] fieldNames =
{":name",":type"};
 private String[] displayNames =
{":name",":type"};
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
 __type = "IsAgent";
 __icon=null;
 __comment = "Passes the log occurs in an agent and the agent name matches and of the name patterns or if the agent type passes any of the type patterns";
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
  * setupDone is set before newInstance(), so a nested setup() call returns at once if building the
  * default instance re-enters the constructor. The streamed type and the base-class streamers then
  * come from that instance's class.
  */
 protected void setup() {
 if (setupDone) return;
 setupDone = true;
 defaultInstance = (IsAgent) newInstance();
 setStreamedType(defaultInstance.getClass());
 baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
 }
 protected void init() {
 setup();
 defaultInstance.initHook();
 }
 public boolean isDummy(){return  false;};
 public Base new_instance(){return new IsAgent();}
 public Base[] new_array(int size) {return  new IsAgent[size];}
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
  * Numbers 0 and 1 are the own fields, and 2 (the own-field count) marks the base-class block.
  * Larger numbers go to the base streamer shifted down by three, so field 5 becomes base field 2.
  * Negative numbers reach the default branch and are reported as errors.
  */
 public boolean readField(InStream str,Base obj,int field){
 if (field> __field_names.length) {
 return getBaseClassStreamer().readField(str,obj,field-__field_names.length-1);
 }
 IsAgent casted = (IsAgent) obj;
 switch (field) {
 case 0:
   casted.name = (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[0]);
  break;
 case 1:
   casted.type = (Matcher[]) str.getAggregate(Matcher.streamer, __allowed[1]);
  break;
 case 2:
 str.readBaseClasses(obj,this,0);
  break;
 default:
  if (field<0 || field> 2) {
  str.error((new StringBuffer()).append("Reader for IsAgent: illegal field number:").append(field).toString());
  return false;
  }
  break;
 }
 return true;
 }
 public boolean write(OutStream str,Base obj) {
 IsAgent casted = (IsAgent) obj;
 int fld = -1;
 while (true) {
 fld = str.nextField(fld,this);
 if (fld < 0) break;
 switch (fld) {
 case 0:
 str.putAggregate(casted.name, fld, defaultInstance.name , this);
  break;
 case 1:
 str.putAggregate(casted.type, fld, defaultInstance.type , this);
  break;
 case 2:
 str.writeBaseClasses(obj,this);
  break;
 default:
  if (fld<0 || fld> 2) {
  str.error((new StringBuffer()).append("Writer for IsAgent: illegal field number:").append(fld).toString());
  return false;
  }
  break;
 }
 }
 return true;
 }
 /**
  * An array counts as default only if it is the default instance's own reference or both arrays
  * are non-null and empty; an empty name array against a null default gives false. A single base
  * streamer decides for the inherited part.
  */
 public boolean isDefault(Base obj) {
 IsAgent casted = (IsAgent) obj;
  if (casted.name != defaultInstance.name) {
  if (casted.name == null) return false;
  if (defaultInstance.name == null) return false;
  if (casted.name.length != 0) return false;
  if (defaultInstance.name.length != 0) return false;
  }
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
 IsAgent casted = (IsAgent) obj;
 checkNonApibAgg(str,casted.name);
 checkNonApibAgg(str,casted.type);
 if (baseclasses != null && baseclasses.length==1)
 baseclasses[0].findNonApib(str,obj); 
 }
 }
}
