/*
 * Serialises Base objects as XML text, with each value written as a field element and nested
 * objects written as object or base elements. The constructor reads system properties into the
 * output flags and writes the opening header, so the caller only has to write objects and then
 * call trailer. writeClass opens an element, lets the object's StreamerSupport call back into the
 * put methods for each field, and then closes the element. Objects that are seen more than once
 * get ids from nonApibTracker, so later occurrences are written as ref elements. The writeRaw and
 * writeLine helpers share an atLineStart flag that decides when indentation is emitted.
 */
package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

/******************************************************************************
FUNCTION: XMLOutStream: Writing objects as XML elements to a PrintWriter.
******************************************************************************/
public class XMLOutStream extends AsciiOutStream
{
  /**
   * Element names used for the tags written here; a top-level object uses OBJ_ELEMENT and a nested
   * base part uses BASE_ELEMENT.
   */
  public static final String OBJ_ELEMENT = "object";
  public static final String BASE_ELEMENT = "base";
  public static final String LIST_ELEMENT = "list";
  public static final String JAVA_OBJ_ELEMENT = "java";

  /****************************************************************************
  FUNCTION: prelude: Output the file prelude.
  ****************************************************************************/
  public void prelude()
  {
    // Produces the declaration and an open jacob root element; the constructor calls this, so
    // every stream starts with the header and must be closed with trailer.
    writeLine("<?xml version=\"1.0\"?>");
    writeLine("");
    writeLine( "<jacob version=\"3.0\">" );
  }

  /****************************************************************************
  FUNCTION: trailer: Output the file trailer.
  ****************************************************************************/
  public void trailer()
  {
    // Closes the jacob root opened by prelude; without this call the document is left
    // unterminated.
    writeLine("");
    writeLine("</jacob>");
  }

  /****************************************************************************
  FUNCTION: Output a start tag for an object or a base class.
  INPUTS:   tagname - The element name.
            typename - The name of the class (quoted if it contains a quote).
            idattr - An optional extra attribute.
  ****************************************************************************/
  protected void putStartClass(String tagname, String typename, String idattr)
  {
    writeLine("");
    
    // A type name that already contains a quote is taken as pre-quoted, as writeClass builds it,
    // e.g. "a.B#2" gives type="a.B#2"; otherwise quotes are added here.
    if ( typename.indexOf('"') >= 0 )
    {
      writeRaw("<" + tagname + " type=" + typename);
    }
    else
    {
      writeRaw("<" + tagname + " type=\"" + typename + "\"");
    }
    // idattr is a ready-made attribute string such as id="3"; a null or empty value adds nothing.
    if ( idattr != null && idattr.length() > 0 )
      writeRaw( " " + idattr );
    writeRaw(">");
  }
  protected void putStartClass(String typename, String idattr)
  {
    putStartClass( OBJ_ELEMENT, typename, idattr );
  }
  protected void putEndClass(String tagname, String typename, int id)
  {
    writeLine("");
    writeRaw("</" + tagname + ">");
    // With id comments on, a close looks like </object><!-- Foo #3 -->; the id is -1 when the
    // object was not tracked.
    if ( output_id_comments )
      writeRaw("<!-- " + typename + " #" + id + " -->");
    writeLine("");
  }
  protected void putEndClass(String typename, int id)
  {
    putEndClass( OBJ_ELEMENT, typename, id );
  }

  protected void putListStart()
  {
    writeRaw("<" + LIST_ELEMENT + ">");
  }
  protected void putListEnd(int id)
  {
    writeRaw( "</" + LIST_ELEMENT + ">" );
    if ( output_id_comments )
      writeRaw( "<!-- " + LIST_ELEMENT + " #" + id + " -->" );
    writeLine("");
  }

  /**
   * Raises lev for the field's content; each call must be paired with putFieldEnd so the nesting
   * depth returns to its earlier value.
   */
  public void putFieldStart(StreamerSupport s, int i)
  {
    String name = s.__field_names[i];
    // A leading colon is removed from the stored field name, so ":size" is written as name="size".
    if (name.startsWith(":"))
      name = name.substring(1);
    writeLine("");
    writeRaw("<field name=\"" + name + "\">");
    lev++;
  }

  public void putFieldEnd(StreamerSupport s, int i)
  { 
    lev--;
    writeRaw("</field>");
  }

  /**
   * Writes value verbatim with no escaping, so callers pass only text that is already safe, such
   * as numbers or hex.
   */
  public void putField(StreamerSupport s, int i, String value)
  {
    putFieldStart(s, i);
    writeRaw( value );
    putFieldEnd(s, i);
  }

  /****************************************************************************
  FUNCTION: write: Write this class out to the stream.
  INPUTS: val: The Streamed class.
          sup: The Streamer that can write the class.
          top_level: If this is a top level object (and should be tagged).
          serialise_needed: Whether we have to check for Java serialised
            classes.
  ****************************************************************************/
  public void writeClass(Base val, StreamerSupport sup, boolean top_level,
              boolean serialise_needed)
  {
    writeClass(val, sup, top_level, serialise_needed, null);
  }

  /**
   * Synchronized so that two threads cannot interleave elements or share the id state while one
   * object graph is written.
   */
  public synchronized void writeClass(Base val, StreamerSupport sup, boolean top_level,
              boolean serialise_needed, Object[] sobjs)
  {
    if (val == null)
    {
      writeLine("");
      writeLine("<null/>");
      return;
    }
    // A non-null value with no streamer produces no output at all.
    if (sup == null)
    {
      return;
    }
    String typename = sup.__type;
    // When enabled is set, the type attribute is the runtime class name in quotes; otherwise a
    // JacobExtender with a non-null target gets "type#target", and everything else keeps
    // sup.__type.
    if ( enabled )
    {
      typename = ('"' + val.getClass().getName() + '"');
    }
    else if ( val instanceof JacobExtender )
    {
      String version = ((JacobExtender)val).getTarget();
      if ( version != null )
        typename = ('"' + sup.__type + "#" + version + '"');
    }

    // Only the outermost call, which passes null sobjs, collects Java-serialised members.
    // nonApibObjects is cleared first so objects from a previous write are not carried over.
    if ( serialise_needed && sobjs == null )
    {
      nonApibObjects = null;
      // populate nonApibObjects by visiting the root object's non-APIB members
      if ( !hasBeenSeen( val ) )
        sup.findNonApib( this, val );
      sobjs = nonApibObjects;
    }
    
    // Write comment
    if (sup.__comment != null)
      writeComment(sup.__comment);

    int value_id = -1;

    // Need to check that we haven't already seen the object
    // before we notify and replace.
    if (top_level)
    {
      // An object already in nonApibTracker is written as a reference element instead of being
      // repeated; this check runs before any output, so nothing partial is left behind.
      if ( (value_id = nonApibTracker.indexOf(val)) >= 0) // if write again as ref OK
      {
        if ( output_ids )
        {
          writeLine( "" );
          writeLine( "<" + OBJ_ELEMENT + " ref=\"" + value_id + "\"/>" );
        }
        else
          throw new RuntimeException( "JACOB: attempt to output reference when references were switched off" );

        return;      // it's already been done
      }
    }

    // Check we've not seen the object already
    // If so, get the id for it.
    if ( seenMultiple( val ) )
      value_id = nonApibTracker.add( val );

    if ( top_level )
    {
      // The replacer is notified before the fields are written (false) and again after the end of
      // writeClass (true), so the value written is the one that is returned here.
      val = notifyWriteReplacer( val, false );
      // Output a class tag (possibly with an id)
      if ( output_ids && value_id >= 0 )
        putStartClass(typename, "id=\"" + value_id + "\"");
      else
        putStartClass(typename, null);
    }
    else
    {
      // A call that is not top-level writes the same fields inside a base element, with no id
      // attribute and no reference check.
      putStartClass( BASE_ELEMENT, typename, null );
    }

    // Write out any Java serialisable objects
    if ( serialise_needed && sobjs != null )
    {
      lev++;
      writeLine("");
      // maxid is the last index in nonApibObjects, so three objects give maxid="2".
      writeLine("<" + JAVA_OBJ_ELEMENT + " maxid=\"" + (nonApibObjects.length-1) + "\">");
      lev++;
      // Every collected object is serialised into one Java stream and dumped as decimal bytes; any
      // failure is only reported on stderr, and the java element is still closed.
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10000);
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        // Write the whole serialisable object array in one go.
        oos.writeObject( nonApibObjects );
        oos.flush();
        printByteArray(baos.toByteArray());

      } catch ( Exception ex ) {
        System.err.println( "writeObject: " + ex );
      }
      lev--;
      writeLine("</" + JAVA_OBJ_ELEMENT + ">");
      lev--;
    }
    // Each field emitted by sup.write is indented one level deeper than the enclosing tag.
    lev++;
    sup.write(this, val);

    lev--;
    if (top_level)
    {
      val = notifyWriteReplacer( val, true );
      putEndClass(typename, value_id);
    }
    else
    {
      putEndClass( BASE_ELEMENT, typename, value_id );
    }
  }
  ////////////////////////////////////////////////////////////////////////////
  // Number printing:
  ////////////////////////////////////////////////////////////////////////////

  void printByteArray(byte[] it)
  {
    int v;

    // The byte count goes on a line of its own before the data, so a reader knows how many values
    // follow.
    int len = it.length;
    writeLine(String.valueOf(len));
    for (int i = 0; i < len; i++)
    {
      // A line break is placed before indexes 15, 35, 55 and so on, so the first line holds 15
      // values and each later line holds 20.
      if (i % 20 == 15)
	      writeLine("");
      v = it[i];
      // The mask turns signed bytes into the range 0 to 255, so the byte -1 is written as 255.
      v &= 0xff;
      writeRaw(String.valueOf(v));
      writeRaw(" ");
    }
    writeLine("");
  }

  ////////////////////////////////////////////////////////////////////////////
  // Higher level data type writing. These are our write functions called
  // by a StreamerSupport for each field (after nextField).
  ////////////////////////////////////////////////////////////////////////////

  public void putBool(boolean val, int fieldidx, boolean def, StreamerSupport sup)
  {
    // Each primitive put method skips the field completely when it equals its default, unless
    // print_defaults is on.
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    // The boolean is written with a leading colon, as :true or :false.
    putField(sup, fieldidx, (val ? ":true" : ":false") ); 
  }

  public void putChar(char val, int fieldidx, char def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    // A char is written as lowercase hex of its code, so 'A' becomes 0x41.
    putField(sup, fieldidx, "0x" + Integer.toHexString( (int)val ) ); 
  }

  public void putByte(byte val, int fieldidx, byte def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putShort(short val, int fieldidx, short def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putInt(int val, int fieldidx, int def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putLong(long val, int fieldidx, long def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putString(String val, int fieldidx, String def, StreamerSupport sup)
  {
    // The reference check handles the case where both values are null, and the equals check below
    // handles equal strings held in different objects.
    if (print_defaults == false && val == def)
      return;
    if (print_defaults == false &&
        def != null && val != null && val.equals(def))
    {
      return;
    }
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx); 
    // A null string that is not skipped is written as a null element inside the field, which keeps
    // it distinct from an empty string.
    if (val == null)
      writeLine("<null/>");
    else
      writeEscaped( val );
    putFieldEnd(sup, fieldidx); 
  }

  public void putEnum(int val, int fieldidx, int def, StreamerSupport sup, EnumInfo info)
  {
    if (print_defaults == false && val == def)
      return;
    int i;
    // The value is looked up in info.values, and the name at the matching index in info.fields is
    // written; a value that is not found is reported and no field is written.
    for (i = 0; i < info.values.length; i++)
      if (val == info.values[i])
        break;
    if (i >= info.values.length)
    {
      error("Outputing an enum " + info.name + ":" + val + " illegal value");
      return;
    }
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, info.fields[i]); 
  }

  public void putFloat(float val, int fieldidx, float def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putDouble(double val, int fieldidx, double def, StreamerSupport sup)
  {
    if (print_defaults == false && val == def)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putField(sup, fieldidx, String.valueOf(val) ); 
  }

  public void putData(byte data[], int fieldidx, byte[] def, StreamerSupport sup)
  {
    // Written whenever data is non-null, because print_defaults and def are not consulted here.
    if (data == null)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx);
    printByteArray(data);
    putFieldEnd(sup, fieldidx);
  }

  public void putOther(Object o, int fieldidx, Object def, StreamerSupport sup)
  {
    if ( o == null )
      return;

    //first see if the non-apib object it wraps is APIB serialisable
    if ( o instanceof Base )
    {
      Base b = (Base)o;
      StreamerSupport sub_sup = b.getStreamer();

      // A Base whose streamer handles exactly this runtime class is written as a nested object; a
      // subclass falls through to the non-APIB path.
      if ( sub_sup != null && sub_sup.getStreamedType() == o.getClass() )
      {
        putObject( b, fieldidx, null, sup );
        return;
      }
    }

    if ( output_non_apib == false )
      return;
    //see if we know the index of the non-APIB object
    int serial_index = nonApibTracker.indexOf(o);
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx);

    // A non-APIB object that was never collected has no index, so an error is reported and a null
    // element is written in its place.
    if ( serial_index < 0 )
    {
      error("putOther: writing non-serialized java object ("+serial_index+")");
      writeRaw("<null/>");
    }
    else
    {
      writeLine("");
      writeLine("<" + JAVA_OBJ_ELEMENT + " ref=\"" + serial_index + "\"/>");
    }
    putFieldEnd(sup, fieldidx);
  }

  public void putObject(Base val, int fieldidx, Base def, StreamerSupport sup)
  {
    if (val == null)
      return;
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx); 
    // Nested objects pass serialise_needed as false, so only the outermost writeClass collects and
    // writes Java-serialised data.
    writeClass(val, val.getStreamer(), true, false);
    putFieldEnd(sup, fieldidx);
  }

  public void putAggregate(Base val[], int fieldidx, Base[] def, StreamerSupport sup)
  {
    if (val == null)
      return;
    // A null or empty array writes no field, so a reader cannot tell the two apart from a default.
    if (val.length == 0)
      return ;
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx);
    putListStart();

    // lid is a running list counter, used only for the optional list id comment.
    int list_id = lid ++;
    if ( output_id_comments && list_id >= 0 )
      writeRaw("<!-- " + LIST_ELEMENT + " #" + list_id + " -->");


    for (int i = 0; i < val.length; i++)
    {
      Base o = val[i];
      if (o != null)
      {
        writeClass(o, o.getStreamer(), true, false);
      }
      else
      {
        // A null element still produces a null element in the output, so element positions inside
        // the list are kept.
        writeClass(o, null, false, false);
      }
    }
    putListEnd(list_id);
    putFieldEnd(sup, fieldidx);
  }

  public void putAggregate(Aggregate val, int fieldidx, Aggregate def, StreamerSupport sup)
  {
    if (val == null)
      return;
    // A single Enumeration serves both as the emptiness test and as the loop; elements are cast to
    // Base, so any other element type throws ClassCastException.
    Enumeration e = val.elements();
    if (e.hasMoreElements() == false)
      return ;
    writeComment(sup.__field_comments[fieldidx]);
    putFieldStart(sup, fieldidx);
    putListStart();

    int list_id = lid ++;
    if ( output_id_comments )
      writeRaw("<!-- " + LIST_ELEMENT + " #" + list_id + " -->");

    while (e.hasMoreElements())
    {
      Base o = (Base)e.nextElement();

      if (o != null)
	      writeClass(o, o.getStreamer(), true, false);
      else
	      writeClass(o, null, false, false);
    }

    putListEnd(list_id);
    putFieldEnd(sup, fieldidx);
  }

  // Header utils:

  private void writeComment(String cmt)
  {
    if ( output_comments == false )
      return;
    if (cmt == null || cmt.length() == 0)
      return;
    int start = 0;
    int length;
    // A comment with no newline takes one line; otherwise each line before a newline gets a "  --
    // " prefix. For example, "a\nb" gives the lines <!--, "  -- a", "b" and -->.
    if (cmt.indexOf('\n', 0) < 0)
    {
      writeLine("<!-- " + cmt + " -->");
      return;
    }
    writeLine("<!--");
    length = cmt.length();
    while (true)
    {
      int i = cmt.indexOf('\n', start);
      if (i < 0)
      {
        // The empty writeRaw is there only to emit indentation before the last segment is written
        // straight to the stream.
        writeRaw( "" );
        stream.write(cmt, start, length - start);
        break;
      }
      writeRaw("  -- ");
      stream.write(cmt, start, i - start);
      writeLine("");
      start = i + 1;
    }
    writeLine("");
    writeLine("-->");
  }

  private void writeEscaped( String value )
  {
    char c;
    int length = value.length();

    for ( int i = 0; i < length; i++ )
    {
      // Only &, < and > are replaced; quotes pass through unchanged because the value is element
      // text, not an attribute.
      int inx = "&<>".indexOf( (c = value.charAt( i )) );
      if ( inx < 0 )
      {
        stream.print( c );
      }
      else
      {
        switch ( c )
        {
          case '&': stream.print( "&amp;" ); break;
          case '<': stream.print( "&lt;" ); break;
          case '>': stream.print( "&gt;" ); break;
        }
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Reset and constructors.
  ////////////////////////////////////////////////////////////////////////////

  public void reset( MemoryBuffer p_buffer )
  {
    // Only a stream built around a MemoryBuffer can be reset; the writer is flushed and the byte
    // array cleared, so output starts empty again.
    if ( this.buffer == null )
    {
      throw new Error( "Can't reset an XMLOutStream that has a stream" );
    }
    this.buffer = p_buffer;
    stream.flush();
    barray.reset();
  }

  XMLOutStream( MemoryBuffer p_buf )
  {
    // Output collects in a byte array with an initial capacity of 2000 bytes; the chained
    // constructor has already set ostream, which is why the cast to ByteArrayOutputStream holds.
    this( new ByteArrayOutputStream( 2000 ) );
    buffer = p_buf;
    barray = (ByteArrayOutputStream)ostream;
  }
    
  public XMLOutStream(OutputStream outs)
  {
    // ostream is set only after the chained constructor returns, so the prelude has already been
    // passed to the PrintWriter.
    this(new PrintWriter(outs));
    ostream = outs;
  }

  public XMLOutStream(PrintWriter out)
  {
    // Check whether verbose XML printing turned on
    String val = System.getProperties().getProperty("APIB.verboseXML", "no");
    String val2 = System.getProperties().getProperty("JACOB.verboseXML", "no");
    // Verbose mode turns on comments and id comments together; yes or true under either prefix is
    // enough.
    if ( val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") ||
         val2.equalsIgnoreCase("true") || val2.equalsIgnoreCase("yes") )
    {
      verbose_tags = true;
      output_comments = true;
      output_id_comments = true;
    }

    // Check whether default values should be printed
    val = System.getProperties().getProperty("APIB.printDefaults", "no");
    val2 = System.getProperties().getProperty("JACOB.printDefaults", "no");
    if ( val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") ||
         val2.equalsIgnoreCase("true") || val2.equalsIgnoreCase("yes") )
    {
      print_defaults = true;
    }

    // Check whether default values should be printed
    val = System.getProperties().getProperty("APIB.outputDefaults", "no");
    val2 = System.getProperties().getProperty("JACOB.outputDefaults", "no");
    if ( val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") ||
         val2.equalsIgnoreCase("true") || val2.equalsIgnoreCase("yes") )
    {
      print_defaults = true;
    }

    // Check whether ids should be output
    val = System.getProperties().getProperty("APIB.outputRefs", "yes");
    val2 = System.getProperties().getProperty("JACOB.outputRefs", "yes");
    if ( val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") ||
         val2.equalsIgnoreCase("false") || val2.equalsIgnoreCase("no") )
    {
      output_ids = false;
    }

    // Check whether base classes should be output
    val = System.getProperties().getProperty("APIB.outputBaseClasses", "yes");
    val2 = System.getProperties().getProperty("JACOB.outputBaseClasses", "yes");
    if ( val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") ||
         val2.equalsIgnoreCase("false") || val2.equalsIgnoreCase("no") )
    {
      output_baseclasses = false;
    }

    // stream must be set before prelude, because every write goes through it.
    stream = out;
    prelude();
  }

  /**
   * This flag is static, so it is shared by every XMLOutStream instance rather than held per
   * stream.
   */
  private static boolean atLineStart = true;

  private void writeRaw( String value )
  {
    if ( atLineStart )
      indent();
    stream.print( value );
    atLineStart = false;
  }

  private void writeLine( String value )
  {
    // An empty line is never indented, so blank separator lines carry no trailing whitespace.
    if ( atLineStart && value.length() > 0 )
      indent();
    stream.println( value );
    atLineStart = true;
  }
}
