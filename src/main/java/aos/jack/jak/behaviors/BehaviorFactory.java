package aos.jack.jak.behaviors;

import aos.jack.jak.event.Event;

public interface BehaviorFactory {

    /** 
     * This method is called in creating a behaviour instance.
     */
    public Behavior newInstance (Event e);
    /**
     * Identifies the behavior kind, for example "RuleBehavior" or "simplebehavior".
     */
    public String getKey();
}
