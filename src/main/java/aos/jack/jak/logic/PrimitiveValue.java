/*
 * Holds any integral or boolean constant in one long, with type recording which primitive it
 * really is; toString, the unify overloads and the as_ converters all read bits through that type.
 * Booleans are stored as zero for false and nonzero for true, and narrower types are recovered by
 * casting, so a char stored as 65 prints as A.
 */
package aos.jack.jak.logic;

public class PrimitiveValue extends Unifiable
{
	protected long bits;
	protected Class type;

	public Class getType() { return type; }

    public int hashCode() { return (int)(bits ^ (bits>>32)); }

	public String toString()
	{
		// Each branch narrows bits to the recorded type before printing; long and any type not
		// listed fall through to the full long value.
		if (type == boolean.class)
		{
			if (bits == 0)
			{
				return "false";
			} else {
				return "true";
			}
		} else if (type == char.class) {
			return String.valueOf((char)bits);
		} else if (type == byte.class) {
			return String.valueOf((byte)bits);
		} else if (type == short.class) {
			return String.valueOf((short)bits);
		} else if (type == int.class) {
			return String.valueOf((int)bits);
		} else {
			return String.valueOf(bits);
		}
	}

	protected PrimitiveValue(Class type, long bits)
	{
		this.type = type;
		this.bits = bits;
	}

	public boolean unify(boolean val)
        throws LogicException
	{
		if (type != boolean.class) logicException(new StringBuffer("Can't unify boolean with ").append(type.getName()).toString());
		// Any nonzero bits count as true, so a stored 2 still unifies with true.
		if (val)
		{
			if (bits == 0) return false;
			return true;
		}
		if (bits != 0) return false;
		return true;
	}

	public boolean unify(byte val)
        throws LogicException
	{
		if (! check_unifiable(type, byte.class)) logicException(new StringBuffer("Can't unify byte with ").append(type.getName()).toString());
		// The byte is widened to long for the comparison, so byte -1 matches bits holding -1 but
		// not bits holding 255.
		if (val != bits) return false;
		return true;
	}

	public boolean unify(char val)
        throws LogicException
	{
		if (! check_unifiable(type, char.class)) logicException(new StringBuffer("Can't unify char with ").append(type.getName()).toString());
		if (val != bits) return false;
		return true;
	}

	public boolean unify(short val)
        throws LogicException
	{
		if (! check_unifiable(type, short.class)) logicException(new StringBuffer("Can't unify short with ").append(type.getName()).toString());
		if (val != bits) return false;
		return true;
	}

	public boolean unify(int val)
        throws LogicException
	{
		if (! check_unifiable(type, int.class)) logicException(new StringBuffer("Can't unify int with ").append(type.getName()).toString());
		if (val != bits) return false;
		return true;
	}

	public boolean unify(long val)
        throws LogicException
	{
		if (! check_unifiable(type, long.class)) logicException("Can't unify variable with long");
		if (val != bits) return false;
		return true;
	}

	public boolean unify(Unifiable unifiable)
        throws LogicException
	{
        Unifiable val = unifiable.deref();
		// Dispatches on the recorded type and passes the value narrowed back to it, so the other
		// term's overload for that exact primitive is the one that runs.
		if (type == boolean.class)
		{
			return val.unify(bits != 0);
		} else if (type == char.class) {
			return val.unify((char)bits);
		} else if (type == byte.class) {
			return val.unify((byte)bits);
		} else if (type == short.class) {
			return val.unify((short)bits);
		} else if (type == int.class) {
			return val.unify((int)bits);
		} else {
			return val.unify(bits);
		}
	}

	public boolean as_boolean()
        throws LogicException
	{
		if (type != boolean.class) logicException(new StringBuffer("convert ").append(type.getName()).append(" to boolean").toString());
		if (bits == 0) return false;
		return true;
	}

	public char as_char()
        throws LogicException
	{
		// Only after check_assignable accepts this type for a char target is bits cast down,
		// keeping its low 16 bits, so 65 becomes 'A'.
		if (! check_assignable(char.class, type))  logicException(new StringBuffer("convert ").append(type.getName()).append(" to char").toString());
		return (char)bits;
	}

	public byte as_byte()
        throws LogicException
	{
		if (! check_assignable(byte.class, type)) logicException(new StringBuffer("convert ").append(type.getName()).append(" to byte").toString());
		return (byte)bits;
	}

	public short as_short()
        throws LogicException
	{
		if (! check_assignable(short.class, type)) logicException(new StringBuffer("convert ").append(type.getName()).append(" to short").toString());
		return (short)bits;
	}

	public int as_int()
        throws LogicException
	{
		if (! check_assignable(int.class, type)) logicException(new StringBuffer("convert ").append(type.getName()).append(" to int").toString());
		return (int)bits;
	}

	/**
	 * as_long, as_float and as_double do no type check, so every stored type converts, and a
	 * boolean true yields a nonzero number.
	 */
	public long as_long()
        throws LogicException
	{
		return bits;
	}

	public float as_float()
        throws LogicException
	{
		return (float)bits;
	}

	public double as_double()
        throws LogicException
	{
		return (double)bits;
	}

	public String as_string()
	{
		return toString();
	}
}
