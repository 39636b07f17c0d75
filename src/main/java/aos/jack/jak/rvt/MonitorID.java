package aos.jack.jak.rvt;

/**
 * Ids come from one synchronized counter that starts at 4, so every instance gets a distinct id.
 */
public class MonitorID{static private long idCounter=4;public boolean triggered=
false;public boolean armed=false;static synchronized public long nextId(){
return idCounter++;}public void setName(String s){}public void setLabel(String s){
}public boolean opened=false;public long id=nextId();public void reset(){triggered=false;armed=false;enabled=false;
fieldInfo=null;}public Object getObj(){System.err.println(new StringBuffer(String.
valueOf(this)).append(" does not implement MonitorID.getObj").toString());
// Fires at most once per arming, until reset clears triggered.
Thread.dumpStack();return null;}public void notifyIfArmed(){if(armed&&!triggered&&RvtMonitorHub.
instance!=null){triggered=true;RvtMonitorHub.instance.markDirty(this);}}public boolean 
isTriggered(){return false;}public int hashCode(){return((int)id);}public boolean 
equals(Object o){long id2=((MonitorID)o).id;if(id2!=id){return false;}return true;
}public static boolean differs(String a,String b){if(a==b){return false;}if(a==null||
b==null){return true;}if(a.equals(b)){return false;}else{return true;}}
/**
 * Caches the last built field info so that refresh can tell whether a change needs to be sent.
 */
public FieldInfo fieldInfo;/* rebuilds the cached field info when any shown attribute changed */
/**
 * Returns true when the cached info was created or rebuilt; an unchanged cache gives false and is
 * left as it was.
 */
public boolean refreshFieldInfo(){if(fieldInfo==null){fieldInfo=
buildFieldInfo();return true;}boolean changed=false;changed=changed||differs(
fieldInfo.label,getLabel());changed=changed||differs(fieldInfo.value,getValue());
changed=changed||fieldInfo.nchildren!=nChildren();changed=changed||differs(
fieldInfo.desc,visibleContents());if(!changed){return false;}fieldInfo=
buildFieldInfo();return true;}public void open(boolean newstate){if(opened==newstate){
return;}opened=newstate;if(opened){getContents();}}public String visibleContents(){
if(!opened){return null;}return getContents();}public FieldInfo buildFieldInfo(){
// The cached instance is reused and filled in place, so callers holding it see the updates.
FieldInfo fi=fieldInfo;if(fi==null){fi=fieldInfo=new FieldInfo();}fi.id=id;fi.
label=getLabel();fi.value=getValue();fi.nchildren=nChildren();fi.desc=
visibleContents();return fi;}public String getLabel(){return toString();}
public String getValue(){return "NONE";}public int nChildren(){return 0;}
public String getContents(){return null;}
/** Set by the hub while the monitor is traced; a disabled monitor sends no field updates. */
public boolean enabled=false;
/** Set when the monitor was marked dirty, cleared by the hub once it has been reported. */
public boolean pending=false;
/** Cached contents of subclasses; cleared by invalidate. */
public String cachedContents;
/** The monitor this one is shown under; while null, subclasses rebuild their contents each time. */
public MonitorID parent;
/** Refreshes the field info and tells whether the hub has to send it. */
public boolean shouldNotify(){return enabled&&refreshFieldInfo();}
/** Queues this monitor, while it is traced, with the hub for the next visual update. */
public void markChanged(){if(enabled){pending=true;RvtMonitorHub.markMonitorDirty(this);}}
public void touch(){markChanged();}
/** Drops the cached contents and queues the monitor. */
public void invalidate(){cachedContents=null;markChanged();}
public void changed(){invalidate();}}
