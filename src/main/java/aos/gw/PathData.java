/*
 * Holds an array of PathPos elements and gives it a streamer that registers the type under
 * "PathData". The streamer reads and writes the array as one aggregate through PathPos.streamer
 * and compares instances against a default instance built once in setup. As in the other streamed
 * types, the constructor runs streamer.setup first and runs postInit only after
 * StreamerSupport.initialized is set.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

//--------------------------------------------------
// Streamable list of path elements
//--------------------------------------------------

public class PathData implements Base, Serializable
{
   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; }
   /**
    * May be null; isDefault treats a null array and an empty array differently.
    */
   public PathPos[] elems;


   public String toString()
   {
      // Returns only the type name and says nothing about the elements.
      return ""+"PathData";
   }

   public PathData()
   {
      PathData.streamer.setup();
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
       PathData defaultInstance = null;

      public Base getDefaultInstance() 
      { 
	 return defaultInstance; 
      }
      
      private String[] fieldNames = { ":elems" };
      private String[] displayNames = { ":elems" };
      private boolean[] fieldTransient = { false };
      private boolean[] fieldStatic = { false };
      private boolean[] fieldHidden = { false };
      private int[] fieldTypes = { 10 };
      private EnumInfo[] enumInfos = { null };
      private String[] fieldComments = { null };
      private StreamerSupport[][] allowedClasses = { null }; 
      private String[] fieldSubtypes = { "PathPos" };
 	public __SS() {
 		__type = "PathData";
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
		// Set before newInstance so that the nested constructor call returns from setup at once.
		setupDone = true;
		defaultInstance = (PathData)newInstance();
		setStreamedType(defaultInstance.getClass());
		baseclasses = findBaseStreamer(defaultInstance.getClass());
	}


	protected void init()
	{
		setup();
		defaultInstance.postInit();
	}

	public boolean isDummy() { return false; }
              public Base new_instance()  { return new PathData(); }
              public Base[] new_array(int n)
	      {
		 return new PathData[n];
              }
              public boolean read(InStream stream, Base ptr)
	      {
		int fi = -1;
		while ((fi = stream.nextField(fi,this)) >= 0) {
		   if (!readField(stream,ptr,fi)) return false;
		}
		return true;
              }
              public boolean readField(InStream stream,Base ptr,int fn)
	      {
		// The own fields are only 0 and 1, so, for example, field 3 is read as base class field 1.
		if (fn > __field_names.length)
			return getBaseClassStreamer().readField(stream, ptr, fn - __field_names.length - 1);
		PathData obj = (PathData)ptr;
		switch (fn) {
		case 0:
		      // The elements are read with PathPos's own streamer and restricted by __allowed[0],
		      // which is null.
		      obj.elems = (PathPos[])stream.getAggregate(PathPos.streamer,__allowed[0]);
		   break;
		case 1:
			stream.readBaseClasses(ptr,this,0);
			break;
		default:
			if (fn < 0 || fn > 1) {
				stream.error("Reader for PathData: illegal field number:"+fn);
				return false;
			}
		}
		return true;
              }
              public boolean write(OutStream stream, Base ptr)
	      {
		PathData obj = (PathData)ptr;
		int wf = -1;
		while ((wf = stream.nextField(wf,this)) >= 0) {
		    switch (wf) {
		    case 0:
		      stream.putAggregate(obj.elems,wf,defaultInstance.elems,this);
		      continue;
		    case 1:
			    stream.writeBaseClasses(ptr,this);
			    continue;
		    default:
			if (wf < 0 || wf > 1) {
				stream.error("Writer for PathData: illegal field number:"+wf);
				return false;
			}
		    }
		}
		return true;
              }
              public boolean isDefault(Base ptr)
	      {
		PathData obj = (PathData)ptr;
		// The arrays are compared by reference first. Two different arrays count as default only
		// when both are non-null and empty, so null against an empty array, or two non-empty
		// arrays with equal contents, are not default.
		if (obj.elems != defaultInstance.elems) {
		   if (obj.elems == null) return false;
		   if (defaultInstance.elems == null) return false;
		   if (obj.elems.length != 0) return false;
		   if (defaultInstance.elems.length != 0) return false;
		}
		if (baseclasses != null && baseclasses.length == 1) {
			return baseclasses[0].isDefault(ptr);
		}
		return true;
              }

              // check for foreign classes in streamed obj

              public void findNonApib(OutStream os, Base ptr)
	      {
		PathData obj = (PathData)ptr;
 		// Checks each element of the aggregate rather than the array as a single object.
 		checkNonApibAgg(os,obj.elems);
		if (baseclasses != null && baseclasses.length == 1) {
			baseclasses[0].findNonApib(os, ptr);
		}
	      }
	   }
}
