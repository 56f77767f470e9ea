/*
 * Shows sequence data in a JTable backed by a TableSorter, maps selected view rows to model rows,
 * and deletes selected rows from the Data after saving a clone for undo and capping the undo
 * chain.
 */
import javax.swing.JTable;

class TableForShowingData extends JTable {

	TableSorter model;
	PanelData con;
	String newLine;
		
	public TableForShowingData(TableSorter ts, PanelData con) {
		super(ts);
		this.model = ts;
		this.con  = con;
		newLine = AnalyzeDna.newLine;
	}
	
	public int getSelectedRow()	{
		int selected = super.getSelectedRow();
		return model.translateRowIndex(selected);
	}
	
	public int[] getSelectedRows() {
		int selected[] = super.getSelectedRows();
		for(int i = 0; i < selected.length; i++) {
			selected[i] = model.translateRowIndex(selected[i]);
		}
		return selected;
	}
	
	public void delete()	{
		int index[] = getSelectedRows();		
		int n = index.length;
		Data data = con.getData();
		if(n > 0)	{
			int sort[] = AnalyzeDnaUtil.quicksortMinToMax(index);
			synchronized(data)	{
				data.setOldCopy((Data)data.clone());
				keepLimittedUndo();				
				// Removing from the highest index down keeps earlier removals from shifting the
				// indices still to be removed.
				for(int j = sort.length - 1; j >= 0; j--) 	{
					data.remove(sort[j]);
					model.deleteHappenedOnRealRow(sort[j]);
				}			
				con.notifyTableChanged();
				con.updateInfoLengthOfSequence();
			}
		}			
	}
	
	protected void keepLimittedUndo()	{
		int max = PanelData.MAX_UNDO_TIMES;
		int n = 0;
		Data data = con.getData();
		// With a limit of 3, the walk counts copies 1 to 4 and on the fourth cuts the chain,
		// keeping three older versions.
		for(Data oldThisVersion = data; oldThisVersion.getOldCopy() != null; oldThisVersion = oldThisVersion.getOldCopy()) {
			n++;
			if(n > max) {
				oldThisVersion.setOldCopy(null);
				break;
			}
		}
		AnalyzeDna.instance.getUndoButton().setEnabled(data.getOldCopy() != null);
	}
}
