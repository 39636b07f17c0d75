/*
 * Reads one Base object from a string or a named file, through an InStream built on a TypeDict.
 * The static methods all act on the shared default_reader, so setDict and initialize change what
 * read uses. read returns null while reading is disabled, and setEnabled returns the previous flag
 * so a caller can restore it.
 */
package aos.apib;

import java.io.StringBufferInputStream;

public class JacobReader
{
  TypeDict dict;
  public static JacobReader default_reader = new JacobReader(new TypeDict());
  public static boolean enabled = true;
  
  
  public JacobReader(TypeDict dict) 
  {
      this.dict = dict;
  }
  
  static public void setDict(TypeDict d) {
	  default_reader.dict = d;      
  }

  static public void initialize(String path) 
  {
      default_reader.dict.initialize(path);
  }
  
  static public Base read(String buf) 
  {
      if (!enabled) return null;
      return default_reader.readFromString(buf);
  }
  
  static public boolean setEnabled(boolean isEnabled)
  {
      boolean oldEnabled = enabled;
      enabled = isEnabled;
      return oldEnabled;
  }
  public Base readFromString(String str)
    { Base b;
      // Without a dictionary, both readers return null.
      if (dict == null) return null;
      // StringBufferInputStream takes only the low eight bits of each character.
      InStream is = InStream.open(new java.io.StringBufferInputStream(str),dict);
      b = is.readObject();
      is.close();
      return b;
    }
	
  public Base readFromFile(String str)
    { Base b;
      if (dict == null) return null;
      InStream is = InStream.open(str,dict);
      b = is.readObject();
      is.close();
      return b;
    }
}
