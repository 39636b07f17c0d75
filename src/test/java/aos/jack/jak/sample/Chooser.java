package aos.jack.jak.sample;

/**
 * Test agent in the generated style: a Greeter that also has the meta-level plan ChooseLast,
 * which chooses among the applicable plans for Greet.
 */
public class Chooser extends Greeter {
    public Chooser(String agentName) {
        super(agentName);
        boolean __init = getAgentType() ==
                         (agentClass == null ? (agentClass = classForName("aos.jack.jak.sample.Chooser")) : agentClass);
        if (__init) {
            __init1();
            __init2();
        }

        if (__init) {
            startAgent();
        }
    }

    public Class getAgentType() {
        return agentClass == null ? (agentClass = classForName("aos.jack.jak.sample.Chooser")) : agentClass;
    }

    private synchronized void declareEvents() {
        addEvent("aos.jack.jak.event.PlanChoice", 1);
        addPlan("aos.jack.jak.sample.ChooseLast", 0);
    }

    public void init_desc() {
        newAgentDesc("Chooser");
        super.init_desc();
        declareEvents();
    }

    static Class agentClass;
}
