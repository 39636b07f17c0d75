/*
 * Holds a tag, a value and a result, and evaluate walks an array of these in order, returning the
 * result of the first entry that matches the entity's data for the tag. The nested __SS streamer
 * registers the type under "Conditional" and describes its three fields in parallel arrays indexed
 * by field number. It reads, writes and compares instances field by field against a default
 * instance that it builds once in setup. Constructing an instance first calls streamer.setup, and
 * postInit runs only once StreamerSupport.initialized is set.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

//
// Tag/value conditional: picks a result by tag and value.

public class Conditional implements Base, Serializable
{
   /**
    * Created once when the class loads; its constructor registers it under the type name.
    */
   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; }
   public String  tag;
   public String  value;
   public Base result;

   /**
    * First match wins, so entry order sets priority. A null array, an empty array or no match all
    * give null. Example: for [{tag "kind", value "a"}, {tag "*"}] where the entity's "kind" data
    * is "b", the first entry fails and the wildcard entry's result is returned.
    */
   public static Base evaluate(GEntity ox,Conditional[] conditions)
   {
      if (conditions == null)
	 return null;

      for (int i = 0;i < conditions.length;i++) {

	 Conditional cc = conditions[i];
	 
	 // A null or "*" tag matches without consulting the entity, so any entries after it are never
	 // reached.
	 if (cc.tag == null || cc.tag.equals("*")) {
	    // this is always true
	    return cc.result;
	 }

	 // Only String data can match; missing or non-String data skips this entry and moves on to the
	 // next.
	 Object obj = ox.findData(cc.tag);
	 if (obj != null && (obj instanceof String)) {
	    String text = (String)obj;
	    String ctag = cc.value;

	    // A null or "*" value accepts any string found for the tag; otherwise the match is exact
	    // and case-sensitive.
	    if (ctag == null || 
		ctag.equals("*") ||
		ctag.equals(text))
	    {
	       // this is a match.
	       return cc.result;
	    }
	 }
      }
      return null;
   }


   public Conditional()
   {
      Conditional.streamer.setup();
      getStreamer();
      if (!StreamerSupport.initialized)
	 return;
      postInit();
   }

   void postInit()
   {
   }

   static class __SS extends StreamerSupport
   {
       /**
        * Baseline for isDefault and for the default values passed to each put call in write.
        */
       Conditional defaultInstance = null;

      public Base getDefaultInstance() 
      { 
	 return defaultInstance; 
      }
      
      private String[] fieldNames = { ":tag", ":value", ":result" };
      private String[] displayNames = { ":tag", ":value", ":result" };
      private boolean[] fieldTransient = { false, false, false };
      private boolean[] fieldStatic = { false, false, false };
      private boolean[] fieldHidden = { false, false, false };
      /**
       * Like the other field arrays, indexed by field number 0 to 2 in the order tag, value,
       * result.
       */
      private int[] fieldTypes = { 8, 8, 9 };
      private EnumInfo[] enumInfos = { null, null, null };
      private String[] fieldComments = { null, null, null };
      private StreamerSupport[][] allowedClasses = { null, null, null }; 
      private String[] fieldSubtypes = { null, null, "aos.apib.Base" };
 	public __SS() {
 		__type = "Conditional";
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
			__allowed = allowedClasses;
 		register(__type,this);
 	}

	private boolean setupDone = false;

	protected void setup()
	{
		if (setupDone) return;
		// Set before newInstance so that the constructor's own call to setup returns at once
		// instead of building default instances without end.
		setupDone = true;
		defaultInstance = (Conditional)newInstance();
		setStreamedType(defaultInstance.getClass());
		baseclasses = findBaseStreamer(defaultInstance.getClass());
	}


	protected void init()
	{
		setup();
		defaultInstance.postInit();
	}

	public boolean isDummy() { return false; }
              public Base new_instance()  { return new Conditional(); }
              public Base[] new_array(int n)
	      {
		 return new Conditional[n];
              }
              public boolean read(InStream stream, Base ptr)
	      {
		int fi = -1;
		// nextField starts from -1 and yields field numbers until it returns a negative one; the
		// first field that fails to read aborts the whole read.
		while ((fi = stream.nextField(fi,this)) >= 0) {
		   if (!readField(stream,ptr,fi)) return false;
		}
		return true;
              }
              public boolean readField(InStream stream,Base ptr,int fn)
	      {
		// Numbers above the own field count go to the base class streamer, shifted by count plus
		// one; for example, field 5 becomes base field 1. Number 3 itself means the base class
		// block.
		if (fn > __field_names.length)
			return getBaseClassStreamer().readField(stream, ptr, fn - __field_names.length - 1);
		Conditional obj = (Conditional)ptr;
		switch (fn) {
		case 0:
		      obj.tag = stream.getString(false);
		   break;
		case 1:
		      obj.value = stream.getString(false);
		   break;
		case 2:
		      obj.result = stream.getObject(__allowed[2]);
		   break;
		case 3:
			stream.readBaseClasses(ptr,this,0);
			break;
		default:
			// Numbers above 3 were already routed to the base class, so this check fails only for
			// negative numbers.
			if (fn < 0 || fn > 3) {
				stream.error("Reader for Conditional: illegal field number:"+fn);
				return false;
			}
		}
		return true;
              }
              public boolean write(OutStream stream, Base ptr)
	      {
		Conditional obj = (Conditional)ptr;
		int wf = -1;
		while ((wf = stream.nextField(wf,this)) >= 0) {
		    switch (wf) {
		    case 0:
		      stream.putString(obj.tag,wf,defaultInstance.tag,this);
		      continue;
		    case 1:
		      stream.putString(obj.value,wf,defaultInstance.value,this);
		      continue;
		    case 2:
		      stream.putObject(obj.result,wf,defaultInstance.result,this);
		      continue;
		    case 3:
			    stream.writeBaseClasses(ptr,this);
			    continue;
		    default:
			if (wf < 0 || wf > 3) {
				stream.error("Writer for Conditional: illegal field number:"+wf);
				return false;
			}
		    }
		}
		return true;
              }
              /**
               * Strings count as default when both are null or equal. The result counts only when
               * it is the very same object, and any single base class streamer must also agree.
               */
              public boolean isDefault(Base ptr)
	      {
		Conditional obj = (Conditional)ptr;
		if (obj.tag != defaultInstance.tag) {
		   if (obj.tag == null) return false;
		   if (defaultInstance.tag == null) return false;
		   if (!obj.tag.equals(defaultInstance.tag)) return false;
		}
		if (obj.value != defaultInstance.value) {
		   if (obj.value == null) return false;
		   if (defaultInstance.value == null) return false;
		   if (!obj.value.equals(defaultInstance.value)) return false;
		}
		if (obj.result != defaultInstance.result) return false;
		if (baseclasses != null && baseclasses.length == 1) {
			return baseclasses[0].isDefault(ptr);
		}
		return true;
              }

              // check for foreign classes in streamed obj

              public void findNonApib(OutStream os, Base ptr)
	      {
		Conditional obj = (Conditional)ptr;
 		// Only result can hold an object of another type; the two strings need no check.
 		checkNonApibObj(os,obj.result);
		if (baseclasses != null && baseclasses.length == 1) {
			baseclasses[0].findNonApib(os, ptr);
		}
	      }
	   }
}
