package aos.other;

// Idle Input Event Handler
class IdleTimeoutHandler extends Julia implements Checksummable 
{
	public void updateChecksum(LicenseChecker pTask, boolean pInterrupted) 
	{
		if (pTask == null) 
		{
			// Idle mode started, remember for how long it was before.
			LicenceManager.instance.licenceKeyA = key;
			key        = 0;
		} 
		else 
		{
			// Idle mode stopped, cancel idle time thread.
			LicenceManager.instance.licenceKeyA = 0;
			pTask.initCipher();
		}
	}
}
