/*
 * Listens for clicks on a table header and asks the TableSorter to sort by the clicked column;
 * install is the only way to create and attach one.
 */
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class TableHeaderSorter extends MouseAdapter {

    private TableSorter sorter;
    private JTable table;

    private TableHeaderSorter() {}
    
    public static void install(TableSorter sorter, JTable table) {
		TableHeaderSorter headerSorter = new TableHeaderSorter();
		headerSorter.sorter = sorter;
		headerSorter.table = table;
		table.getTableHeader().addMouseListener(headerSorter);
    }
    
    public void mouseClicked(MouseEvent e) {
		TableColumnModel columnModel = 	table.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		int column = table.convertColumnIndexToModel(viewColumn);
		// A click past the last column gives -1, and columns at or beyond PanelData.COL_HEAD are
		// never sorted.
		if (e.getClickCount() == 1 && column != -1 && column < PanelData.COL_HEAD) {
			// shift-click sorts descending
			boolean ascending = (e.getModifiers()&InputEvent.SHIFT_MASK) == 0;
			sorter.sortByColumn(column, ascending);
		}
    }
}
