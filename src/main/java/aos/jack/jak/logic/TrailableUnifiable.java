/*
 * Holds a Trailable together with a Unifiable so the two can be passed as one value.
 */
package aos.jack.jak.logic;

class TrailableUnifiable {
    protected Trailable trailable;
    protected Unifiable unifiable;

    public TrailableUnifiable (Trailable trailable, Unifiable unifiable) {
        this.trailable = trailable;
        this.unifiable = unifiable;
    }
}
