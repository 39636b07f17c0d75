/*
 * Wraps a float or double constant, tagged with its primitive Class, for unification; values
 * compare with ==, so NaN never unifies, even with itself.
 */
package aos.jack.jak.logic;

public	class DoubleValue extends Unifiable
{
	protected double value;
	protected Class  type;

	public Class getType() { return type; }

	public String toString()
	{
		return Double.toString(value);
	}

    public int hashCode() {
        long bits = Double.doubleToLongBits(value);
        return (int)bits ^ (int)(bits >> 32);
    }

	protected DoubleValue(Class type, double value)
	{
		this.type = type;
		this.value = value;
	}

	public boolean unify(float x) throws LogicException
	{
		if (x != value) return false;
		return true;
	}

	public boolean unify(double x) throws LogicException
	{
		if (x != value) return false;
		return true;
	}

	public boolean unify(Unifiable unifiable)
        throws LogicException
	{
		Unifiable val = unifiable.deref();
		// Against another DoubleValue the two types must pass check_unifiable before the values
		// are compared; any other term is asked to unify with the raw number, cast to float when
		// this value's type is float so that the other side's float overload is the one called.
		if (val instanceof DoubleValue)
		{
			DoubleValue r = (DoubleValue)val;
			if (! check_unifiable(type, r.type))
                logicException(new StringBuffer("Can't unify ").append(type.getName()).append(" to ").append(r.type.getName()).toString());
			if (r.value != value) return false;
		} else if (type == float.class) {
			return val.unify((float)value);
		} else {
			return val.unify(value);
		}
		return true;
	}

	public float as_float()
        throws LogicException
	{
		if (type == float.class) return (float)value;
		else logicException(new StringBuffer("Can't convert ").append(type.getName()).append(" to float").toString());
        return 0.0f;
	}

	public double as_double()
        throws LogicException
	{
		return value;
	}

	public String as_string()
	{
		return toString();
	}
}
