import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A small plot: a title above, and below it series 0 of data drawn by shape over an x axis and a
 * y axis without labels or tick marks. The first and the last x value are written under the x
 * axis.
 */
public class JPlot extends JPanel {

	/** Space around the plotting area, in pixels. */
	protected static final int MARGIN = 10;

	/** Draws the data; null draws nothing. */
	protected JColumn2D shape;

	protected JPlotData data = new JPlotData();

	/** A legend and grid lines are not drawn; the figures set both to null. */
	protected String legend;
	protected Color grid;

	protected JLabel title = new JLabel("", JLabel.CENTER);

	protected JPlotAxis yAxis = new JPlotAxis();

	public JPlot() {
		super(true);
		setLayout(new BorderLayout());
		setBackground(Color.white);
		add(title, BorderLayout.NORTH);
	}

	public JLabel getTitle() {
		return title;
	}

	public JPlotAxis getYAxis() {
		return yAxis;
	}

	public JPlotData getData() {
		return data;
	}

	/**
	 * Listens to the current data; call it again after data is replaced.
	 */
	public void addDataChangeListener(DataChangeListener l) {
		data.addDataChangeListener(l);
	}

	/**
	 * Paints while holding the data's lock, so the data cannot change half way through a paint,
	 * including what a subclass draws over the plot.
	 */
	public void paint(Graphics g) {
		synchronized (data) {
			super.paint(g);
		}
	}

	/**
	 * The area inside the margins, below the title, and above the x labels.
	 */
	protected Rectangle2D.Double getPlotArea() {
		Insets in = getInsets();
		int fontHeight = getFontMetrics(getFont()).getHeight();
		double left = in.left + MARGIN;
		double top = title.getY() + title.getHeight() + MARGIN;
		double right = getWidth() - in.right - MARGIN;
		double bottom = getHeight() - in.bottom - MARGIN - fontHeight;
		return new Rectangle2D.Double(left, top, Math.max(right - left, 1), Math.max(bottom - top, 1));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Rectangle2D.Double area = getPlotArea();
		double yMin = 0, yMax = 1;
		double[] x = null;
		if (!data.isEmpty()) {
			x = (double[]) data.data.get(0);
			double[] y = (double[]) data.data.get(1);
			yMin = Double.POSITIVE_INFINITY;
			yMax = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < y.length; i++) {
				yMin = Math.min(yMin, y[i]);
				yMax = Math.max(yMax, y[i]);
			}
			yMin = yAxis.getMin(Math.min(yMin, 0));
			if (!(yMax > yMin)) yMax = yMin + 1;
		}
		if (shape != null && x != null) {
			shape.draw(g2, area, yMin, yMax);
		}
		g2.setColor(getForeground());
		g2.draw(new Line2D.Double(area.getMinX(), area.getMaxY(), area.getMaxX(), area.getMaxY()));
		g2.draw(new Line2D.Double(area.getMinX(), area.getMinY(), area.getMinX(), area.getMaxY()));
		if (x != null && x.length > 0) {
			DecimalFormat df = new DecimalFormat("0.00");
			float base = (float) area.getMaxY() + g2.getFontMetrics().getAscent() + 2;
			g2.drawString(df.format(x[0]), (float) area.getMinX(), base);
			String last = df.format(x[x.length - 1]);
			g2.drawString(last, (float) area.getMaxX() - g2.getFontMetrics().stringWidth(last), base);
		}
	}
}
