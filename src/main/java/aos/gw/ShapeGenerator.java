/*
 * Describes a generator that, as written, gives no shape for any entity, plus a nested streamer
 * that presents the class to the aos.apib streaming layer. The static streamer is built and
 * registered when the class loads. Each constructor calls setup on it, so the default instance and
 * base-class streamers exist before use. The streamer declares no fields of its own, so reading,
 * writing, default checks and non-apib scans either deal only with slot 0, which stands for the
 * base classes, or hand the work to the single base streamer.
 */
package aos.gw;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.awt.Shape;
import java.io.Serializable;

public class ShapeGenerator implements Base, Serializable
{
	public static final __SS streamer = new __SS();
	public StreamerSupport getStreamer() { return streamer; } 

	/**
	 * Returns null for every entity in this class, so a caller gets no Shape from it.
	 */
	public Shape getShape(GEntity entity)
	{
		return null;
	}

	public ShapeGenerator()
	{
		streamer.setup();
		StreamerSupport s = getStreamer();
		// postInit runs here only once the streaming layer reports itself initialized; otherwise
		// the streamer's init runs it later on the default instance.
		if (!StreamerSupport.initialized)
			return;
		postInit();
	}

	void postInit()
	{
	}

	static class __SS extends StreamerSupport
	{
		ShapeGenerator defaultInstance = null;
		public Base getDefaultInstance() { return defaultInstance; }
		private		String []	fieldNames	= new String [0];
		private		String []	displayNames	= new String [0];
		private		boolean [] fieldTransient = new boolean[0];
		private		boolean [] fieldStatic = new boolean [0];
		private		boolean [] fieldHidden = new boolean [0];
		private		int [] fieldTypes	= new int [0];
		private		EnumInfo []	enumInfos	= new EnumInfo [0];
		private		String []	fieldComments	= new String [0];
		private 		StreamerSupport [][] allowed = new StreamerSupport [0][];
		private 	String[] fieldSubtypes = new String[0];

		public __SS()
		{
			__type = "ShapeGenerator";
			__icon = null;
			__comment = null;

			__field_names	= fieldNames;
			__display_names	= displayNames;
			__field_types	= fieldTypes;
			__field_static = fieldStatic;
			__field_hidden = fieldHidden;
			__field_transient = fieldTransient;
			__field_subtypes = fieldSubtypes;
			__field_comments = fieldComments;
			__enuminfos = enumInfos;
			__allowed = allowed;

			register(__type, this);
		}

		private boolean setupDone = false;
		protected void setup()
		{
			if (setupDone)
				return;
			// The flag is set before newInstance is called, so any re-entry into setup during that
			// call returns at once instead of recursing.
			setupDone = true;

			defaultInstance = (ShapeGenerator)newInstance();

			setStreamedType(defaultInstance.getClass());

			baseclasses = findBaseStreamer(defaultInstance.getClass());
		}

		protected void init()
		{
			setup();
			defaultInstance.postInit();
		}

		public boolean isDummy()
		{ return false; }

		public Base new_instance()
		{ return new ShapeGenerator(); }

		public Base[] new_array(int size)
		{ return new ShapeGenerator[size]; }

		public boolean read(InStream is, Base o)
		{
			int fnum = -1;

			while( (fnum = is.nextField(fnum, this)) >= 0 )
			{
				if( !readField(is, o, fnum) )
					return false;
			}

			return true;
		}

      public boolean readField(InStream __stream, Base o, int __fnum)
      {
			// With zero own fields, any number above zero belongs to a base class and is shifted
			// down by one; field 3, for example, is read as base field 2.
			if (__fnum > __field_names.length)
				return getBaseClassStreamer().readField(__stream, o, __fnum - __field_names.length - 1);
			ShapeGenerator ex = (ShapeGenerator) o;

			switch( __fnum )
			{

				// Slot 0 is this class's only slot and marks the base-class data, which are read
				// in its place.
				case 0:
					__stream.readBaseClasses(o,this,0);

					break;
				default:
					__stream.error("Reader for ShapeGenerator: illegal field number:"+__fnum);
					return false;
			}
			return true;
      }

		public boolean write(OutStream os,Base o)
		{
			ShapeGenerator ex = (ShapeGenerator) o;
			int fnum = -1;

			while( (fnum = os.nextField(fnum, this)) >= 0 )
				{
				switch( fnum )
				{
					case 0:
						os.writeBaseClasses(o,this);

						break;
					default:
						os.error("Writer for ShapeGenerator: illegal field number:"+fnum);
						return false;
				}
			}
			return true;
		}

		public boolean isDefault(Base o)
		{
			ShapeGenerator ex = (ShapeGenerator) o;
			// Having no fields of its own, the object counts as default unless exactly one base
			// streamer exists and reports otherwise.
			if( baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(o);
			return true;
		}

		public void findNonApib(OutStream os, Base o)
		{
			ShapeGenerator ex = (ShapeGenerator) o;
			{
				if( baseclasses != null && baseclasses.length == 1)
					baseclasses[0].findNonApib(os, o);
			}
		}

	};


	
	public String toString()
	{
	  String idstring="";
	  idstring += "ShapeGenerator";
	  return idstring;
	}
	
}
