/**
 * The y axis of a JPlot: its lowest value. The axis is a plain line; labels and tick marks are
 * never drawn, so their settings change nothing.
 */
public class JPlotAxis {

	/** Lowest value of the axis; NaN lets the data decide. */
	protected double fixedMin = Double.NaN;

	public void setFixedMin(double fixedMin) {
		this.fixedMin = fixedMin;
	}

	public void setLabelsOn(boolean labelsOn) {
	}

	public void setMajorTickmarksOption(int option) {
	}

	public void setMinorTickmarksOption(int option) {
	}

	/**
	 * The lowest value shown: the fixed minimum if set, else dataMin.
	 */
	public double getMin(double dataMin) {
		return Double.isNaN(fixedMin) ? dataMin : fixedMin;
	}
}
