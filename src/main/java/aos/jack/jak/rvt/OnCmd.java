/*
 * Carries a command of three strings, ids, when and cl, plus an arbitrary Base payload, and
 * streams it through the aos.apib framework. Its static streamer registers under "OnCmd" when the
 * class loads and creates a default instance on first setup. It maps field numbers 0 to 3 onto the
 * four fields, 4 onto base-class data and higher numbers onto the base streamer. The payload is
 * read and written as a nested object, compared by reference in isDefault, and passed to
 * checkNonApibObj by findNonApib.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class OnCmd implements Base,Serializable{public static final __SS 
streamer=new __SS();public String ids;public String when;public String cl;
/**
 * data may hold any Base and is streamed as a nested object rather than as a plain value.
 */
public Base data;public StreamerSupport getStreamer(){return streamer;}public int 
hashCode(){streamer.setup();return Util.hashCode(this);}public boolean equals
(Object o){if(!(o instanceof Base)){return false;}return Util.equals(this,
(Base)o);}public OnCmd(String ids,String when,String cl,Base data){this();this.
ids=ids;this.when=when;this.cl=cl;this.data=data;}public OnCmd(){streamer.setup();
// The four-argument constructor calls this() first, so setup and initDefaults finish before its
// arguments are stored.
getStreamer();if(!StreamerSupport.initialized){return;}initDefaults();}void 
initDefaults(){}static class __SS extends StreamerSupport{OnCmd defaultInstance;
public Base getDefaultInstance(){return defaultInstance;}private String[]fieldNames=
{":ids",":when",":cl",":data"};private String[]displayNames={":ids",":when",":cl",
":data"};private boolean[]fieldTransient=new boolean[(4)];private boolean[]
fieldStatic=new boolean[(4)];private boolean[]fieldHidden=new boolean[(4)];
/**
 * The arrays are parallel and indexed by field number 0 to 3. Only data carries a subtype name,
 * and allowed is null for every field.
 */
private int[]fieldTypes={(8),(8),(8),(9)};private EnumInfo[]enumInfos={null,null,
null,null};private String[]fieldComments={null,null,null,null};private 
StreamerSupport[][]allowed={null,null,null,null};private String[]fieldSubtypes=
{null,null,null,"aos.apib.Base"};public __SS(){__type="OnCmd";__icon=null;
__comment=null;__field_names=fieldNames;__display_names=displayNames;__field_types
=fieldTypes;__field_static=fieldStatic;__field_hidden=fieldHidden;__field_transient=
fieldTransient;__field_subtypes=fieldSubtypes;__field_comments=fieldComments;
// Registration under "OnCmd" happens while the static streamer is built, which is when the class
// loads.
__enuminfos=enumInfos;__allowed=allowed;register(__type,this);}private boolean 
setupDone=false;protected void setup(){if(setupDone){return;}setupDone=true;
defaultInstance=(OnCmd)newInstance();setStreamedType(defaultInstance.getClass());
baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());}protected 
void init(){setup();defaultInstance.initDefaults();}public boolean isDummy(){return 
false;}public Base new_instance(){return new OnCmd();}public Base[]new_array(int 
n){return new OnCmd[n];}public boolean read(InStream s,Base o){int fieldNo=- 1;
while((fieldNo=s.nextField(fieldNo,this))>=0){if(!readField(s,o,fieldNo)){
return false;}}return true;}public boolean readField(InStream s,Base o,int fieldNo){
// With four fields, numbers above 4 go to the base streamer shifted by five, so field 6 becomes
// its field 1.
if(fieldNo>__field_names.length){return getBaseClassStreamer().readField(s,o,
fieldNo - __field_names.length - 1);}OnCmd ovar=(OnCmd)o;switch(fieldNo){
case 0:ovar.ids=s.getString(false);break;case 1:ovar.when=s.getString(false);
// The payload is read with __allowed[3], which is null here, so getObject receives no list of
// allowed streamers.
break;case 2:ovar.cl=s.getString(false);break;case 3:ovar.data=s.getObject(
__allowed[(fieldNo)]);break;case 4:s.readBaseClasses(o,this,0);break;default:
if(!(fieldNo>=0&&fieldNo<=4)){s.error(new StringBuffer("Reader for OnCmd: illegal field number:"
).append(fieldNo).toString());return false;}}return true;}public boolean write(OutStream 
s,Base o){OnCmd ovar=(OnCmd)o;int fieldNo=- 1;while((fieldNo=s.nextField(fieldNo,
this))>=0){switch(fieldNo){case 0:s.putString(ovar.ids,fieldNo,defaultInstance.ids,
this);break;case 1:s.putString(ovar.when,fieldNo,defaultInstance.when,this);
break;case 2:s.putString(ovar.cl,fieldNo,defaultInstance.cl,this);break;
// The payload goes out through putObject with the default instance's data as its default.
case 3:s.putObject(ovar.data,fieldNo,defaultInstance.data,this);break;
case 4:s.writeBaseClasses(o,this);break;default:if(!(fieldNo>=0&&fieldNo<=4)){
s.error(new StringBuffer("Writer for OnCmd: illegal field number:").append(fieldNo
).toString());return false;}}}return true;}public boolean isDefault(Base o){
// Reference-equal strings, including both null, count as default; if only one side is null it
// differs; otherwise equals decides.
OnCmd obj=(OnCmd)o;if(obj.ids!=defaultInstance.ids){if(obj.ids==null){
return false;}if(defaultInstance.ids==null){return false;}if(!obj.ids.equals(
defaultInstance.ids)){return false;}}if(obj.when!=defaultInstance.when){if(
obj.when==null){return false;}if(defaultInstance.when==null){return false;}
if(!obj.when.equals(defaultInstance.when)){return false;}}if(obj.cl!=defaultInstance.
cl){if(obj.cl==null){return false;}if(defaultInstance.cl==null){return false;}
// The payload is compared by reference only, so a separate but equal object makes the command
// non-default.
if(!obj.cl.equals(defaultInstance.cl)){return false;}}if(obj.data!=defaultInstance.
data){return false;}if(baseclasses!=null&&baseclasses.length==1){
// The payload is checked before any single base streamer gets its own pass.
return baseclasses[0].isDefault(o);}return true;}public void findNonApib(OutStream 
s,Base o){OnCmd obj=(OnCmd)o;checkNonApibObj(s,obj.data);if(baseclasses!=null&&
baseclasses.length==1){baseclasses[0].findNonApib(s,o);}}}}
