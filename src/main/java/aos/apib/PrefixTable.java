package aos.apib;

/**
 * Utility class intended to match longest prefix of a character
 * sequence to identify tokens.
 *
 */
class PrefixTable {
/**
  * constructor, build array of PrefixEntry arrays
  */
PrefixTable (String[] keywords) {
  int i;
  for (i = 0; i < keywords.length; i++) {
    // The keyword's array position becomes its id.
    insert(keywords[i], i);
  }
}

/**
  * Entry array (hash with per-character bins)
  */
PrefixEntry[] buckets = new PrefixEntry[256];

/**
  * insert string into table
  */
void insert (String str, int id) {
  // Bucket is chosen by the low 8 bits of the first character, signed; characters 128-255 give a
  // negative index and throw. An empty keyword throws here.
  int ix = (byte)(str.charAt(0));
  buckets[ix] = insertSorted(new PrefixEntry(str, id), buckets[ix]);
}

/**
  * insert into list in order of longest to shortest string
  */
PrefixEntry insertSorted (PrefixEntry curr, PrefixEntry curr_list) {
  if (curr_list == null) {
    return curr;
  } else if (curr.text.length() > curr_list.text.length()) {
    curr.next = curr_list;
    return curr;
  } else {
    curr_list.next = insertSorted(curr, curr_list.next);
    return curr_list;
  }
}
 

} // class PrefixTable
