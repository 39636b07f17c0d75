/*
 * Goal event that records one change in a belief set, together with the targets the change should
 * reach. post creates a fresh event initialised from this one and fills it from the belief set's
 * current tuple, match tuples, direction and assert flag, plus the list that the owning Team agent
 * gives for that set. set copies all seven fields from another ChangePropagation, and getVariable
 * exposes them by index in the order of variableNameTable.
 */
package aos.team;

import aos.jack.jak.beliefset.BeliefSet;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.util.ToObject;

import java.util.Vector;

public class ChangePropagation extends BDIGoalEvent  implements SettableEvent
{
  
  public PropagationEvent subevent;
  public Tuple newTuple;
  public Tuple keyDiscard;
  public Tuple negateDiscard;
  public BeliefState truthValue;
  /**
   * Defaults to true until populate or set overwrites it.
   */
  public boolean wasAssert=true;
  public Vector targets;

  /**
  <b>Constructor.</b>
  */
  public ChangePropagation()
  {
    super();
  }
   
  private static final String variableNameTable[]=
  {
    "subevent",
    "newTuple",
    "keyDiscard",
    "negateDiscard",
    "truthValue",
    "wasAssert",
    "targets",
  };
  private static final String variableTypeTable[]=
  {
    "PropagationEvent",
    "Tuple",
    "Tuple",
    "Tuple",
    "BeliefState",
    "boolean",
    "java.util.Vector",
  };
  
// From SettableEvent
public boolean set(Event event)
{
  // Other event types are rejected with false and leave the fields untouched; matching ones are
  // copied by reference, so tuples and the targets vector are shared.
  if (!(event instanceof ChangePropagation))
  {
    return false;
  }
  ChangePropagation fromEvent=(ChangePropagation)event;
  subevent=fromEvent.subevent;
  newTuple=fromEvent.newTuple;
  keyDiscard=fromEvent.keyDiscard;
  negateDiscard=fromEvent.negateDiscard;
  truthValue=fromEvent.truthValue;
  wasAssert=fromEvent.wasAssert;
  targets=fromEvent.targets;
  return true;
}

  public ChangePropagation post(BeliefSet set,PropagationEvent c)
  {
    // populate runs on the new instance le, so this template event keeps its own fields.
    ChangePropagation le=new ChangePropagation();
    le.init(this);
    return le.populate(set,c);
  }

  private ChangePropagation populate(BeliefSet set,PropagationEvent e)
  {
    subevent=e;
    newTuple=set.currentTuple;
    keyDiscard=set.trueMatch;
    negateDiscard=set.falseMatch;
    truthValue=set.currentDirection;
    wasAssert=set.asserting;
    // The owning agent must be a Team; otherwise the cast throws ClassCastException.
    targets=((Team)getAgent()).propagationTargets(set);
    return this;
  }
  
  
  public String getDocumentation()
  {
    return "/**\n" +
           " * \n" +
           " */\n" +
           "";
  }
  
   public String stateInfo()
   {
     return "aos/team/ChangePropagation.event ["+super.stateInfo()+"]";
   }

   @Override
   public String[] variableNames()
   {
     return variableNameTable;
   }
   @Override
   public String[] variableTypes()
   {
     return variableTypeTable;
   }
   @Override
   public Object getVariable(int number)
{
     // Indices follow variableNameTable: 0 is subevent through 6 for targets.
     switch(number)
     {
       case 0: return ToObject.box(subevent);
       case 1: return ToObject.box(newTuple);
       case 2: return ToObject.box(keyDiscard);
       case 3: return ToObject.box(negateDiscard);
       case 4: return ToObject.box(truthValue);
       case 5: return ToObject.box(wasAssert);
       case 6: return ToObject.box(targets);
       default:
         throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+number);
     }
   }
}
