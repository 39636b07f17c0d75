package aos.apib;

/**
 * Private entry class which is used by PrefixTable
 */
class PrefixEntry {
PrefixEntry next;
int id;
String text;

/**
 * Starts unlinked; PrefixTable.insertSorted sets next.
 */
PrefixEntry (String text, int id) {
  this.text = text;
  this.id = id;
  this.next = null;
}
}
