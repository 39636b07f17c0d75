/*
 * Maps between an enum's field names, optional display names, int values and icons, held in
 * parallel arrays indexed alike. Lookups scan the arrays, and for enums of more than 20 fields
 * first build a hash once and try it before scanning.
 */
package aos.apib;

import java.util.Hashtable;

public class EnumInfo { // Contains info for Enums
  public String title;
  public String name;
  public String[] fields;
  public String[] names;
  public String[] icons;
  public int[]    values;
  // lookup caches, built for larger enums
  public Hashtable fieldsHash;  // name->index
  public Hashtable valuesHash;  // value->index
  
  /**
   * Registers the new instance in StreamerSupport.all_enums under its name; names and icons are
   * set separately.
   */
  public EnumInfo(String name, String[]fields, int[] values) {
     this.name   = name;     this.fields = fields;
     this.values = values;
     StreamerSupport.all_enums.put(name, this);
  }
  
  /**
   * Returns the index whose field or display name matches label regardless of case, or -1. The
   * hash holds field names as given and display names in upper case, so a miss there falls to the
   * case-insensitive scan, which also finds names set after the hash was built.
   */
  public int findIndex(String label) {
      // use hash for anything of non-trivial size
      if (fieldsHash == null && fields.length > 20) {
	fieldsHash = new Hashtable();
	for (int i = 0; i < fields.length; i++) {
	   Integer ix = new Integer(i);
	   fieldsHash.put(fields[i], ix);
	   if (names != null && names[i] != null)
	     fieldsHash.put(names[i].toUpperCase(), ix);
	}
      }
      if (fieldsHash != null) {
          Object x = fieldsHash.get(label);
	  if (x == null) x = fieldsHash.get(label.toUpperCase());
	  if (x != null) return ((Integer)x).intValue();
      }
      for (int i = 0; i < fields.length; i++)
        if (label.equalsIgnoreCase(fields[i])) return i;
        else if (names != null && names[i] != null && label.equalsIgnoreCase(names[i])) return i;
      return -1;
  }
  
  /**
   * Returns the index of value, or -1; with duplicate values the hash keeps the last index while
   * the scan finds the first.
   */
  int indexOfValue(int value) {
      // use hash for anything of non-trivial size
      if (valuesHash == null && fields.length > 20) {
	valuesHash = new Hashtable();
	for (int i = 0; i < fields.length; i++) {
	  Integer v = new Integer(values[i]);
	  Integer ix = new Integer(i);
	  valuesHash.put(v, ix);
       }
      }
      if (valuesHash != null) {
        Integer n = new Integer(value);
	Object x = valuesHash.get(n);
	if (x != null) return ((Integer)x).intValue();
      }
      for (int i = 0; i < values.length; i++)
          if (value == values[i]) return i;
      return -1;
  }
  /**
   * Prefers the display name over the field name.
   */
  public String findLabelForIndex(int index)
       { if (names != null && names[index] != null) return names[index]; 
         return fields[index];
       }
  /**
   * Scans again when the index found does not hold value; returns "UNKNOWN" for a value not in the
   * list.
   */
  public String findLabel(int value) {
      int index = indexOfValue(value);
      if (index >= 0 && value == values[index]) 
          return findLabelForIndex(index);
      for (int i = 0; i < values.length; i++)
          if (value == values[i]) 
              return findLabelForIndex(i);
      return "UNKNOWN";
  }
  public String findIcon(int value) {
      int index = indexOfValue(value);
      if (index >= 0 && value == values[index]) return icons[index];
      return "UNKNOWN";
  }
  /**
   * Unknown labels give values[0]; e.g. fields {RED, GREEN} with values {1, 2} map "green" to 2
   * and "blue" to 1.
   */
  public int findValue(String label) {
        int index = findIndex(label);
	if (index >= 0) return values[index];
        for (int i = 0; i < fields.length; i++)
          if (label.equalsIgnoreCase(fields[i])) return values[i];
          else if (names != null && names[i] != null && label.equalsIgnoreCase(names[i])) return values[i];	
	return values[0]; // default to the first value
  }
} // end of EnumInfo
