/*
 * Event that carries whether a connection was added, a team name, and the SynthInterface array
 * whose connection callbacks the CallConnections plan invokes; callback builds each instance and
 * set copies one from another.
 */
package aos.team;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class ConnectionCallbacksEvent extends Event implements SettableEvent
{

  public boolean added;
  public String team;
  public SynthInterface[] sis;

  /**
  <b>Constructor.</b>
  */
  public ConnectionCallbacksEvent()
  {
    super();
  }
   
  private static final String variableNameTable[]=
  {
    "added",
    "team",
    "sis",
  };
  private static final String variableTypeTable[]=
  {
    "boolean",
    "String",
    "aos.team.SynthInterface[]",
  };
  
// From SettableEvent
public boolean set(Event event)
{
  // Other event types are rejected with false; matching ones have all three fields copied, sharing
  // the same sis array.
  if (!(event instanceof ConnectionCallbacksEvent))
  {
    return false;
  }
  ConnectionCallbacksEvent fromEvent=(ConnectionCallbacksEvent)event;
  added=fromEvent.added;
  team=fromEvent.team;
  sis=fromEvent.sis;
  return true;
}

  public ConnectionCallbacksEvent callback(boolean added,String team, SynthInterface[] sis)
  {
    // Builds a new event initialised from this template and fills its three fields, leaving the
    // template unchanged and storing the array without copying it.
    ConnectionCallbacksEvent le=new ConnectionCallbacksEvent();
    le.init(this);
    return le.assign(added,team,sis);
  }

  private ConnectionCallbacksEvent assign(boolean added,String team, SynthInterface[] sis)
  {
    this.added=added;
    this.team=team;
    this.sis = sis;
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
     return "aos/team/ConnectionCallbacksEvent.event ["+super.stateInfo()+"]";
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
     // Indices follow variableNameTable: 0 is added, 1 is team, 2 is sis.
     switch(number)
     {
       case 0: return ToObject.box(added);
       case 1: return ToObject.box(team);
       case 2: return ToObject.box(sis);
       default:
         throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+number);
     }
   }
}
