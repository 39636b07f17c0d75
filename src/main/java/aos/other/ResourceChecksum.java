package aos.other;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

/** Class to check the checksum of a resource.  
 *  Takes in a string which is the name of the resource.
 */

public class ResourceChecksum implements Checksummable
{
	String     resourceName;
	Checksum   checksum;
	byte[]     data;
	
	/** Checks the checksum value using zip.checksum.  
	*	Checksum can be passed as parameter.  CRC32 is default.
	*/
	public ResourceChecksum(String name, Checksum aChecksum)
	{
		resourceName = name;
		
		checksum = (aChecksum == null) ? new CRC32() : aChecksum;
		
		try
		{
			data = ResourceFile.loadBytes(name);
		}
		catch(RuntimeException re)
		{
			System.err.println("** Problem finding "+name+" **");
			// A missing resource fails the monitor immediately, and the checker is still
			// registered below.
			LicenceManager.failExpired();
		}
		
		LicenceManager.registerChecker(this);
	}
	
	/** Checks the data's checksum using CRC32.
	*/
	public ResourceChecksum(String filename)
	{
		this(filename, new CRC32());
	}
	
	/** Feeds the resource data into the checksum and folds the result
	 *  into the context.
	 */
	public void updateChecksum(LicenseChecker ctx, boolean verifyKey)
	{
		// Each byte advances the context state once, so the step count equals the resource length.
		for(int z=0; z<data.length; z++)
		{
			ctx.keyStream.next();	
			checksum.update(data[z]);
		}
	
		// The CRC is XORed in, so the order in which checkers run does not change the accumulated
		// value.
		ctx.accumulated ^= checksum.getValue();
		if(verifyKey)
		{
			// After a verifyKey update the data is dropped, so this object can be updated only
			// once. Otherwise a fresh CRC32 sums the same bytes from zero next time.
			checksum = null;
			data     = null;
		}
		else
		{
			checksum = new CRC32();
		}
	}

}
