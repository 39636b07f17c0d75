package aos.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
    A class to specify a resource path, which may either be a directory or
    a zip or jar file.

    <p>
    The variable <VAR>path</VAR> is the file or directory name.

    <p>
    The variable <VAR>zipFile</VAR> is the actual file opened
    only if a file name is given and if it is not a directory.

    <p>
    The variable <VAR>opened</VAR> is set to true after the zip file
    has been opened (or attempted to be opened) for the first time.
    This permits us to only open the zip files once rather than upon
    each access.
*/

public class PathEntry {

    static PathEntry[] entries  = null;

    /**
     * Synchronized with the null check so that concurrent callers build the entry list only once.
     */
    private static synchronized void initClassPath() {
        if (entries != null) return;
        String class_path = System.getProperty("java.class.path");
        String boot_path  = System.getProperty("sun.boot.class.path");
        // Boot class path entries are searched after the user class path.
        if (boot_path != null && boot_path.length() > 0)
            class_path = class_path + File.pathSeparatorChar + boot_path;
        String[] paths = split(class_path, File.pathSeparatorChar);
        entries = new PathEntry[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // split never returns null elements, so this default to the current directory is never
            // taken.
            if (paths[i] == null) paths[i] = ".";
            entries[i] = new PathEntry(paths[i]);
        }
        addExtDirs();
    }

    /**
     * Copies the array on every call, keeping prior entries first so search order is preserved.
     */
    private static void addEntry(final String name) {
        int numentries = entries == null ? 0 : entries.length;
        PathEntry[] newentries = new PathEntry[numentries+1];
        for (int i = 0; i < numentries; i++) newentries[i] = entries[i];
        newentries[numentries] = new PathEntry(name);
        entries = newentries;
    }

    private static void addExtDirs() {
        String exts = System.getProperty("java.ext.dirs");
        if (exts == null || exts.length() == 0) return;
        String ext = null;
        while (exts != null) {
            int pos = exts.indexOf(File.pathSeparatorChar);
            // A separator at position 0 is not split on, so the whole remaining string is taken as
            // one directory.
            if (pos > 0) {
                ext = exts.substring(0, pos);
                exts = exts.substring(pos+1);
            } else {
                ext = exts;
                exts = null;
            }
            addDirEntries(ext);
        }
    }

    private static void addDirEntries(final String dirname) {
        File dir = new File(dirname);
        if (!dir.exists() || !dir.isDirectory()) return;
        String[] dirents = dir.list();
        if (dirents == null) return;
        for (int j = 0; j < dirents.length; j++) {
            String name = new File(dirents[j]).getName();
            // Skips names ending in a dot, such as the "." and ".." directory entries.
            if (name.endsWith(".")) continue;
            addEntry(dirname + File.separator + name);
        }
    }

    /** Opens a resource file based on the classloader or something. */
    public static InputStream open(String name)
    throws IOException {
        return open(name, true);
    }

    /**
     * Opens a resource from the path entries or the class loader.
     * If neither has it, the name is opened as a plain file when
     * <code>fallbackToFile</code> is set; otherwise a
     * FileNotFoundException is thrown.
     */
    public static InputStream open(final String name,
				   final boolean fallbackToFile)
        throws IOException {
        InputStream in = null;
        initClassPath();
        // Entries are tried in class path order, so the first match wins.
        for (int i = 0; i < entries.length; i++) {
            in = entries[i].openEntry(name);
            if (in != null) return in;
        }

        ClassLoader cl = null;
        // Every path entry holds a PathEntry, so the loader comes from this class.
        if (entries[0] != null) {
            cl = entries[0].getClass().getClassLoader();
        } else {
            cl = new PathEntry(".").getClass().getClassLoader();
        }
        in = openFromLoader(name, cl);
        if (in != null) return in;
        if (fallbackToFile) return new FileInputStream(name);
        throw new FileNotFoundException(name);
    }

    // Tries the resource name as given, then with backslashes instead of slashes.
    private static synchronized InputStream openFromLoader(String path, ClassLoader cl)
        throws IOException {
        if (cl == null) return null;
        // If the name is not found with forward slashes, it is tried again with backslashes.
        InputStream in = cl.getResourceAsStream(path);
        if (in != null) return in;
        in = cl.getResourceAsStream(path.replace('/', '\\'));
        if (in != null) return in;
        return null;
    }


    /** Returns true if the resource exists. */
    public static boolean exists(String name) {
        initClassPath();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].hasEntry(name)) return true;
        }
        // finally, the file
        return (new File(name).isFile());
    }


    /**
     * Always returns one more element than there are separators; null input gives a single empty
     * string, and empty segments stay as "".
     */
    protected static String[] split(String s, char c) {
        int len = 1;
        if (s != null) {
            int pos = 0;
            while ((pos = s.indexOf(c, pos)) != -1) { len++; pos++; }
        }
        String[] result = new String[len];
        if (s != null) {
            int k = 0;
            int pos = 0;
            int last = 0;
            while ((pos = s.indexOf(c, pos)) != -1) {
                result[k++] = s.substring(last, pos);
                last = ++pos;
            }
            result[k] = s.substring(last);
        } else {
            result[0] = "";
        }
        return result;
    }

    public static byte[] loadObject(InputStream in) throws IOException {
        if (in == null) throw new IOException("null InputStream");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads until end of stream; the stream is then closed, but a NoCloseInputStream ignores
        // the close.
        while ((len = in.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    public static byte[] loadObject(String objectfile) throws IOException {
        return loadObject(open(objectfile));
    }


    String path;
    ZipFile zipFile;

    /** Constructor. */
    PathEntry(String path) {
        this.path = path;
    }

    /** Whether or not the zip file has been opened. */
    boolean opened = false;

    /**
     * Opens the named resource in this path entry, or returns null
     * if it is not there.
     */
    private synchronized InputStream openEntry(String name)
        throws IOException {

        // Opening is attempted only once; a file that is not a valid zip is afterwards treated
        // like a directory.
        if (!opened) {
            File path_file = new File(path);
            if (path_file.isFile()) {
                try {
                    this.zipFile = new ZipFile(path_file);
                } catch (ZipException ex) {
                    this.zipFile = null;
                } catch (IOException ex) {
                    this.zipFile = null;
                }
            }
            opened = true;
        }
        if (this.zipFile != null) {
            // Zip entry names use forward slashes, so backslashes are converted first.
            ZipEntry entry = zipFile.getEntry(name.replace('\\', '/'));
            if (entry != null) {
                // Wrapped so callers closing the stream do not affect the shared zip file.
                return new NoCloseInputStream(zipFile.getInputStream(entry),
					      entry.getCompressedSize());
            }
        } else {
            // try to open the raw file on the file system
            File f = new File(path + File.separator + name);
            if (f.isFile()) return new FileInputStream(f);
            // try with other path separator
            name = name.replace('/', '\\');
            f = new File(path + File.separator + name);
            if (f.isFile()) return new FileInputStream(f);
        }
        return null;
    }

    /** Returns true if the named resource is in this path entry. */
    private synchronized boolean hasEntry(String name) {

        if (!opened) {
            File path_file = new File(path);
            if (path_file.isFile()) {
                try {
                    this.zipFile = new ZipFile(path_file);
                } catch (ZipException ex) {
                    this.zipFile = null;
                } catch (IOException ex) {
                    this.zipFile = null;
                }
            }
            opened = true;
        }

        if (this.zipFile != null) {
            // Unlike openEntry, the name is looked up without converting backslashes.
            if (zipFile.getEntry(name) != null) return true;
        } else {
            // first try the raw file on the file system
            if ((new File(path + File.separator + name)).isFile()) return true;
            // try with other path separator
            name = name.replace('/', '\\');
            if ((new File(path + File.separator + name)).isFile()) return true;
        }
        return false;
    }

}
