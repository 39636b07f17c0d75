package aos.gw;

import aos.apib.Base;
import aos.apib.JacobExtender;

import java.util.Observable;
import java.util.Observer;

public class Extender implements JacobExtender, Observer
{

public void update (Observable obj, Object arg) 
{
	System.err.println ("Extender.update called. Should not happen");
}

// class name of this object when it differs from the streamer's default instance class
public String getTarget ()
{
    if (! (this instanceof Base)) return null;
    Base base = ((Base) this).getStreamer().getDefaultInstance();
    if (base == null || base.getClass() == this.getClass ())
	return null;
    return getClass().getName();
}

}
