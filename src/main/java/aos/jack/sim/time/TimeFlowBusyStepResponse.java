/*
 * Plan that answers a TimeControl event in STEP mode when time flow is not set to always and a
 * timer event is queued. Its body replies to the event with the event's ready result for its
 * current mode, then finishes. Relevance checks the namespace and the mode, context checks the
 * time flow properties and the agent timer, and createPlan copies the prototype's bindings into a
 * fresh instance tied to the task and event. The body runs as a state machine: states below 10 are
 * handled by the shared plan runner, and states 10 and 11 hold this plan's own steps.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class TimeFlowBusyStepResponse extends Plan implements  GCodeProvider {
	
	/**
	 * Compressed, encoded plan description, returned by getGCodeString and decoded by getGCode.
	 */
	private static final String gcodeData="H4sIAAAAAAAAAJ2TTU8TQRjHFwSBBd/f36egpCWw1YMXBSIIRA2SBppwk0y7D+3CdmczO21p1IsXP4FfQQ/GePTgy83oyZvxA3jwY+B/ptNSq1yc5Jd9duZ5/vO87N5sXHUc5+Apx+l5DsPbxXKaq8fSa/cO2GevtkEf6Hf2lvY9aJ8Du3a1DztfOoJ1wECPDhl0utZux7LnQ8AFw3ZvyLHGiFY4BA6b28ERcBQcc1o7x8EJcNLsdMujA85pcAactXv6KuccOK8jLoCLjhW7BC43c7fOV+xzuKuMke6aWr5dcTp7BlJgFIxZO2VtPadr9mzU2ppxTGQD1MEr8A68B18xpTXLI/AMvAAvwRvwFnwCXzAM6Pf5YBt8BN/BLwwItfdfB4sAGv0FsAV2wBPwGnwAn8E38AP8xFAH9SeVC3mUDyq0FIr6fDVprCmKVymJRZQQF0l2ixe3s0lQySo4Zffz9EoxdODvaX+PfE/rLojiLVCtUKS4CkSUnZhw8+UgYdqbVfg2JQwGj2MpYhlwRUxfwzZxBZNWm20KyThbyy/mmqdFESkpwmTSDSAifGKRUFM8rPNGMsnqZYqYKpMkhou4CZGMasiBxRT5QVTy3AlTyd2m0L/LtIdeyYSWeeSHyPbPsHa1ix0+VFvhFfLNluejsFUKqcajIiW6C0VWECIklC2b+yo9PX2vGZpvxDQ7i2Qz7mOXYUlSVRlhwzN1zsywLl9Pt+W2+9T9b20lq6QFdFW0o4rNR7rllTIN1ANBJ9ScaXI6w8bHmX4tocZ0xjM91ucrCF3HAOCRmmFTN7Rwt2Lrwta3lEOLSKqAkv2/tz2fjam9fCK/mtiZ/CXUHo0ZxgJXfJW4vy4DRbwQ0sL8cpAojyslEy3SEm17m8kVhN/QmNyH7kiKw0YaLZzUE5HQM2/N2WRYRlfVvho1mL7Mz+Xub+i/wRh5dMIYD3iNG2MpCGmVNtunY53JI+dERPhkH5IqC7/ttBxE9BsZk9jQFQYAAA==";

    
    /**
     * True only when the event's mode equals TimeControl.STEP; any other mode makes the plan
     * irrelevant.
     */
    static boolean isStepMode( TimeControl  ev) {
        if (ev.mode != TimeControl.STEP ) { 
            return false;}
        else {
          return true;
        }
    }
    
    

    @Override
    public String getGCodeString() {
        return gcodeData;
    }

    @Override
    public Base getGCode(TypeDict dict) {
        // Decodes the stored string against the given type dictionary. An IOException is printed
        // and turns into a null result.
        try {
            return JacobUtils.decodeFromString(getGCodeString(), dict);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
	
	public String getDocumentation() {
		return
			"/**\n"+
		    "This plan makes an appropriate time flow response for a STEP time controls,\n"+
		    "in mode not-always, when there is a timer event pending.\n" +
		    "*/\n";
	}
	

 /**
  * Bound in the prototype by init_sentinel, and replaced with the actual event in each instance
  * built by createPlan.
  */
 public	TimeControl ev;

 public	TimeFlowProperties timeflow;

public TimeFlowBusyStepResponse () {
}


 /**
  * Builds a working copy that shares the prototype's agent, namespace and bindings but runs under
  * the given task and its logic.
  */
 private TimeFlowBusyStepResponse(Task task, TimeFlowBusyStepResponse inst) {
      this.__agent = inst.__agent;
      this.__ns = inst.__ns;
        this.__planTask = task;
        this.__logic = task.logic;
        this.ev = inst.ev;
        this.timeflow = inst.timeflow;
 }


 /**
  * Looks up the event type, then the named time flow object. A missing one logs a warning and
  * returns false; the event is checked first, so a missing event skips the second lookup.
  */
 public boolean init_sentinel(NameSpace ns) {
    ev = (TimeControl) ns.findEvent("aos.jack.sim.time.TimeControl");
    if ( ev== null) {
       warning("TimeControl ev: is not found in the capability/agent this plan comes from");
       return false;
    }
    timeflow = (TimeFlowProperties) lookupNamedObject("timeflow","aos.jack.sim.time.TimeFlowProperties", 0);
    if ( timeflow== null) {
       warning("TimeFlowProperties timeflow: is not found in the capability/agent this plan comes from");
       return false;
    }
    return true;
} 



 /**
  * Both return the same object, so no copy is made when freezing or unfreezing.
  */
 public  Plan freeze() {
    return this;
  }


 public  Plan unfreeze() {
    return this;
  }


/**
 * This plan builds no numbered objects, cursors, sub-machines or tests, so every number passed to
 * these generators is reported as an error.
 */
public Object genObject (int n) {

         switch (n) {
                 default:
                    Jak.error("illegal Object Construction");
                    return null;
         }

}


public Cursor genCursor (int n) throws Exception {

         switch (n) {
                 default:
                    Jak.error("illegal Cursor Construction");
                         return null;
         }

}


public FSM genFSM (int n) throws Exception {

         switch (n) {
                 default:
                    Jak.error("illegal FSM Construction");
                         return null;
         }

}


public boolean testCondition (int n) throws Exception {

         switch (n) {
                 default:
                    Jak.error("illegal test Construction");
                         return false;
         }

}


public PlanFSM body() {
         return new __bodyFSM();
}



/**
 * Holds the body's progress in the inherited state fields. Each run call advances it until the
 * body completes, the agent changes focus, or the shared runner returns something other than 5.
 */
class __bodyFSM extends PlanFSM implements Generator {

     private final TimeFlowBusyStepResponse plan;


     private int bodyIndex;


    public String methodName() {
        return "body";
 }


     __bodyFSM() {
           this.plan = TimeFlowBusyStepResponse.this;
     }

     /**
      * Maps the state number to a plan line: the absolute state minus 8 indexes planInfo. State 10
      * gives index 2 and "34", state 11 gives index 3 and "31", and any result below 2 shows "??".
      */
     public String stateInfo() {
             int s =__curstate;
             String mname = planInfo()[0];
             String fname = planInfo()[1];
             if (s < 0) {
                 s = -s;
             }
             s=  s - 8;
             String line = "??";
             if (s >=2) {
                 line = planInfo()[s];
             } 
             return mname + ":" + line + " " +fname + " [" + __curstate + "]";

     }

     public Object genObject (int n) {

              switch (n) {
                      default:
                         Jak.error("illegal Object Construction");
                         return null;
              }

     }

 public Cursor genCursor (int n) throws Exception {

              switch (n) {
                      default:
                         Jak.error("illegal Cursor Construction");
                              return null;
              }

     }


 public FSM genFSM (int n) throws Exception {

              switch (n) {
                      default:
                         Jak.error("illegal FSM Construction");
                              return null;
              }

     }


 public boolean testCondition (int n) throws Exception {

              switch (n) {
                      default:
                         Jak.error("illegal test Construction");
                              return false;
              }

     }


    public Plan getPlan() {
        return plan;
    }


   public void enter () {
        __trace=agent.trace("aos.jack.sim.time.TimeFlowBusyStepResponse.body");
      }


  protected FSM fail()  {
             return getPlan().fail();
   }


  protected FSM pass()  {
             return getPlan().pass();
   }


   public int run (int s)
         throws Throwable {

             do {
                  try {
                      // An exception parked by the previous step is rethrown here, so the catch
                      // below passes it to handleException.
                      if (__tothrow != null) {
                         throw __tothrow;
                      }
                      if ((Jak.debugging & 0x80) != 0) {
                            LogMsg.log(this, 128,
                                  __task+"-TimeFlowBusyStepResponse.body:"+ Integer.toString(__state));
                      }
                      // A positive step budget counts down once per iteration. On reaching zero
                      // the agent is told to change focus, which ends the loop after this
                      // iteration.
                      if (__task.nsteps > 0) {
                        __task.nsteps--;
                        if (__task.nsteps == 0) {
                           agent.changeFocus();
                         }
                       }
                    // Values below 10 are handed to the common plan runner. Only a result of 5,
                    // while the agent keeps focus, continues the loop here.
                    if (__state < 10) {
                           s= super.stdrun(plan,s);
                          if (s != 5 || agent.changing_focus) {
                             return s;
                          }
                   } else {
                   __curstate= __state;
                   switch (__state) {
                           case 10:
                               bodyIndex=0;
                               // Moves to state 11, then sends the reply built from the event's
                               // ready value for its own mode.
                               __state=11;
                                 agent.reply(plan.ev,plan.ev.ready(plan.ev.mode));
                               break;

                           case 11:
                               // With nothing pending the body moves to state 1 for the shared
                               // runner. Either way the pending value is copied to __tothrow, so a
                               // non-null one is thrown at the start of the next iteration.
                               if (__pending == null) {
                                 __state=1;
                               }
                               __tothrow=__pending;
                               break;

                          default:
                             Jak.error("TimeFlowBusyStepResponse.body: Illegal state");
                             return 5;
                  }
                  }


             } catch (Throwable t) {
                  // Exceptions from any step go to the plan's exception handling with this class's
                  // exception maps; the loop then continues unless focus is changing.
                  handleException(t, exMaps());
              }

      } while (!agent.changing_focus); // while
      return 5;

   }// run

}// fsm



/**
 * Gives a false cursor when time flow is set to always, or when the timer reports -1 as its next
 * time; otherwise true. Any exception, such as one from a null timeflow, is printed and yields
 * false.
 */
public Cursor context () {
        try {
             if (timeflow.getAlways() || getAgent().timer.getNextWhen() == -1L) {
                return Cursor.falseCursor;
             }
             return Cursor.trueCursor;
        } catch (Exception e) { 
             e.printStackTrace(); 
             return Cursor.falseCursor;
        }
}



private static ExMap[] exMaps;

static ExMap[] exMaps() {
      return exMaps;
}




/**
 * Holds the file name, the method name and then line text used by stateInfo, which reads entries
 * from index 2 onward.
 */
private static String[] planInfo = new String[] {
        "aos/jack/sim/time/TimeFlowBusyStepResponse.plan",
        "body",
        "34",
        "31"
    };

static String[] planInfo() {
    return planInfo;
}



 private static final String[] variableNameValues = {
         "ev","timeflow"};

public String[] variableNames() {
         return  variableNameValues;
 }


 private static final String[] variableTypeValues = {
         "TimeControl","TimeFlowProperties"};

public String[] variableTypes() {
         return  variableTypeValues;
 }


   /**
    * Indexes 0 and 1 follow the order of variableNameValues; any other index throws.
    */
   public Object getVariable(int n) {
         switch (n) {
              case 0: return ToObject.box(ev);
              case 1: return ToObject.box(timeflow);
             default:
                 throw new IndexOutOfBoundsException("Plan "+this
                     + " does not have variable number "+ n);
         }
     }




 private static final String[] reasoningMethodNames= { 
                "body"
 };

/**
 * Adds body to whatever reasoning methods the superclass reports.
 */
public String[] reasoningMethods() {
         return  mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
 }



 public  String handledEvent () {
       return "aos.jack.sim.time.TimeControl";
   }



  /**
   * Both conditions must hold: an enabled namespace and an event in STEP mode. The cast assumes
   * the event is a TimeControl.
   */
  public boolean __relevant(Event ev) {
       if(__ns.isEnabled()) {
          if (isStepMode( (TimeControl) ev)) {
               return true;
          }
       }
       return false;
  }


  /**
   * Returns null for other event types; otherwise builds an instance from this prototype that
   * carries the actual event.
   */
  public Plan createPlan (Event e,Task t) {
         if (! (e instanceof TimeControl)) {
                 return null;
         }
         TimeControl ev=  (TimeControl) e;
         return new TimeFlowBusyStepResponse(ev,t,this);
     }


 private TimeFlowBusyStepResponse (TimeControl ev, Task t,
         TimeFlowBusyStepResponse base) {
        // Copies the prototype's bindings first, then overwrites ev so the instance refers to the
        // event being handled rather than the prototype's.
        this(t,base);
        this.ev=ev;
  }


 /**
  * Signatures come from the bound event.
  */
 protected Signature eventSignature(int i) {
        return ev.getSignature(i);
 }



 } // TimeFlowBusyStepResponse
