import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file loaded through the Wizard's OK fills the "Your data" table, whose cells
 * DataTableRenderer colours; rows typed by hand and whole files chosen in the second layout make
 * the data; a second file appended through the Wizard adds its rows; a wrong file and a count that
 * is not an integer are refused with a message.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DataTabWizardTest {
	static AnalyzeDna app;

	@BeforeAll
	static void start() {
		app = new AnalyzeDna();
	}

	static String path(String name) throws Exception {
		return Paths.get(DataTabWizardTest.class.getResource("/datatab/" + name).toURI()).toString();
	}

	static void runWizard(int mode, String file, boolean xml) {
		Wizard wizard = new Wizard(app, mode);
		wizard.textFileName.setText(file);
		if (xml) {
			wizard.radioXML.doClick(0);
		}
		wizard.buttonOk.doClick(0);
	}

	/**
	 * Clicks the button on the event thread; returns the message it shows, closing the box once
	 * the button's listener has ended.
	 */
	static Object message(JButton button) throws Exception {
		EventQueue.invokeLater(() -> button.doClick(0));
		JDialog w = dialog();
		if (w == null) return null;
		Object message = ((JOptionPane) w.getContentPane().getComponent(0)).getMessage();
		w.dispose();
		EventQueue.invokeAndWait(() -> { });
		return message;
	}

	/** Waits up to 10 s for a dialog to show. */
	static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
		}
		return null;
	}

	static Component cell(JTable table, int row, int col) {
		return table.prepareRenderer(table.getCellRenderer(row, col), row, col);
	}

	@Test
	void loadedFileFillsTheColouredTable() throws Exception {
		runWizard(Wizard.NEW_DATA, path("pops.xml"), true);

		PanelData panel = app.panelData;
		Data data = panel.getData();
		assertEquals(Data.SEQUENCE_XML, data.getType());
		JTable table = panel.getTable();
		assertEquals(4, table.getRowCount());
		assertEquals(PanelData.COL_HEAD + 12, table.getColumnCount());
		assertEquals("a1", table.getValueAt(0, 1));

		// a1 = ACGTAC-TNCGT, a2 = acgtacgaacgt
		table.clearSelection();
		int b = PanelData.COL_HEAD;
		assertEquals(PanelData.aColor, cell(table, 0, b).getForeground());
		assertEquals(PanelData.cColor, cell(table, 0, b + 1).getForeground());
		assertEquals(PanelData.gColor, cell(table, 0, b + 2).getForeground());
		assertEquals(PanelData.tColor, cell(table, 0, b + 3).getForeground());
		assertEquals(PanelData.delIntColor, cell(table, 0, b + 6).getForeground());
		assertEquals(PanelData.otherColor, cell(table, 0, b + 8).getForeground());
		assertEquals(PanelData.aColor, cell(table, 1, b).getForeground());
		assertEquals(PanelData.cColor, cell(table, 1, b + 1).getForeground());
		// The header cells after a coloured base keep the table's own colour.
		Component name = cell(table, 0, 1);
		assertSame(DataTableRenderer.class, name.getClass());
		assertEquals(table.getForeground(), name.getForeground());

		// A selected row keeps the selection background and the base colour.
		table.setRowSelectionInterval(1, 1);
		Component selected = cell(table, 1, b + 3);
		assertEquals(table.getSelectionBackground(), selected.getBackground());
		assertEquals(PanelData.tColor, selected.getForeground());
		assertEquals(table.getSelectionForeground(), cell(table, 1, 1).getForeground());
		assertNotEquals(table.getSelectionBackground(), cell(table, 0, b + 3).getBackground());
	}

	@Test
	void appendAddsTheRowsOfTheSecondFile() throws Exception {
		runWizard(Wizard.NEW_DATA, path("seq.phy"), false);
		assertEquals(3, app.panelData.getTable().getRowCount());

		runWizard(Wizard.APPEND_DATA, path("seq.gb"), false);
		Data data = app.panelData.getData();
		assertEquals(5, data.getSize());
		assertEquals("seqA", data.getNameOfSequence(0));
		assertEquals("AB000002", data.getNameOfSequence(4));
		assertEquals("acgtacgaacgt", data.getSeq(4));
		assertEquals(Data.SEQUENCE_GENBANK, data.getType());
		assertEquals(5, app.panelData.getTable().getRowCount());
	}

	@Test
	void handRowsAndFilesNeedIntegerCounts(@TempDir Path dir) throws Exception {
		runWizard(Wizard.NEW_DATA, path("seq.phy"), false);
		Data before = app.panelData.getData();
		Wizard wizard = new Wizard(app, Wizard.NEW_DATA);
		wizard.textFileName.setText(path("wrong.txt"));
		assertEquals("Wrong format or wrong name of file (missing file)!", message(wizard.buttonOk));

		wizard.radioButtonHand.doClick(0);
		wizard.buttonNext.doClick(0);
		Wizard.ManualInputDataPanel hand = wizard.manualInput;
		String[][] typed = {{" typed ", "2", " ac-TN "}, {"x", "1.5", "ACGT"}, {"blank", "", "ACGT"}};
		for (int i = 0; i < typed.length; i++) {
			((JTextField) hand.seqNameTextFieldList.get(i)).setText(typed[i][0]);
			((JTextField) hand.seqCountTextFieldList.get(i)).setText(typed[i][1]);
			((JTextField) hand.seqTextFieldList.get(i)).setText(typed[i][2]);
		}
		assertEquals("Illegal Input", message(wizard.buttonFinished));
		assertSame(before, app.panelData.getData());

		// A row without a count is left out; the chosen files come first, one sequence each.
		((JTextField) hand.seqCountTextFieldList.get(1)).setText("");
		Path file = Files.writeString(dir.resolve("one.seq"), "ACGTTGCA\n");
		hand.files = new File[] {file.toFile()};
		wizard.buttonFinished.doClick(0);
		Data data = app.panelData.getData();
		assertEquals(List.of("one.seq 1 ACGTTGCA", "typed 2 ac-TN"), List.of(
			data.getNameOfSequence(0) + " " + data.getSeqCount(0) + " " + data.getSeq(0),
			data.getNameOfSequence(1) + " " + data.getSeqCount(1) + " " + data.getSeq(1)));
		assertEquals(2, data.getSize());
		assertEquals(0, data.getType());
		assertEquals(2, app.panelData.getTable().getRowCount());
	}
}
