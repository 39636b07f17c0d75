/*
 * Defines a time-control message event whose factory methods each build a new event for one step
 * of a simulation clock: setup, begin, deploy, step, ready, end, or a forward of another event's
 * values. Each factory allocates a fresh instance, seeds it from the receiver through init, and
 * lets a private body method fill in mode, time, data, names and a readable message. The body
 * methods write only to the new instance, never to the receiver. A nested streamer class describes
 * sixteen field slots in parallel arrays. It reads and writes fields by number and keeps a lazily
 * built default instance that is used for default checks and write comparisons.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

/**
 * 
 * Time control.
 * 
 */

public class TimeControl extends MessageEvent implements aos.apib.Base   , java.io.Serializable  {
	
	/**
	 * One streamer is shared by every instance. Its setup must run before hashing or construction
	 * relies on the default instance.
	 */
	public static final TimeControl.__SS streamer = new TimeControl.__SS();
	
	public StreamerSupport getStreamer(){
		return streamer;
	}
	
	public int hashCode(){
		 // Ensures the streamer's default instance and base streamers exist before Util.hashCode
		 // runs.
		 streamer.setup();
		return Util.hashCode(this);
	}
	public boolean equals(Object o){
		// A null argument fails the instanceof test, so equals returns false for null as well as
		// for non-Base objects.
		if(!(o instanceof  aos.apib.Base) ) return false;
		return Util.equals(this,(aos.apib.Base) o );
	}
	
	/**
	 * Simulation time carried by the event. The ready(int) factory resets it to 0, and ready(int,
	 * long) treats a negative value as unset in its message.
	 */
	public long time;
	/**
	 * Holds one of the mode constants below. ready stores its argument here unchecked, and that
	 * value later indexes mode_name.
	 */
	public int mode;
	/**
	 * Depends on mode.
	 */
	public int data;
	
	public String agent_name;
	public String initiatorName;
	public Integer special;
	
	/**
	 * Left at the Java default of 0, which keeps it aligned with index 0 of mode_name. These
	 * values are not final, because the streamer's readField can overwrite them.
	 */
	public static int  BEGIN;
	public static int  STEP = 1;
	public static int END = 2;
	public static int WAITED = 3;
	public static int SETUP = 4;
	public static int STOPPING = 5;
	public static int DEPLOY = 6;
	
	/**
	 * Indexed by mode value, so the order must match the constants above. For example, END = 2
	 * gives mode_name[2] = "END".
	 */
	public static String[] mode_name = {"BEGIN", "STEP", "END", "WAITED", "SETUP", "STOPPING", "DEPLOY" };
	
	/**
	 * Position in this array is the index that getVariable accepts. Entry 4 is listed as
	 * initiator_name and maps to the initiatorName field.
	 */
	static final String[] variableNamesArr = { "time", "mode", "data", "agent_name", "initiator_name", "special", "BEGIN", "STEP", "END", "WAITED", "SETUP", "STOPPING", "DEPLOY", "mode_name"};
	static final String[] variableTypesArr = {"long"    , "int"  , "int"   , "String"      , "String"            , "Integer"   ,"int"    ,     "int"  ,      "int" ,      "int" ,    "int" ,      "int"    ,    "int"   ,"String[]"   };
	public String   [] variableNames(){
		return variableNamesArr ;
	}
	public String   [] variableTypes(){
		return variableTypesArr;
	}
	
	/**
	 * Boxes the variable at position c of variableNamesArr, covering 0 to 13. Any other index,
	 * negative included, throws IndexOutOfBoundsException.
	 */
	public Object getVariable(int c) {
		switch(c){
		case  0: return ToObject.box(time );
		case  1: return ToObject.box(mode );
		case  2: return ToObject.box(data );
		case  3: return ToObject.box(agent_name );
		case  4: return ToObject.box(initiatorName );
		case  5: return ToObject.box(special );
		case  6: return ToObject.box(BEGIN );
		case  7: return ToObject.box(STEP );
		case  8: return ToObject.box(END );
		case  9: return ToObject.box(WAITED );
		case  10: return ToObject.box(SETUP );
		case  11: return ToObject.box(STOPPING );
		case  12: return ToObject.box(DEPLOY );
		case  13: return ToObject.box(mode_name );
		default: throw new IndexOutOfBoundsException ("Event "+ this +" does not have variable number "+ c  );
		}
	}
	
	public String getDocumentation(){ 
		return "/**\n * \n */\n";
	}

	/**
	 * Create a new copy of this event that takes mode, message, time and data
	 * from the given time control and clears the agent and initiator names.
	 * @param tc time control to be forwarded.
	 */
	public TimeControl forward(TimeControl tc){
		// A new object is built, so the event passed in and the receiver keep their own fields.
		// Only mode, message, time and data come from tc, and both names end up null.
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.forwardBody(tc);
	}
	private TimeControl forwardBody(TimeControl tc){
		mode = tc.mode;
		message = tc.message;
		time = tc.time;
		data = tc.data;
		initiatorName = null;
		agent_name = null;
		return this;
	}

	/**
	 * Produces a SETUP event with no agent. The data field is not touched, so it keeps whatever
	 * init gave the new instance.
	 */
	public TimeControl setup(long time){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.setupTimeBody(time);
	}
	private TimeControl setupTimeBody(long time){
		mode=SETUP;
		this.time = time;
		initiatorName = null;		
		agent_name=null;
		message = "TimeControl[SETUP]";
		return this;
	}

	/**
	 * Produces an agent-specific SETUP event. For example, setup("a", 10) yields message
	 * "TimeControl[SETUP(a)]" with agent_name "a".
	 */
	public TimeControl setup(String name, long time){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.setupAgentBody(name, time);
	}
	private TimeControl setupAgentBody(String name, long time){
		mode=SETUP;
		this.time = time;
		agent_name=name;
		initiatorName = null;		
		message = new StringBuffer().append("TimeControl[SETUP(").append(name ).append( ")]").toString()   ;
		return this;
	}


	public TimeControl begin(long time ){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.beginTimeBody(time);
	}
	private TimeControl beginTimeBody(long time ){
		mode=BEGIN;
		this.time = time;
		data=0;
		initiatorName = null;
		agent_name = null;
		message = "TimeControl[BEGIN]";
		return this;
	}
	/**
	 * The value of specialval selects a mode name for the message, so it must lie from 0 to 6 or
	 * building the message throws ArrayIndexOutOfBoundsException. For example,
	 * beginWithInitiator("a", 5, 3, "b", 1) gives data 3, special 1 and message
	 * "TimeControl[BEGIN(a, STEP)]".
	 */
	public TimeControl beginWithInitiator(String name, long time, int seq, String iName, int specialval){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.beginAgentBody(name, time, seq, iName, specialval);
	}
	private TimeControl beginAgentBody(String name, long time, int seq, String iName,
			                            int specialval ){
		mode=BEGIN;
		this.time = time;
		data=seq;
		agent_name=name;
		initiatorName = iName;
		// This is the only factory path that assigns special. The other factories leave it as init
		// set it.
		special = new Integer(specialval);
		message = new StringBuffer().append("TimeControl[BEGIN(").append(name ).append( ", ").append(mode_name[specialval]).append(")]").toString()   ;
		return this;
	}
	/**
	 * Produces a DEPLOY event that carries the agent name and a sequence number in data. For
	 * example, deploy("a", 8, 2) gives message "TimeControl[DEPLOY(a)]".
	 */
	public TimeControl deploy(String name, long time, int seq){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.deployBody(name, time, seq);
	}
	private TimeControl deployBody(String name, long time, int seq){
		mode=DEPLOY;
		this.time = time;
		data=seq;
		agent_name=name;
		initiatorName = null;		
		message = new StringBuffer().append("TimeControl[DEPLOY(").append(name ).append( ")]").toString()   ;
		return this;
	}

	/**
	 * Same as begin(long) except that data carries the sequence number. For example, begin(100, 7)
	 * gives message "TimeControl[BEGIN(7)]".
	 */
	public TimeControl begin(long time , int seq){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.beginDataBody(time, seq);
	}
	private TimeControl beginDataBody(long time , int seq){
		mode=BEGIN;
		this.time = time;
		data=seq;
		initiatorName = null;		
		agent_name=null;
		message = new StringBuffer().append("TimeControl[BEGIN(").append(seq ).append( ")]").toString()   ;
		return this;
	}
	
	/**
	 * The status code is stored in data and shown in the message. For example, end(50, 1) gives
	 * "TimeControl[END(1)]", while end(long) stores 0 and shows no code.
	 */
	public TimeControl end(long time , int statusCode){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.endDataBody(time, statusCode);
	}
	private TimeControl endDataBody(long time , int statusCode){
		mode=END;
		this.time = time;
		data=statusCode;
		initiatorName = null;		
		agent_name=null;
		message = new StringBuffer().append("TimeControl[END(").append(statusCode ).append( ")]").toString()   ;
		return this;
	}
	public TimeControl end(long time ){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.endTimeBody(time);
	}
	private TimeControl endTimeBody(long time ){
		mode=END;
		this.time = time;
		data=0;
		initiatorName = null;
		agent_name = null;
		message = "TimeControl[END]";
		return this;
	}

	/**
	 * Produces a STEP event at the given time. For example, newTime(42) gives "TimeControl[STEP:
	 * 42]". The data field is left as init set it.
	 */
	public TimeControl newTime(long time){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.newTime_body(time);
	}
	private TimeControl newTime_body(long time){
		mode=STEP;
		this.time = time;
		initiatorName = null;
		agent_name = null;
		message = new StringBuffer().append("TimeControl[STEP: ").append(this.time ).append( "]").toString()   ;
		return this;
	}

	/**
	 * The argument n becomes the mode directly and indexes mode_name, so it must lie from 0 to 6.
	 * For example, ready(3) gives time 0 and message "TimeControl[READY(WAITED)]".
	 */
	public TimeControl ready(int n){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.ready_body(n);
	}
	private TimeControl ready_body(int n){
		mode = n;
		time = 0;
		initiatorName = null;
		agent_name = null;
		message = new StringBuffer().append("TimeControl[READY(").append(mode_name[mode]).append( ")]").toString()   ;
		return this;
	}
	public TimeControl ready(int n, long time){
		TimeControl rv = new TimeControl();
		rv.init(this);
		return rv.ready_body(n, time);
	}
	private TimeControl ready_body(int n, long time){
		mode = n;
		this.time = time;
		initiatorName = null;
		agent_name = null;
		// A negative time prints as "-- ". For example, ready(2, -1) gives
		// "TimeControl[READY(END): -- ]", and ready(2, 9) gives "TimeControl[READY(END): 9]".
		message = new StringBuffer().append("TimeControl[READY(").append(mode_name[mode]).append( "): ")
		                                      .append(this.time < 0 ? "-- " : Long.toString(this.time)).append( "]").toString()   ;
		return this;
	}
	
	public String stateInfo(){
		return (new StringBuffer( )).append("aos/jack/sim/time/TimeControl.event [")
		.append(super.stateInfo()).append("]"). toString();
	}
	
	public TimeControl(){
		// Calling setup here means the default instance exists before any instance is used. If
		// StreamerSupport is not yet initialized, the constructor returns early and special keeps
		// its Java default of null.
		streamer.setup();
		getStreamer();
		if(!StreamerSupport.initialized) return;
		__init__TimeControl();
	}
	
	static class __SS extends StreamerSupport
	{
		 TimeControl __def;
		 public aos.apib.Base getDefaultInstance(){
			return __def;
		}
	   
	   /**
	    * This array and the arrays below run in parallel, sixteen entries each, indexed by field
	    * number. Entries 6 to 15 are marked static in __jak_fieldStatic.
	    */
	   final private java.lang.String[] __jak_fieldNames = {  
		  ":time", ":mode", ":data", ":agent_name", ":initiator_name", ":special", ":BEGIN", ":STEP", ":END", ":WAITED", ":SETUP", ":STOPPING", ":DEPLOY", ":mode_name", ":__eventVariableNames", ":__eventVariableTypes"
	   };
	   final private String[] __jak_displayNames = {  
		  ":time", ":mode", ":data", ":agent_name", ":initiator_name", ":special", ":BEGIN", ":STEP", ":END", ":WAITED", ":SETUP", ":STOPPING", ":DEPLOY", ":mode_name", ":__eventVariableNames", ":__eventVariableTypes"
	   };
	   private boolean __jak_fieldTransient[] = new boolean[]
	   {  
		  false,false,false,false,false,false,false,false,false,false,
		  false,false,false,false,false,false
	   };
	   private boolean __jak_fieldStatic[] = new boolean[]
	   {  
		  false,false,false,false,false,false,
		  true,true,true,true,true,true,true,true,true,true
	   };
	   private boolean[] __jak_fieldHidden = new boolean[]
	   {  
		  false,false,false,false,false,false,false,false,false,false,
		  false,false,false,false,false,false
	   };
	   private int __jak_fieldTypes[] = new int[]
	   {  
		  4,3,3,11,11,14,3,3,3,3,
		  3,3,3,14,14,14
	   };
	   private aos.apib.EnumInfo __jak_fieldEnumInfos[] = new aos.apib.EnumInfo[]
	   {  
		  null,null,null,null,null,null,null,null,null,null,
		  null,null,null,null,null,null
	   };
	   private java.lang.String[] __jak_fieldComments = new String[]
	   {  
		  null,null,null,null,null,null,null,null,null,null,
		  null,null,null,null,null,null
	   };
	   private StreamerSupport[][] __jak_allowedTypes = new StreamerSupport[][]
	   {  
		  null,null,null,null,null,null,null,null,null,null,
		  null,null,null,null,null,null
	   };
	   private String[] __jak_fieldSubtypes = new String[]
	   {  
		  null,null,null,null,null,"java.lang.Integer",null,null,null,null,
		  null,null,null,"java.lang.String[]","java.lang.String[]","java.lang.String[]"
	   };
	  private boolean setup_done;
	   public  __SS()
	   {
		  setup_done=false;
		  __type = "TimeControl";
		  __icon = null;
		  __comment =  "Auto generated by the JACK Agents Compiler";
		  __field_names = __jak_fieldNames;
		  __display_names = __jak_displayNames;
		  __field_types = __jak_fieldTypes;
		  __field_static = __jak_fieldStatic;
		  __field_hidden = __jak_fieldHidden;
		  __field_transient = __jak_fieldTransient;
		  __field_subtypes = __jak_fieldSubtypes;
		  __field_comments = __jak_fieldComments;
		  __enuminfos = __jak_fieldEnumInfos;
		  __allowed = __jak_allowedTypes;
		  super.register(__type,this);
	   }
	   /**
	    * The setup_done flag is set before newInstance, so any nested setup call made while the
	    * default instance is being built returns at once instead of recursing.
	    */
	   protected void setup(){
		if (setup_done)
		 return;
		setup_done=true;
		__def = (TimeControl) newInstance();
		setStreamedType(__def.getClass());
		baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
	   }
	   protected void init(){
		setup();
		__def.__init__TimeControl();
	   }
	   public boolean isDummy(){return false;}
	   public aos.apib.Base new_instance(){ return new TimeControl();}
	   public aos.apib.Base[] new_array(int n){ return new TimeControl[n];}
	   public boolean read(aos.apib.InStream str,
						   aos.apib.Base reading_this)
	   {
		int fn=-1;
		for(;;){
		 // The stream supplies the next field number after fn. A negative value ends the loop, and
		 // the first failed field read aborts with false.
		 fn = str.nextField(fn,this);
		 if(fn<0)
		  break;
		 if(!readField(str,reading_this,fn)){
		  return false;
		 }
		}
		return true;
	   }
	   public boolean readField(aos.apib.InStream str,
								aos.apib.Base reading_this,
								int fn)
	   {if( fn > __field_names.length )
		 return getBaseClassStreamer().readField(str,reading_this,fn-__field_names.length-1);
		TimeControl me = (TimeControl)reading_this;
		switch(fn){
		 case 0 : me.time=str.getLong(); break;
		 case 1 : me.mode=str.getInt(); break;
		 case 2 : me.data=str.getInt(); break;
		 case 3 : me.agent_name=str.getString(true); break;
		 case 4 : me.initiatorName=str.getString(true); break;
		 case 5 : me.special=(Integer) str.getOther(__allowed[5]); break;
		 // Cases 6 to 13 assign static fields, so reading one event changes the mode constants and
		 // names for every instance.
		 case 6 : BEGIN=str.getInt(); break;
		 case 7 : STEP=str.getInt(); break;
		 case 8 : END=str.getInt(); break;
		 case 9 : WAITED=str.getInt(); break;
		 case 10 : SETUP=str.getInt(); break;
		 case 11 : STOPPING=str.getInt(); break;
		 case 12 : DEPLOY=str.getInt(); break;
		 case 13 : mode_name=(String[]) str.getOther(__allowed[13]); break;
		 // Field 16 stands for the base class data, not a local field. Numbers 14 and 15 fall
		 // through to default and return true without reading anything.
		 case 16: str.readBaseClasses(reading_this, this, 0 ); break;
		 default:
		  if(fn <0 || fn > 16){
			str.error("Reader for TimeControl: illegal field number:"+fn);
			return false;
		  };
		}
		return true;
	   }
	   public boolean write(aos.apib.OutStream str, aos.apib.Base writing_this)
	   {
		TimeControl me=(TimeControl) writing_this;
		for(int fn=-1;;){
		 fn=str.nextField(fn,this);
		 if(fn<0)
		  break;
		 switch(fn){
		  // Each value is passed alongside the default instance's value for the same field. Only
		  // fields 0 to 5 and 16 produce output, and 6 to 15 are skipped silently.
		  case 0: str.putLong(me.time,fn,__def.time,this); break;
		  case 1: str.putInt(me.mode,fn,__def.mode,this); break;
		  case 2: str.putInt(me.data,fn,__def.data,this); break;
		  case 3: str.putString(me.agent_name,fn,__def.agent_name,this); break;
		  case 4: str.putString(me.initiatorName,fn,__def.initiatorName,this); break;
		  case 5: str.putOther((Object)me.special,fn,(Object)__def.special,this); break;
		  case 16: str.writeBaseClasses(writing_this, this); break;
		  default: if(fn <0 || fn > 16){
			str.error("Writer for TimeControl: illegal field number:"+fn);
			return false;
			};
		 }
		}
		return true;
	   }
	
	public  boolean isDefault(Base obj)
			{
		TimeControl me = (TimeControl)obj;
		if(me.time != __def.time) return false;
		if(me.mode != __def.mode) return false;
		if(me.data != __def.data) return false;
		// Strings count as default when both are the same reference or are equal by equals. A null
		// on only one side means not default.
		if(me.agent_name != __def.agent_name)
		{
		 if(me.agent_name==null)  return false;
		 if(__def.agent_name==null) return false;
		 if(!me.agent_name.equals(__def.agent_name)) return false;
		}
		if(me.initiatorName != __def.initiatorName)
		{
		 if(me.initiatorName==null)  return false;
		 if(__def.initiatorName==null) return false;
		 if(!me.initiatorName.equals(__def.initiatorName)) return false;
		}
		// The special field is compared by reference only, so an equal Integer in a different
		// object counts as not default.
		if(me.special != __def.special) return false;
 		// Local fields matching is enough unless there is exactly one base streamer, which then
 		// decides for the inherited part.
 		if(baseclasses == null || baseclasses.length!=1) return true;
		return baseclasses[0].isDefault(obj);
		}
	   public void findNonApib(OutStream os, Base obj)
	   	{
		TimeControl me=(TimeControl) obj;
		// Only special is checked here, because it is the one object-valued field that is written
		// out.
		checkNonApibObj(os,me.special);
 		if(baseclasses == null || baseclasses.length!=1) return;
		baseclasses[0].findNonApib(os,obj);
		}
	
	}

	void __init__TimeControl(){
	
	// This runs from the constructor once streaming is initialized, and from the streamer's init
	// on the default instance.
	special = null ;
	
	};
	
}
