/*
 * Each test builds a fresh window and loads seq.phy (three 8-base rows) onto the data tab, so the
 * fields set in load are never shared between tests. Edits go through the table itself: its insert
 * action, setValueAt and cell editors. The tests then read the result back from the panel's Data
 * and from the undo state.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Typing a base through the table's key binding, undoing it (at most five
 * levels), and a count cell that refuses what is not an integer.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DataTabEditTest {
	AnalyzeDna app;
	PanelData panel;
	JTable table;

	@BeforeEach
	void load() throws Exception {
		app = new AnalyzeDna();
		panel = app.panelData;
		String file = Paths.get(DataTabEditTest.class.getResource("/datatab/seq.phy").toURI()).toString();
		panel.setData(new Data(Data.SEQUENCE_PHYLIP, file));
		table = panel.getTable();
	}

	/** Types the base at the third position of seqA, as the key binding for 'a' does. */
	void typeA() {
		// The selected cell sets where the base goes. Column COL_HEAD + 2 is the third base, so
		// the 'a' lands before the G of ACGTACGT.
		table.changeSelection(0, PanelData.COL_HEAD + 2, false, false);
		table.getActionMap().get("insertCharAction").actionPerformed(
			new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "a"));
	}

	@Test
	void typedBaseIsInsertedAndUndone() {
		Data before = panel.getData();
		typeA();
		assertEquals("ACaGTACGT", panel.getData().getSeq(0));
		// One inserted base widens every row's base columns from 8 to 9.
		assertEquals(PanelData.COL_HEAD + 9, table.getColumnCount());
		assertTrue(app.getUndoButton().isEnabled());

		panel.undo();
		// Undo puts back an equal copy rather than the earlier Data object, so the check is on
		// content, not identity.
		assertNotSame(before, panel.getData());
		assertEquals("ACGTACGT", panel.getData().getSeq(0));
		assertEquals("ACGTACGA", panel.getData().getSeq(1));
		assertEquals(PanelData.COL_HEAD + 8, panel.getTable().getColumnCount());
		assertFalse(app.getUndoButton().isEnabled());
	}

	@Test
	void undoKeepsFiveLevels() {
		for (int i = 0; i < 6; i++) {
			typeA();
		}
		assertEquals("ACaaaaaaGTACGT", panel.getData().getSeq(0));
		for (int i = 0; i < 5; i++) {
			assertTrue(panel.isUndoAvailable());
			panel.undo();
		}
		// Six inserts but only five undo levels, so the first 'a' stays: ACaaaaaaGTACGT minus five
		// gives ACaGTACGT.
		assertEquals("ACaGTACGT", panel.getData().getSeq(0));
		assertFalse(panel.isUndoAvailable());
	}

	@Test
	void baseCellTakesTheValueSetAtItsOwnPosition() {
		// An empty value turns the base into a gap, so ACGTACGT becomes AC-TACGT.
		table.setValueAt("", 0, PanelData.COL_HEAD + 2);
		assertEquals("AC-TACGT", panel.getData().getSeq(0));
		table.setValueAt("t", 0, PanelData.COL_HEAD + 3);
		assertEquals("AC-tACGT", panel.getData().getSeq(0));
		assertEquals('t', table.getValueAt(0, PanelData.COL_HEAD + 3));
	}

	@Test
	void countCellRefusesWhatIsNotAnInteger() {
		// Column 4 holds row 1's count, which starts at 1. Rejecting 2.5 makes stopCellEditing
		// return false, and cancelling leaves the count unchanged.
		assertTrue(table.editCellAt(1, 4));
		((JTextField) table.getEditorComponent()).setText("2.5");
		assertFalse(table.getCellEditor().stopCellEditing());
		table.getCellEditor().cancelCellEditing();
		assertEquals(1, panel.getData().getSeqCount(1));

		assertTrue(table.editCellAt(1, 4));
		((JTextField) table.getEditorComponent()).setText("3");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals(3, panel.getData().getSeqCount(1));
	}
}
