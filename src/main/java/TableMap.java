import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TableMap forwards the TableModel methods to a wrapped model and passes
 * the wrapped model's change notifications on to its own listeners.
 **/

public class TableMap extends AbstractTableModel implements TableModelListener {

    /**
     * TableModel being wrapped. It is null until setModel is called.
     */
    TableModel model;

    public TableModel getModel() {
		return model;
    }

    /**
     * Registers this map as a listener, so the wrapped model's changes reach this map's own
     * listeners.
     */
    public void setModel(TableModel model) {
		this.model = model;
		this.model.addTableModelListener(this);
    }

    	public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }


    /**
     * Reports zero columns and rows while no model is set. The other methods require a model.
     */
    public int getColumnCount() {
        return  (model == null) ? 0 : model.getColumnCount();
    }
    
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }
    
    public int getRowCount() {
        return (model == null) ? 0 : model.getRowCount();
    }
    
    public Object getValueAt(int row, int column) {
        	return model.getValueAt(row, column);
    }


    public void setValueAt(Object aValue, int row, int column) {
        model.setValueAt(aValue, row, column);
    }


    public boolean isCellEditable(int row, int column) {
         return  model.isCellEditable(row, column);
    }


    //
    // Implementation of the TableModelListener interface:
    // forward the wrapped model's change notification
    // to this model's listeners.
    public void tableChanged(TableModelEvent e) {
        // The same event object is passed on unchanged, so its row indices refer to the wrapped
        // model.
        fireTableChanged(e); 
    }
}
