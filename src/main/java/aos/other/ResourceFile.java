package aos.other;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Checksum;

/*
 * Represents applicable resources on which our integrity depends.
 */
public class ResourceFile implements Checksummable
{
   String            name = null;
   byte[]            data = null;

   public static void load(String file)
   {
      loadLines(file,null);
   }
   
   /**
    * Feeds each line of the resource, with chk, to a new ResourceChecksum; load passes a null chk.
    * A missing resource is treated like a read error: it is reported and
    * LicenceManager.failExpired is called.
    */
   static void loadLines(String resource, Checksum chk)
   {
      // load lines
      try
      {
         String   line;
         InputStream is = ClassPathEntry.openResource(resource);
         if(is == null){
            throw new IOException(resource);
         }
         // use a ResourceReader and a while loop to load each line
         BufferedReader r = new BufferedReader(new InputStreamReader(is));
         do
         {
            line  = r.readLine();
            if (line == null) break;   // finished

            // Built only for what its constructor does with the line; the object is not kept.
            ResourceChecksum  rc  = new ResourceChecksum(line,chk);
         } while (true);
         
         r.close();
      }
      catch (java.io.IOException e)
      {
         e.printStackTrace();
         System.err.println(e);
         System.err.println("** Problem with "+resource+".");
         LicenceManager.failExpired();
      }
   }
   
   /**
    * read all bytes from stream
    */
   static byte[] readAllBytes(InputStream is) throws Exception
   {
      if(is == null){
         throw new IOException("null InputStream");
      }
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] bytes = new byte[1024];
      byte[] buf = new byte[0];
      int nread;
      // Stops at the first read that returns 0 or less. Each chunk is appended by copying into a
      // larger array, e.g. 2500 bytes yields arrays of 1024, 2048 and 2500.
      while( (nread = bis.read(bytes, 0, 1024)) > 0 ){
         byte[] buf2 = new byte[buf.length + nread];
         System.arraycopy(buf, 0, buf2, 0, buf.length);
         System.arraycopy(bytes, 0, buf2, buf.length, nread);
         buf = buf2;
      }
      //buf now contains all the bytes of the input stream
      bis.close();
      return buf;
   }
   
   /**
    * On any failure it calls failExpired and returns an empty array, never null.
    */
   static byte[] loadBytes(String resource)
   {
      // Logs the resource name only while checkedFlag is set.
      if (LicenceManager.checkedFlag)
      System.err.println("loading "+resource);
      
      try{
         return readAllBytes(ClassPathEntry.openResource(resource));
      }
      catch(Exception e){
         e.printStackTrace();
         System.err.println("Exception:"+e);
         System.err.println("** Problems with "+resource+" encountered **");
         LicenceManager.failExpired();
         return new byte[0];
      }
   }
   
   
   boolean  hasOwner = false;
   public   Object      owner = null;
   public   boolean     checked = false;

   public ResourceFile(Object owner, String name)
   {
      this.name   = name;
      this.owner  = owner;
      hasOwner    = (owner != null);
   }

   /**
    * Registers with the context before data is cleared. Only data is dropped; name and owner stay.
    */
   public void  updateChecksum(LicenseChecker ctx,boolean clean)
   {
      ctx.register(this);
      if (clean)
      {
         // we're done now, so clean up fields
         data = null;
      }
   }
}
