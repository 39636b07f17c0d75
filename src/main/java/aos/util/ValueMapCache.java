/*
 * Loads value-map tables from a path-separated list of entries, following Include records
 * recursively, then marks which assignments hold an unescaped "%{" placeholder. Each createMap
 * call turns the source hashtable into a canonical string of sorted key/value pairs, so maps with
 * the same entries share one cache entry whatever their insertion order. On a miss, buildMap
 * gathers assignments from every table whose conditions match, and the earliest table wins for
 * each name. All loading happens in the constructor, and the cache is guarded by synchronizing on
 * the instance.
 */
package aos.util;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ValueMapCache {
    // Sorted linked list of key names
    private class Key {
	String name;
	Key next;

	Key(String n) { name = n; }

	/**
	 * Returns the new head of the list, keeping ascending order; an equal name goes after this
	 * node.
	 */
	Key insert(Key other) {
	    if (other==null) return this;
	    if (other.name.compareTo(name)<0) {
		other.next = this;
		return other;
	    }
	    next = next==null ? other : next.insert(other);
	    return this;
	}
    }
    
    String path;

    Vector tables = new Vector();
    Hashtable cache = new Hashtable();

    public ValueMapCache() { 
	// With the empty default, the tokenizer yields no entries, so no tables load and every map is
	// empty.
	this(System.getProperty("aos.util.valuemap.path",""));
    }

    public ValueMapCache(String path) { 
	this.path = path; 
	loadTables();
    }

    private void loadTables() {
	// A null path leaves tables empty, so buildMap returns empty maps.
	if (path==null) return;
	TypeDict dict = new TypeDict();
	Init__valuemap.init(dict);
	
	readFiles(path, dict);
	prepareAssignments();
    }

    private void prepareAssignments() {
	Enumeration e = tables.elements();
	while (e.hasMoreElements()) {
	    ValueMapTable t = (ValueMapTable)e.nextElement();
	    if (t.assignments==null) continue;
	    for (int i=0; i<t.assignments.length; i++) {
		Tag tag = t.assignments[i];
		tag.needFormat = false;
		int q;
		String tail = tag.value;
		// Spot a "%{" that is not quoted with a leading % sign.
		q = tail.indexOf("%{");
		// For "a%{x}" the char before "%{" is 'a', so needFormat is set; for "%%{x}" the leading
		// '%' quotes it and the tail "{x}" has no further match.
		while (q>=0 && !tag.needFormat) {
		    if (q>0 && tail.charAt(q-1)=='%') {
			tail = tail.substring(q+1);
			q = tail.indexOf("%{");
			System.err.println("Continuing from " + tail);
		    } else {
			tag.needFormat = true;
		    }
		    q = tail.indexOf("%{");
		}
	    }
	}
    }

    /**
     * A failure on one entry is printed and skipped, so later entries still load; Include paths
     * are themselves separator lists read with the same dict.
     */
    private void readFiles(String path, TypeDict dict) {
	Base result;
        StringTokenizer tokens = new StringTokenizer(path,File.pathSeparator);

        while (tokens.hasMoreElements()) {
            String p = (String)tokens.nextToken();
            try {
                InStream inS = InStream.open(PathEntry.open(p), dict);

		while ((result=inS.readObject())!=null ) {
		    if (result instanceof ValueMapTable) 
			tables.addElement(result);
		    else if (result instanceof Include) 
			readFiles(((Include)result).path, dict);
		}
                inS.close();
            }catch (Exception e) {
                System.err.println("Failed to read ValueMap "+ p+" got " + e);
            }
        }
    }

    public ValueMap createMap(Hashtable src) {
	Key ktmp0 = null, ktmp2;
	ValueMap result;
	Enumeration e = src.keys();
	StringBuffer b = new StringBuffer(100);

	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    ktmp2 = new Key(key);
	    if (ktmp0==null) ktmp0 = ktmp2;
	    else ktmp0 = ktmp0.insert(ktmp2);
	}
	// Entries are appended with no gap between pairs, e.g. {b=2,a=1} gives "a:1b:2" with ':' as
	// separator.
	while (ktmp0!=null) {
	    b.append(ktmp0.name);
	    b.append(File.pathSeparator);
	    b.append(src.get(ktmp0.name));
	    ktmp0 = ktmp0.next;
	}
	String match = b.toString();
	synchronized(this) {
	    Object o = cache.get(match);
	    if (o==null) {
		// The stored table is shared by every later ValueMap for this key; each call still gets
		// its own ValueMap wrapper.
		Hashtable table = buildMap(src);
		cache.put(match, table);
		result = new ValueMap(table);
	    } else 
		result = new ValueMap((Hashtable)o);
	}
	return result;
    }

    Hashtable buildMap(Hashtable src) {
	Enumeration e = tables.elements();
	Hashtable result = new Hashtable();

	while (e.hasMoreElements()) {
	    ValueMapTable tab = (ValueMapTable)e.nextElement();
	    if (tab.assignments!=null && conditionsMatch(tab, src)) {
		for (int i=0; i<tab.assignments.length; i++) 
		    if (result.get(tab.assignments[i].name)==null) 
			result.put(tab.assignments[i].name, tab.assignments[i]);
	    }
	}
	return result;
    }

    /**
     * MustBe fails when the key is absent or differs ignoring case; MustNotBe fails only on a
     * case-insensitive match.
     */
    private boolean conditionsMatch(ValueMapTable tab, Hashtable src) {
	if (tab==null || tab.conditions==null) return true;
	for (int i=0; i<tab.conditions.length; i++) {
	    Condition c = tab.conditions[i];
	    Object o = src.get(c.name);
	    if (o==null) { 
		if (c.type==Type.MustBe) return false;
	    } else if (((String)o).equalsIgnoreCase(c.value)) {
		if (c.type==Type.MustNotBe) return false;
	    } else if (c.type==Type.MustBe) return false;
	}
	return true;
    }

    public static void main(String args[]) {
	ValueMapCache cache = new ValueMapCache("a.prop:b.prop");
	Hashtable h = new Hashtable();
	h.put("KJAS","KJAHSD"); h.put("kjas","kjahsd");h.put("assa", "ahsd");
	cache.createMap(h);
	h = new Hashtable();
	// Same entries in another insertion order, so this call builds the same match string as the
	// first and is served from the cache.
	h.put("kjas","kjahsd"); h.put("KJAS","KJAHSD");h.put("assa", "ahsd");
	cache.createMap(h);
    }

}
