package app.other;

import aos.jack.jak.trace.TraceControlCursor;

import java.util.Enumeration;

public class AgentTableListener implements AgentEventListener {
    
    public void onRunChanged(boolean running,
                             AgentExecutionController controller) {
        int n = controller.view.agentComboBox.getItemCount();
        // Starts at 1, so the first combo entry is never treated as an agent. Every later entry
        // must be an AgentInfo or the cast fails.
        for(int i=1;i<n;i++) {
            AgentExecutionController.AgentInfo item = (AgentExecutionController.AgentInfo)controller.view.agentComboBox.getItemAt(i);
	    if(item.plan != null) { 
		item.plan.setTracing(running);
	    }
        }
    }

    /** Tell the registered components to refresh when the pause status
      * has changed. */
    public void onPauseChanged(boolean paused, 
                               AgentExecutionController controller) {
        // notify interested components 
        Enumeration enum1 = controller.listeners.elements();
        while (enum1.hasMoreElements())
            ((Refreshable)enum1.nextElement()).refresh();
    }

    /**
     * The delay needs no handling here: each new trace cursor reads it from the controller.
     */
    public void onLimitChanged(int limit, 
                                AgentExecutionController controller) {
    }


    public void onAgentStateChanged(AgentExecutionController.AgentInfo info, 
                               int status, 
                               AgentExecutionController controller) { 
        // Status 2 is stored as state 0 but still turns the cursor key. Status 1 is stored as
        // given and also turns it. Any other status is stored unchanged without touching the
        // cursor.
        if (status == 2) {
            info.state = 0;
            // turn the key of the plan's trace cursor
            if (info.plan != null) {
                TraceControlCursor cursor = info.plan.cursor;
                if (cursor != null)
                    cursor.turnKey();
            }
        } else {
            info.state = status;
            // turn the key of the plan's trace cursor when running
            if (status == 1 &&  
                info.plan != null) {
                TraceControlCursor cursor = info.plan.cursor;
                if (cursor != null)
                    cursor.turnKey();
            }

        }
    }

}
