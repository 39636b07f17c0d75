/*
 * Extends Properties to tie a property table to a file under the user's home directory and to
 * mirror its entries into the JVM system properties. load() reads the file and copies over entries
 * not yet set as system properties, and setProperty() writes to both tables. The getProperty()
 * methods read only from system properties, and save() and store() write this table back to the
 * file, with I/O failures ignored.
 */
package aos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class ConfigurationFile extends java.util.Properties {
   protected String fileName;
   protected String header;

   public ConfigurationFile () {
   }

   public ConfigurationFile (String name) {
      this (name, null);
   }

   public ConfigurationFile (String name, String header) {
      setFileName (name);
      this.header = header;
   }

   public void setFileName (String name) {
      // leave absolute names alone
      if (name.startsWith(File.separator)) {
         fileName = name;
         return;
      }

      try {
         String home = System.getProperty("user.home");
         // Example: "test.properties" with user.home at /home/u becomes /home/u/test.properties; a
         // name starting with the separator is kept unchanged.
         fileName = home + File.separator + name;
      } catch (RuntimeException e) {
         // can't read user.home; fall back to the relative path
         fileName = name;
      }
   }

   public String getFileName () {
      return fileName;
   }

   /**
    * Load the file and merge with SystemProperties.
    */
   public void load () {
     try {
       FileInputStream fis = new FileInputStream(fileName);
       load(fis);
       fis.close();
       // Merging runs only if the file was read and closed without an exception.
       mergeWithSystemProperties ();
     } catch (Exception ex) {
       // ignored; keep the properties loaded so far
     }
   }

   public void mergeWithSystemProperties () {
     Enumeration names = propertyNames();
     while (names.hasMoreElements()) {
       String propName = (String)names.nextElement();
       // Existing system properties take precedence: a key already set there keeps its value.
       if (System.getProperty(propName) == null) {
         System.getProperties().put(propName, super.getProperty(propName));
       }
     }
   }

   /**
    * Save to the file. Continue working locally if there is
    * a problem.
    */
   public void save () {
     try {
       FileOutputStream fos = new FileOutputStream(fileName);
       save(fos, header);
       fos.close();
     } catch (IOException e) {
       // ignored
     }
   }

   /**
    * Same as save().
    */
   public void store() {
     save();
   }

   public String getProperty (String name, String def) {
      // Reads the system properties, not this table, so a value from the file shows only after
      // load() merged it or setProperty() set it.
      return System.getProperty (name, def);
   }

   public String getProperty (String name) {
      return System.getProperty (name);
   }

   public Object setProperty (String name, String value) {
      System.getProperties().put (name, value);
      // Returns the previous value held in this table, which may differ from the system property
      // that was just replaced.
      return super.put (name, value);
   }

   public static void main (String[] args) {
      ConfigurationFile file = new ConfigurationFile ("test.properties", 
                                                "Config Test");
      file.load();
      System.out.println ("test1.test2 = "+file.getProperty("test1.test2"));
      file.setProperty ("test1.test2", "testing 1 2 3");
      System.out.println ("test1.test2 = "+file.getProperty("test1.test2"));
      file.store ();
   }
}
