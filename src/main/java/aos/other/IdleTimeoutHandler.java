package aos.other;

// Idle Input Event Handler
class IdleTimeoutHandler extends omMvOCpd implements oOPvpmmP 
{
	public void oimbNbxM(oLvprdc0 pTask, boolean pInterrupted) 
	{
		if (pTask == null) 
		{
			// Idle mode started, remember for how long it was before.
			ooDrdipd.omClSNmP.obc0lLin = obSxOPwL;
			obSxOPwL        = 0;
		} 
		else 
		{
			// Idle mode stopped, cancel idle time thread.
			ooDrdipd.omClSNmP.obc0lLin = 0;
			pTask.omzOPwwv();
		}
	}
}
