package aos.jack.jak.logic;

//	Maps between Variables
//
//
public class VariableMap
{
	int count;
	int capacity = 10;

	VariablePair[] entries = new VariablePair[capacity];

	//	return the equivalent Variable to the passed Variable
	public Variable lookup(Variable var)
	{
		for (int i = 0; i < count; ++i)
		{
			if (entries[i].first == var)
            {
				return entries[i].second;
            }
		}
		return null;
	}

	//	map one variable to another
	public void put(Variable a, Variable b)
	{
		//	bump up the size if needed
		if (count >= capacity)
		{
			VariablePair[] next = new VariablePair[2 * capacity];
			for (int i = 0; i < count; ++i)
			{
				next[i] = entries[i];
				entries[i] = null;
			}
			entries = next;
			capacity *= 2;
		}

		entries[count++] = new VariablePair(a, b);
	}
}
