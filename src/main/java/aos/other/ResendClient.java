/*
 * Retransmits one packet through a port until its time budget runs out or the timer is cancelled
 * or the client disposed. send() pushes the packet under the port's lock and schedules this object
 * on the shared timer; expired() charges the finished wait against the budget, lengthens the next
 * wait and calls send() again. A negative packet budget means no limit, with waits capped at the
 * short timeout; zero means no limit, with waits doubling past 24000.
 */
package aos.other;

import aos.dci.Address;
import aos.dci.MessageObserver;
import aos.dci.Portal;
import aos.dci.Packet;
import aos.util.Properties;
import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

class ResendClient implements TimerClient {

	private final static int ACK_TIMEOUT =
      Properties.getIntProperty("dci.ack.timeout", 750);
	private final static int SHORT_TIMEOUT =
      Properties.getIntProperty("dci.short.timeout", 5000);

	private Transport.InetPortService port;
	private Packet		  message;
	private MessageObserver	  observer;
	private int				  currentTimeout = ACK_TIMEOUT, budget;
	private boolean			  hasBudget = true, backoff = false;
	private boolean			  pending = false;
	private TimerHandle		  timerHandle;
	private int				  sentCount;
	private int				  retries;

	ResendClient(Transport.InetPortService port,
	 MessageObserver observer, Packet message)
	 {
	  // Budget 0 gives hasBudget and backoff both false, so the unbounded doubling branch in
	  // expired() applies.
	  int b = message.getBudget();
	  if (b<0)
	   { budget = 0; hasBudget = false; backoff = true; }
	  else
	   { backoff = hasBudget = (budget = b) != 0; }
	  this.port = port;
	  this.message = message;
	  this.observer = observer;
	  timerHandle = new TimerHandle();
	  }

	public Address getAddress() { return port; }

	public void cancelTimer()
	 {
	  if (timerHandle != null)
	   { RTClock.timer.cancel(timerHandle);
		 // A fresh handle lets the next schedule start from a handle that was never cancelled.
		 timerHandle = new TimerHandle();
		}
	  }

	public void reset()
	 { cancelTimer();
	  sentCount = 0;
	  currentTimeout = ACK_TIMEOUT;
	  }

	public void dispose()
	 {
	  Transport.InetPortService p = port;
	  if (p == null) { return; }
	  // Under the port's lock, so a resend running on the timer thread never sees the fields
	  // cleared halfway.
	  synchronized (p)
	   {
		if (timerHandle != null) { RTClock.timer.cancel(timerHandle); }
		observer = null; message = null; timerHandle = null; port = null;
		}
	  }

	public Packet getMessage() { return message; }
	public int getSentCount() { return sentCount; }

	public boolean isPending() { return pending; }
	public void setPending(boolean pending) { this.pending = pending; }

	public long getSendTime() { return message.getSendTime(); }

	public long getDeadline()
	 { return message.getSendTime() + message.getTimeout(); }

	public long getSequence() { return message.getMsgId(); }

	public int getMaxAttempts() { return message.getTimeout() + 1; }

	public Object getData() { return message.getPayload(); }

	public void setData(Object data) { message.setPayload(data); }

	public int getRetries() { return retries; }

	public void incrementRetries() { retries++; }

	public void resetCounts() { retries = 0; sentCount = 0; }

	public MessageObserver getObserver() { return observer; }

	public TimerHandle getTimerHandle() { return timerHandle; }

	public void release()
	 { synchronized (port)
		{
		 RTClock.timer.cancel(timerHandle);
		 port.release();
		 }
	  }

	public boolean send()
	 {
	  Transport.InetPortService p = port;
	  // A disposed client reports success without sending, so callers see nothing to retry.
	  if (message == null || p == null) { return true; }
	  synchronized (p)
	   {
		// Checked again under the lock because dispose() may have cleared the fields since the
		// first check.
		if (message == null) { return true; }
		if (hasBudget && budget <= 0)	// timed out
		 {
		  String msg = "send: sending to " + port.getName()
		   + " timed out";
		  if (observer != null) { observer.timeout(); observer.failed(msg); }
		  if (message.hasFlag(16384)
		  || (Portal.debugLevel & 2) != 0)
		   { System.err.println(msg + ": " + message); }
		  return false;
		  }
		sentCount++;
		// Cancelling first keeps at most one resend scheduled for this packet.
		cancelTimer();
		if (port.send(message))
		 { RTClock.timer.schedule(this, currentTimeout, null, timerHandle);
		  return true;
		  }
		return false;
		}
	  }

	public void expired(TimerHandle handle, Object data)
	 {
	  // Budget 2000: after 750 it is 1250, the wait doubles to 1500 and is cut to 1250; after that
	  // the budget is 0, so send() reports the timeout.
	  if (hasBudget) { budget -= currentTimeout; }
	  if (backoff)
	   { if (currentTimeout <= SHORT_TIMEOUT)
		{ currentTimeout *= 2;
		  if (currentTimeout > SHORT_TIMEOUT)
		   { currentTimeout = SHORT_TIMEOUT; }
		  }
		if (hasBudget && budget < currentTimeout)
		 { currentTimeout = budget; }
	   }
	  else
	   { if (currentTimeout <= 24000) { currentTimeout *= 2; } }
	  if (message != null && (Portal.debugLevel & 2) != 0)
	   { System.err.println("no ack: RESEND: to=" + port
	   + " msg=" + message.getMsgId()
	   + " sent=" + sentCount
	   + " t=" + RTClock.timer.getTime()
	   + " wait=" + currentTimeout); }
	  send();
	  }

	}
