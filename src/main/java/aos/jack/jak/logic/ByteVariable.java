package aos.jack.jak.logic;

/**
 * Typed view of a Variable whose value is read as a byte.
 */
public class ByteVariable extends Variable {
    // for internal use only
    protected ByteVariable (LogicEnv env, Class referTo, boolean isConstant) {
        super(env,referTo,isConstant);
    }
    /**
    * Creates a new ByteVariable
    * for internal use only
    */
    protected Variable create(LogicEnv env, Class referTo, boolean isConstant) {
        // Factory hook so the base class can make new variables of the same subtype.
        return new ByteVariable(env,referTo,isConstant);
    }
    public byte getValue() throws LogicException {
        return as_byte();
    }
}
