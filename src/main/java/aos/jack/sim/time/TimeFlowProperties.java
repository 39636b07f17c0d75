package aos.jack.sim.time;

import aos.jack.plugin.view.rt.ViewMarker;

/*------------------------------------------------------------------
 | File: TimeFlowProperties
 |    Holds the time flow state and its settings.
 |
 +------------------------------------------------------------------*/
public class TimeFlowProperties implements ViewMarker {
   public TimeFlowProperties() {}
    
   
   public long time;
   public TimeFlowInit init; /*initializer */
     
    /**
	convert external simulation time to delay in a real time scheme
    */
     public long delay(long pretime)
     {
        return (long) ((pretime -this.time)*getFactor());
     }
     
     /**
        gives the end point of the next tick in the *simulation* time
      */
    public long nextTime(long pretime)
     {
         long tick_size = getRate();
         long newt =  this.time + tick_size;
         while(pretime >= newt) 
         {
             this.time += tick_size;
             newt =  this.time + tick_size;
         }
         return newt;
    }
     
   public boolean getAlways()
   {
       if(init == null)
           return false;
       return init.always;
   }

   /**
      get the rate in milliseconds
   */
   public long getRate()
   {
       // Missing or non-positive rates fall back to 1000, so the tick is always positive and the
       // nextTime loop ends.
       if(init == null || init.rate <= 0)
           return 1000; // may be no mode set so default
       return init.rate;
   }
   
   
   /**
      get the factor
   */
   public double getFactor()
   {
       if(init == null)
           return 0; // may be no mode set so default
       return init.factor;
   }

  public String getDocumentation()
  {
      return
"/**\n"
+"Provides access to the time flow properties.\n"
+"*/\n"
;
  }
   
}
