package aos.jack.jak.logic;

/**
 * Typed view of a Variable whose value is read as a double.
 */
public class DoubleVariable extends Variable {
    // for internal use only
    protected DoubleVariable (LogicEnv env, Class referTo, boolean isConstant) {
        super(env,referTo,isConstant);
    }
    /**
    * Creates a new DoubleVariable
    * for internal use only
    */
    protected Variable create(LogicEnv env, Class referTo, boolean isConstant) {
        // Factory hook so the base class can make new variables of the same subtype.
        return new DoubleVariable(env,referTo,isConstant);
    }
    public double getValue() throws LogicException {
        return as_double();
    }
}
