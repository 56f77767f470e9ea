import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the sequence table that have no renderer of their own: the name, locus and
 * population columns (String) and the nucleotide columns from PanelData.COL_HEAD on (Character).
 * Each nucleotide is drawn, centred in its column, in the colour that PanelData gives it; the
 * selection background is kept.
 */
public class DataTableRenderer extends DefaultTableCellRenderer {
	public DataTableRenderer(PanelData panelData) {
	}

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		// DefaultTableCellRenderer keeps the last foreground set as its unselected colour, so it is
		// cleared before each cell and the header cells get the table's own colours.
		setForeground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Only the nucleotide columns (PanelData.COL_HEAD on) hold Characters.
		if (value instanceof Character) {
			setHorizontalAlignment(SwingConstants.CENTER);
			setForeground(getColor(((Character) value).charValue()));
		} else {
			setHorizontalAlignment(SwingConstants.LEADING);
		}
		return this;
	}

	/**
	 * The colour of a nucleotide, in either case: A, T, C and G their own colours, '-' the gap
	 * colour and anything else the colour for other symbols.
	 */
	protected Color getColor(char nucleotide) {
		switch (Character.toUpperCase(nucleotide)) {
			case 'A' :
				return PanelData.aColor;
			case 'T' :
				return PanelData.tColor;
			case 'C' :
				return PanelData.cColor;
			case 'G' :
				return PanelData.gColor;
			case '-' :
				return PanelData.delIntColor;
			default :
				return PanelData.otherColor;
		}
	}
}
