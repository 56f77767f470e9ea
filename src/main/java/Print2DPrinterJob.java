/*
 * Prints a Swing panel as a single page: page 0 paints the whole panel moved to the page's
 * imageable origin, and any other index reports no such page, so long content is clipped.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

public class Print2DPrinterJob extends AbstractPrint2DPrinterJob {
	protected JPanel panel;

	public Print2DPrinterJob(JPanel panel) {
		this.panel = panel;
		initial();
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

		if (pageIndex == 0) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			panel.paintAll(g);
			return Printable.PAGE_EXISTS;
		} else
			return Printable.NO_SUCH_PAGE;

	}
}
