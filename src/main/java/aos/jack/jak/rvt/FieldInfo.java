/*
 * Holds one displayed field (an id, label, value, child count and description) and streams it
 * through the aos.apib framework. The static streamer, a nested StreamerSupport subclass,
 * registers itself under "FieldInfo" when the class loads and builds a default instance the first
 * time setup runs. It reads and writes fields by number through InStream and OutStream. Writing
 * passes each field's default value along with it, and isDefault compares an object against the
 * default instance. hashCode and equals defer to Util after making sure setup has run.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FieldInfo implements Base,Serializable{public static final __SS 
streamer=new __SS();public long id;public String label;public String value;
public int nchildren;public String desc;public StreamerSupport getStreamer(){
// setup runs before Util hashes or compares, so the streamer's default instance and base-class
// list exist by then.
return streamer;}public int hashCode(){streamer.setup();return Util.hashCode(this);
}public boolean equals(Object o){if(!(o instanceof Base)){return false;}
return Util.equals(this,(Base)o);}public FieldInfo(){streamer.setup();getStreamer();if(
!StreamerSupport.initialized){return;}initDefaults();}void initDefaults(){
nchildren=0;}static class __SS extends StreamerSupport{FieldInfo 
defaultInstance;public Base getDefaultInstance(){return defaultInstance;}private 
String[]fieldNames={":id",":label",":value",":nchildren",":desc"};private String[]
displayNames={":id",":label",":value",":nchildren",":desc"};private boolean[]
fieldTransient=new boolean[(5)];private boolean[]fieldStatic=new boolean[(5)];
private boolean[]fieldHidden=new boolean[(5)];private int[]fieldTypes={(4),(8),
(8),(3),(8)};private EnumInfo[]enumInfos={null,null,null,null,null};private String[]
fieldComments={null,null,null,null,null};private StreamerSupport[][]allowed={null,
null,null,null,null};private String[]fieldSubtypes={null,null,null,null,null};public 
__SS(){__type="FieldInfo";__icon=null;__comment=null;__field_names=fieldNames;
__display_names=displayNames;__field_types=fieldTypes;__field_static=fieldStatic;
__field_hidden=fieldHidden;__field_transient=fieldTransient;__field_subtypes=
fieldSubtypes;__field_comments=fieldComments;__enuminfos=enumInfos;__allowed=allowed;
register(__type,this);}private boolean setupDone=false;protected void setup(){
// setupDone is set before newInstance, so any setup call reached while the default instance is
// built returns at once instead of recursing.
if(setupDone){return;}setupDone=true;defaultInstance=(FieldInfo)newInstance();
setStreamedType(defaultInstance.getClass());baseclasses=StreamerSupport.
findBaseStreamer(defaultInstance.getClass());}protected void init(){setup();
defaultInstance.initDefaults();}public boolean isDummy(){return false;}
public Base new_instance(){return new FieldInfo();}public Base[]new_array(int 
n){return new FieldInfo[n];}public boolean read(InStream s,Base o){int fieldNo=
 - 1;while((fieldNo=s.nextField(fieldNo,this))>=0){if(!readField(s,o,fieldNo)){
return false;}}return true;}public boolean readField(InStream s,Base o,int fieldNo){
// Numbers 0 to 4 are this class's fields and 5 is the base-class block. Higher numbers are shifted
// onto the base streamer, so field 7 becomes its field 7 - 5 - 1 = 1.
if(fieldNo>__field_names.length){return getBaseClassStreamer().readField(s,o,
fieldNo - __field_names.length - 1);}FieldInfo ovar=(FieldInfo)o;switch(fieldNo){
case 0:ovar.id=s.getLong();break;case 1:ovar.label=s.getString(false);break;
case 2:ovar.value=s.getString(false);break;case 3:ovar.nchildren=s.getInt();
break;case 4:ovar.desc=s.getString(false);break;case 5:s.readBaseClasses(o,
this,0);break;default:if(!(fieldNo>=0&&fieldNo<=5)){
s.error(new StringBuffer("Reader for FieldInfo: illegal field number:").append(
fieldNo).toString());return false;}}return true;}public boolean write(OutStream 
s,Base o){FieldInfo ovar=(FieldInfo)o;int fieldNo= - 1;while((fieldNo=
s.nextField(fieldNo,this))>=0){switch(fieldNo){case 0:s.putLong(ovar.id,fieldNo,
defaultInstance.id,this);break;case 1:s.putString(ovar.label,fieldNo,defaultInstance.
label,this);break;case 2:s.putString(ovar.value,fieldNo,defaultInstance.value,
this);break;case 3:s.putInt(ovar.nchildren,fieldNo,defaultInstance.nchildren,
this);break;case 4:s.putString(ovar.desc,fieldNo,defaultInstance.desc,this);
// Each put call gets the value, its field number and the default instance's value for that field;
// field 5 hands writing to the base-class streamers.
break;case 5:s.writeBaseClasses(o,this);break;default:if(!(fieldNo>=0&&fieldNo<=5)){
s.error(new StringBuffer("Writer for FieldInfo: illegal field number:").append(
fieldNo).toString());return false;}}}return true;}public boolean isDefault(Base 
o){FieldInfo obj=(FieldInfo)o;if(obj.id!=defaultInstance.id){return false;}if(
obj.label!=defaultInstance.label){if(obj.label==null){return false;}
// Reference-equal strings, including both null, count as default; if just one side is null it
// differs; otherwise equals decides. For example, label "a" against a null default returns false.
if(defaultInstance.label==null){return false;}if(!obj.label.equals(defaultInstance.
label)){return false;}}if(obj.value!=defaultInstance.value){if(obj.value==null){
return false;}if(defaultInstance.value==null){return false;}if(!obj.value.equals(
defaultInstance.value)){return false;}}if(obj.nchildren!=defaultInstance.nchildren){
// Once all five fields match, a single base streamer, if present, has the final say; otherwise the
// object counts as default.
return false;}if(obj.desc!=defaultInstance.desc){if(obj.desc==null){
return false;}if(defaultInstance.desc==null){return false;}if(!obj.desc.equals(
defaultInstance.desc)){return false;}}if(baseclasses!=null&&baseclasses.length==
1){return baseclasses[0].isDefault(o);}return true;}public void findNonApib(OutStream 
s,Base o){FieldInfo obj=(FieldInfo)o;if(baseclasses!=null&&baseclasses.length==
1){baseclasses[0].findNonApib(s,o);}}}}
