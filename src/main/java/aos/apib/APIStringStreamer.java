package aos.apib;

class APIStringStreamer extends StreamerSupport
{
  /**
   * This stays null until initDefault runs. write and isDefault dereference it, so initDefault
   * must be called first.
   */
  static APIString defaultString = null;

  /**
   * The leading colon is part of the stored name; XMLOutStream strips it when writing the field
   * tag.
   */
  private static String[] fieldNames = {":val", };
  private static String[] displayNames = {":val", };
  private static boolean[] fieldTransient = {false, };
  private static boolean[] fieldStatic = {false, };
  private static boolean[] fieldHidden = {false, };
  private static int[] fieldTypes = {7, };
  private static EnumInfo[] enumInfos = {null, };
  private static String[] fieldComments = {null, };

  private static StreamerSupport[][] allowed = {null, };

  private static String[] fieldSubtypes = {null, };

  public APIStringStreamer()
  {
    __type = "APIString";
    __icon = null;

    __comment = "A class for containing a string";

    __field_names = fieldNames;
    __display_names = displayNames;
    __field_types = fieldTypes;
    __field_static = fieldStatic;
    __field_hidden = fieldHidden;
    __field_transient = fieldTransient;
    __field_subtypes = fieldSubtypes;
    __field_comments = fieldComments;
    __enuminfos = enumInfos;
    __allowed = allowed;

    // The constructor registers this streamer under "APIString" as a side effect, so each new
    // instance registers again.
    register( __type, this );

  }

  void initDefault(APIString dummy)
  {
    defaultString = dummy;
    setStreamedType(defaultString.getClass());
    baseclasses = StreamerSupport.findBaseStreamer(defaultString.getClass());
  }

  public boolean isDummy()
  {
    return false;
  }

  // Create a new object.
  public Base new_instance()
  {
    return new APIString();
  }

  public Base[] new_array(int len)
  {
    return (new APIString[len]);
  }

  /****************************************************************************
  FUNCTION: Read a class from the specified input stream (of this type).
  INPUTS: ins: The Stream to read from.
          obj: The object to fill in.
  RETURNS: If the read was successful.
  ****************************************************************************/
  public boolean read( InStream ins, Base obj )
  {
    APIString se = (APIString)obj;

    int i = -1;
    while ((i = ins.nextField( i, this )) >= 0)
    {
      switch ( i )
      {
        case 0: se.val = ins.getString( false ); break;
        // Index 1, one past the single field, stands for the base-class section.
        case 1: ins.readBaseClasses( obj, this, 0 ); break;
        default:
          if (i >= 0 && i <= 1)
	    break;
          ins.error("Reader for APIString: illegal field number:" + i);
          return false;
      }
    }
    return true;
  }

  /****************************************************************************
  FUNCTION: Write a class to the specified output stream (of this type).
  INPUTS: outs: The stream to write to.
          obj: The object to write.
  RETURNS: If the write was successful.
  ****************************************************************************/
  public boolean write( OutStream outs, Base obj )
  {
    int i = -1;
    APIString se = (APIString)obj;

    while ((i = outs.nextField( i, this )) >= 0)
    {
      switch ( i )
      {
        case 0: outs.putString( se.val, i, defaultString.val, this ); break;
        case 1: outs.writeBaseClasses( obj, this ); break;
        default:
          if (i >= 0 && i <= 1)
            break;
          outs.error( "Writer for APIString: illegal field number:" + i );
          return false;
      }
    }
    return true;
  }

  /****************************************************************************
  FUNCTION: Return if the current class is a default.
  ****************************************************************************/
  public boolean isDefault(Base tmp)
  {
    APIString t = (APIString)tmp;
    // The reference check first covers the case where both values are null or are the same string.
    // equals then compares contents.
    if (t.val != defaultString.val)
    {
      if (t.val == null) return false;       
      if (defaultString.val == null) return false;      
      if (t.val.equals(defaultString.val) == false)
        return false;
    }
    // Only a single base streamer is consulted. With zero or several base classes, the own field
    // alone decides.
    if ( baseclasses != null && baseclasses.length == 1 )
    {
      return baseclasses[0].isDefault( tmp );
    }
    return true;
  }

  /****************************************************************************
  FUNCTION: visit each member runtime which is not an APIB serialisable,
            so they can be serialised using Java serialisation
  ****************************************************************************/
  public void findNonApib(OutStream outs, Base obj)
  {
    APIString t = (APIString)obj;
    // The string field is streamed natively, so only the base class can hold non-APIB members.
    if ( baseclasses != null && baseclasses.length == 1 )
      baseclasses[0].findNonApib( outs, obj );

  }
}
