package aos.gw;

/**
 * The scaling of workspace units: how many workspace units make one unit of measure.
 */
public class UnitScale {
    public int unitsPerMeasure;

    public UnitScale(int unitsPerMeasure) {
	this.unitsPerMeasure = unitsPerMeasure;
    }
}
