package aos.other;

import aos.dci.Packet;

/**
 * Represents an incoming message.  This may be composed of
 * several fragments.
 */
public class Message2
{
	/** The port this message was recieved on. */
	protected Transport.InetPortService port;
	protected Packet packet;

	public static class MultiPacket extends Message2
	{
		private Packet	[] fragments;
		private int fragmentCount;
		private int receivedCount;
		private int totalSize;
		private boolean firstReceived = false;

		MultiPacket(Transport.InetPortService port,
						 		Packet packet)
		{
			// No assembled packet exists yet; assemble() builds and caches it once every fragment
			// has arrived.
			this.packet = null;
			this.port = port;
			int lastIndex = packet.getLastFragmentIndex();
			if (lastIndex < 0)
			{
				throw new IllegalArgumentException(
					"Invalid last fragment index: " + lastIndex);
			}
			// A last fragment index of n gives n+1 slots, addressed by getFragmentIndex().
			fragments = new Packet[lastIndex+1];
			fragmentCount = lastIndex+1;
			receivedCount = 0;
			totalSize = 0;
			addFragment2(packet);
		}
	
		public boolean hasFirstFragment() { return firstReceived; }
		
		public int getFragmentCount()     { return fragmentCount; }
	
		/**
		 * Return packet we have now or set up with new stuff.
		 */
		public Packet assemble()
		{
			// Once built, the assembled packet is returned on every later call.
			if (packet != null)
			{
				return packet;
			}
			else if (receivedCount != fragmentCount)
			{
				return null;
			}
			else
			{
				// Assemble data of all fragments into one packet.
				byte[] data = new byte[totalSize];
	
				// Fragments are joined in index order. For example, lengths 3 and 5 give an 8-byte
				// packet with the second fragment copied at offset 3.
				int copiedBytes = 0;
				for (int i=0; i<fragmentCount; i++)
				{
					Packet fragment = fragments[i];
					System.arraycopy((byte[])fragment.getData(),
									0,data, 
									copiedBytes, 
									fragment.getLength());
					copiedBytes += fragment.getLength();
				}
				packet = new Packet(data,totalSize);
				return packet;
			}
		}
		
		/**
		 * Add packet to existing packet for latter assembly.
		 */
		public void addFragment2(Packet packet)
		{
			int frag = packet.getFragmentIndex();
			int size = packet.getLength();
			// Out-of-range and repeated fragment indices are ignored. This way receivedCount
			// counts distinct slots and equals fragmentCount only when all are filled.
			if (frag < 0 || frag >= fragments.length || fragments[frag] != null)
			{
				return;
			}
			fragments[frag] = packet;
			receivedCount += 1;
			totalSize += size;
			if (frag == 0) { firstReceived = true; }
		}
		
	}

	Message2()
	{
	}	
	
	
	Message2(Transport.InetPortService port, 
						 		Packet packet)
	{
		this.packet = packet;
		this.port = port;
	}

	/**
	 * A single-packet message is always complete.
	 */
	public boolean hasFirstFragment() { return true; }
	
	public int getFragmentCount()     { return 1; }
	
	/**
	 * Return packet we have now or set up with new stuff.
	 */
	public Packet assemble()
		{
		return packet;
		}
		
	/**
	 * Add packet to existing packet for latter assembly.
	 */
	public void addFragment2(Packet packet)
	{
		// A single packet cannot take fragments; the call is reported with a stack trace and the
		// packet is left unchanged.
		System.err.println("addFragment() called on a single-packet message!");
		Thread.dumpStack();
	}
	
}
