package aos.apib;

/**
 * Private entry class which is used by NameTable
 */
class NameEntry {
public int index;
public String name;
NameEntry next;
}
