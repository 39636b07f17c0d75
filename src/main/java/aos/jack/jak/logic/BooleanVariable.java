package aos.jack.jak.logic;

/**
 * Typed view of a Variable whose value is read as a boolean.
 */
public class BooleanVariable extends Variable {
    // for internal use only
    protected BooleanVariable (LogicEnv env, Class referTo, boolean isConstant) {
        super(env,referTo,isConstant);
    }
    /**
    * Creates a new BooleanVariable
    * for internal use only
    */
    protected Variable create(LogicEnv env, Class referTo, boolean isConstant) {
        // Factory hook so the base class can make new variables of the same subtype.
        return new BooleanVariable(env,referTo,isConstant);
    }
    public boolean getValue() throws LogicException {
        return as_boolean();
    }
}
