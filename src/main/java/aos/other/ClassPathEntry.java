/*
 * Finds and opens named resources by searching a process-wide list of class path locations, each
 * either a zip archive or a directory. The static list is built on first use from the class path,
 * the boot class path and the files in each extension directory. openResource asks each entry in
 * list order and falls back to the class loader of this class when none has the resource. Each
 * entry probes its path as a zip file once and remembers the outcome. deserialize reads one
 * serialized object from a resource through a ShuffledInputStream built with a caller-supplied
 * key.
 */
package aos.other;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ClassPathEntry {

	String			path;
	ZipFile		zipFile;

	/**
	 * Stays null until initEntries first runs; addEntry then replaces it with a copy one element
	 * longer.
	 */
	static ClassPathEntry[]	entries = null;

	private static synchronized void initEntries()
	 {
	  // The null check is repeated inside the synchronized method so that concurrent first callers
	  // build the list only once.
	  if (entries != null) { return; }
	  String pathStr = System.getProperty("java.class.path");
	  String bootPath = System.getProperty("sun.boot.class.path");
	  // Boot class path entries are appended after the application class path, so an application
	  // resource of the same name is found first.
	  if (bootPath != null && bootPath.length() > 0)
	   { pathStr += File.pathSeparatorChar + bootPath; }
	  
	  String[] pathEntries = splitPath(pathStr, File.pathSeparatorChar);
	  entries = new ClassPathEntry[pathEntries.length];
	  for (int i = 0; i < pathEntries.length; i++)
	   { if (pathEntries[i] == null) { pathEntries[i] = "."; }
		entries[i] = new ClassPathEntry(pathEntries[i]);
		}
      addExtensionEntries();
	  }

   private static void addEntry(String nuEntry)
   { int currLength=(entries==null)?0:entries.length;
     ClassPathEntry[] newEntries=new ClassPathEntry[currLength+1];
     for (int i=0;i<currLength;++i) // entries is never null here
     { newEntries[i]=entries[i]; }
     newEntries[currLength]=new ClassPathEntry(nuEntry);
     entries=newEntries;
     }

   private static void addExtensionEntries()
   { String extpath=System.getProperty("java.ext.dirs");
     if (extpath==null||extpath.length()==0) return;
     // Takes one segment per pass; a separator at position 0 is not a split point, so the whole
     // remaining string is then used as one directory.
     while (extpath!=null)
     { int pos=extpath.indexOf(File.pathSeparatorChar);
       String firstdir=null;
       if (pos>0)
       { firstdir=extpath.substring(0,pos);
         extpath=extpath.substring(pos+1);
         }
       else
       { firstdir=extpath;
         extpath=null;
         }
       addExtensionDir(firstdir);
       }
     }

   private static void addExtensionDir(String dir)
   { File d=new File(dir);
     if (!d.exists()||!d.isDirectory()) return;
     // File.list returns null when the directory cannot be read.
     String[] found=d.list();
     if (found==null) return;
     for (int i=0;i<found.length;++i)
     { File f=new File(found[i]);
       String fname=f.getName();
       // Names ending in a dot are skipped; every other name, file or subdirectory, becomes its
       // own entry.
       if (fname.endsWith("."))
       { continue;
	     }
       addEntry(dir+File.separator+fname);
       }
     }

	public static InputStream openResource(String name) throws IOException
	 {
	  if (entries == null) { initEntries(); }
	  for (int i = 0; i < entries.length; i++)
	   { InputStream is = entries[i].openEntry(name);
		if (is != null) { return is; }
		}
	  // Both branches yield the loader that loaded this class.
	  ClassLoader cl = null;
	  if (entries[0]!=null)
	   { cl  = entries[0].getClass().getClassLoader();
		}
	  else
	   { cl = new ClassPathEntry(".").getClass().getClassLoader();
		}
	  InputStream loaded = loadFromLoader(name, cl);
	  if (loaded != null) { return loaded; }
	  throw new FileNotFoundException(name);
	  }

    /**
     * Keeps empty segments: "a::b" split on ':' gives {"a","","b"}, "a:" gives {"a",""}, and both
     * "" and a null path give {""}.
     */
    public static String[] splitPath(String path, char separator)
     {
      int count = 1, idx = 0;
      if (path != null)
       { while ((idx = path.indexOf(separator, idx)) != -1)
          { idx++; count += 1; }
        }
      String[] result = new String[count];
      idx = 0; int start = 0, index = 0;
      if (path != null)
       { while ((idx = path.indexOf(separator, idx)) != -1)
          { result[index++] = path.substring(start, idx);
            start = ++idx;
            }
          result[index] = path.substring(start);
         }
       else
        { result[0] = ""; }
      return result;
      }

	/**
	 * The caller casts the result; any open, key or decoding failure propagates as an exception.
	 */
	static Object deserialize(String entryName, long key) throws Exception
	 { ShuffledInputStream input = new ShuffledInputStream(openResource(entryName),
	   key, false);
	  return new ObjectInputStream(new BufferedInputStream(input))
	   .readObject(); }

	/**
	 * Set after the first probe, so the zip check runs at most once per entry; zipFile stays null
	 * for directories and unreadable archives.
	 */
	boolean zipChecked = false;

	ClassPathEntry(String p) { path = p; }

	private synchronized InputStream openEntry(String name)
	throws IOException
	 {
	  getClass().getClassLoader();
	  if (!zipChecked)
	   { File f = new File(path);
		// Only a regular file is tried as an archive, and a failed open leaves the entry treated
		// as a directory.
		if (f.isFile())
		 { try { zipFile = new ZipFile(f); }
		  catch (ZipException ze) { zipFile = null; }
		  catch (IOException ioe) { zipFile = null; }
		  }
		zipChecked = true;
		}
	  if (zipFile != null)
	   { ZipEntry z = zipFile.getEntry(name.replace('\\','/'));
		if (z != null)
		 { return new LimitedInputStream(zipFile.getInputStream(z)
		   , z.getCompressedSize()); }
		}
	   else
	   { File f = new File(path + File.separator + name);
		if (f.isFile()) { return new FileInputStream(f); }
		// Second attempt with forward slashes turned into backslashes.
		name = name.replace('/','\\');
		f = new File(path + File.separator + name);
		if (f.isFile()) { return new FileInputStream(f); }
		}
	  return null;
	  }
/**
 * Tries the name as given, then with forward slashes replaced by backslashes; a null loader or two
 * misses give null.
 */
private static synchronized InputStream loadFromLoader(String name,
 ClassLoader loader) throws IOException
 {
  if (loader==null) return null;
  InputStream resource=loader.getResourceAsStream(name);
  if (resource!=null) return resource;
  name=name.replace('/','\\');

  resource=loader.getResourceAsStream(name);
  if (resource!=null) return resource;
  return null;
  }

	/**
	 * Shares the zip probe and zipChecked with openEntry but only tests presence, and looks up zip
	 * entries with the name unchanged.
	 */
	private synchronized boolean hasEntry(String name)
	 {
	  if (!zipChecked)
	   { File f = new File(path);
		if (f.isFile())
		 { try { zipFile = new ZipFile(f); }
		  catch (ZipException ze) { zipFile = null; }
		  catch (IOException ioe) { zipFile = null; }
		  }
		zipChecked = true;
		}
	  if (zipFile != null)
	   { if (zipFile.getEntry(name) != null) { return true; } }
	  else
	   { if ((new File(path + File.separator + name)).isFile()) { return true; }
		name = name.replace('/','\\');
		if ((new File(path + File.separator + name)).isFile()) { return true; }
		}
	  return false;
	  }
}
