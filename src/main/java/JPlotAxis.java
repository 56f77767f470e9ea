import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * The y axis of a JPlot: its lowest value, and whether it shows labels and tick marks.
 */
public class JPlotAxis {

	/** Number of major tick intervals along the axis. */
	protected static final int MAJOR_TICKS = 5;

	/** Lowest value of the axis; NaN lets the data decide. */
	protected double fixedMin = Double.NaN;
	protected boolean labelsOn = true;
	/** 0 draws no major tick marks; any other value draws them. */
	protected int majorTickmarksOption = 1;
	/** 0 draws no minor tick marks; any other value draws them. */
	protected int minorTickmarksOption = 0;

	public void setFixedMin(double fixedMin) {
		this.fixedMin = fixedMin;
	}

	public void setLabelsOn(boolean labelsOn) {
		this.labelsOn = labelsOn;
	}

	public void setMajorTickmarksOption(int option) {
		this.majorTickmarksOption = option;
	}

	public void setMinorTickmarksOption(int option) {
		this.minorTickmarksOption = option;
	}

	/**
	 * The lowest value shown: the fixed minimum if set, else dataMin.
	 */
	public double getMin(double dataMin) {
		return Double.isNaN(fixedMin) ? dataMin : fixedMin;
	}

	/**
	 * Draws the axis along the left side of area for values min (bottom) to max (top).
	 */
	public void draw(Graphics2D g2, Rectangle2D area, double min, double max) {
		double x = area.getMinX();
		g2.draw(new Line2D.Double(x, area.getMinY(), x, area.getMaxY()));
		DecimalFormat df = new DecimalFormat("0.##");
		int steps = (minorTickmarksOption != 0) ? MAJOR_TICKS * 5 : MAJOR_TICKS;
		for (int i = 0; i <= steps; i++) {
			double y = area.getMaxY() - area.getHeight() * i / steps;
			boolean major = (i % (steps / MAJOR_TICKS) == 0);
			if (major && majorTickmarksOption != 0) {
				g2.draw(new Line2D.Double(x - 4, y, x, y));
			} else if (!major) {
				g2.draw(new Line2D.Double(x - 2, y, x, y));
			}
			if (major && labelsOn) {
				String s = df.format(min + (max - min) * i / steps);
				g2.drawString(s, (float) (x - 6 - g2.getFontMetrics().stringWidth(s)), (float) y + 4);
			}
		}
	}
}
