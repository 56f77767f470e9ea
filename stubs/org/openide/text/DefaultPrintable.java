/*
 * Stands in for the NetBeans Platform's org.openide.text.DefaultPrintable, which is package-private
 * where a registry serves it: prints the text of a Swing document over as many pages as it needs.
 */
package org.openide.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DefaultPrintable implements Printable {

	private final Document document;
	private final Font font = new Font("Monospaced", Font.PLAIN, 10);
	/** The text's lines, wrapped to the page width at the first page. */
	private List<String> lines;

	public DefaultPrintable(Document document) {
		this.document = document;
	}

	public int print(Graphics g, PageFormat format, int pageIndex) {
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		if (lines == null) {
			lines = wrap(text(), metrics, (int) format.getImageableWidth());
		}
		int height = metrics.getHeight();
		int perPage = Math.max(1, (int) (format.getImageableHeight() / height));
		int first = pageIndex * perPage;
		if (first >= lines.size()) return NO_SUCH_PAGE;
		g.setColor(Color.black);
		int x = (int) format.getImageableX();
		int y = (int) format.getImageableY() + metrics.getAscent();
		for (int i = first; i < Math.min(lines.size(), first + perPage); i++) {
			g.drawString(lines.get(i), x, y);
			y += height;
		}
		return PAGE_EXISTS;
	}

	private String text() {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	/**
	 * Splits the text at its line ends (a final line end starts no further line, so it gives no
	 * blank page), and breaks every line that is wider than the page.
	 */
	private static List<String> wrap(String text, FontMetrics metrics, int width) {
		List<String> result = new ArrayList<String>();
		for (String line : text.replace("\t", "    ").split("\r\n|\r|\n")) {
			while (line.length() > 1 && metrics.stringWidth(line) > width) {
				int end = 1;
				int used = metrics.charWidth(line.charAt(0));
				while (end < line.length() - 1 && (used += metrics.charWidth(line.charAt(end))) <= width) end++;
				int space = line.lastIndexOf(' ', end - 1);
				if (space > 0) end = space + 1;
				result.add(line.substring(0, end));
				line = line.substring(end);
			}
			result.add(line);
		}
		return result;
	}
}
