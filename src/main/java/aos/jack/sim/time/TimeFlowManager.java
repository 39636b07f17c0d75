package aos.jack.sim.time;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;

/**
 * The time flow manager agent keeps simulated time flowing in ticks of its
 * TimeFlowInit rate: at each STEP of the time dispatcher it asks for the next
 * tick (always, or when no timer event is pending), dilated against real time
 * by its factor. It is set up by a TimeFlowInit.
 */
public class TimeFlowManager extends Agent implements TimeSyncManaged {

    public TimeFlowProperties timeflow = new TimeFlowProperties();

    public TimeFlowManager(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeFlowManager")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public void initialize(InitialData data) {
        if (data instanceof TimeFlowInit)
            timeflow.init = (TimeFlowInit) data;
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.sim.time.TimeFlowManager")) : agentClass;
    }

    public void __init1() {
        super.__init1();
        setNamedObject("timeflow", "aos.jack.sim.time.TimeFlowProperties", timeflow);
    }

    public void __init2() {
        super.__init2();
    }

    private synchronized void declareEvents() {
        addNamedObject("timeflow", "aos.jack.sim.time.TimeFlowProperties", 0);

        addEvent("aos.jack.sim.time.TimeControl", 1);
        addEvent("aos.jack.sim.time.TimeControl", 4);

        addPlan("aos.jack.sim.time.TimeFlowTickStepResponse", 0);
        addPlan("aos.jack.sim.time.TimeFlowIdleStepResponse", 0);
        addPlan("aos.jack.sim.time.TimeFlowBusyStepResponse", 0);
        addPlan("aos.jack.sim.time.TimeFlowNonStepResponse", 0);
    }

    public void init_desc() {
        newAgentDesc("TimeFlowManager");
        super.init_desc();
        declareEvents();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
    }

    static Class agentClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
