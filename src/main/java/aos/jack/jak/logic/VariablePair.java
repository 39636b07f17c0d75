/*
 * Holds two Variables, first and second, so they travel as one value.
 */
package aos.jack.jak.logic;

class VariablePair {
    protected Variable first;
    protected Variable second;

    public VariablePair (Variable first, Variable second) {
        this.first = first;
        this.second = second;
    }
}
