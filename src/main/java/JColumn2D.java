import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * Draws series 0 of a JPlot's data as columns: one column per x value, as high as its y value.
 * The columns of the last paint are kept in x order, in the plot's coordinates.
 */
public class JColumn2D {

	protected JPlot plot;

	/** Rectangle2D.Double columns of the last paint, in x order. */
	protected List colList = new Vector();

	public JColumn2D(JPlot plot) {
		this.plot = plot;
	}

	public List getColList() {
		return colList;
	}

	/**
	 * Lays the columns out over area, x from the first to the last x value and y from yMin (the
	 * bottom of area) to yMax (its top), and draws them.
	 */
	public void draw(Graphics2D g2, Rectangle2D area, double yMin, double yMax) {
		double[] x = (double[]) plot.data.data.get(0);
		double[] y = (double[]) plot.data.data.get(1);
		Vector cols = new Vector(x.length);
		double width = area.getWidth() / Math.max(x.length, 1);
		double xRange = x.length > 1 ? x[x.length - 1] - x[0] : 0;
		for (int i = 0; i < x.length; i++) {
			double centre = (xRange > 0)
					? area.getMinX() + width / 2 + (x[i] - x[0]) / xRange * (area.getWidth() - width)
					: area.getCenterX();
			double top = area.getMaxY() - (y[i] - yMin) / (yMax - yMin) * area.getHeight();
			Rectangle2D.Double col = new Rectangle2D.Double(centre - width / 2, top, width,
					area.getMaxY() - top);
			cols.add(col);
			g2.setColor(Color.lightGray);
			g2.fill(col);
			g2.setColor(plot.getForeground());
			g2.draw(col);
		}
		colList = cols;
	}
}
