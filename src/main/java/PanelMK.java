/*
 * Shows text in an editable styled text pane with a Calculate button, and carries out the main
 * window's edit, print and save commands on it. setDoc shows two strings, the second in red.
 * Calculate starts a NeutralTestOfMK on the data last fetched by update(), and isCalculatable
 * reports whether that data is fit for it. A caret listener records dot, mark and selected, and
 * the cut, copy and delete queries and delete() read them. Printing and saving read the document
 * field, so they act on whatever setDoc installed last.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.openide.text.DefaultPrintable;

public class PanelMK extends JPanel implements OneUnitPanel,OneUnitPanelInOtherTest {

	protected Data data;
	protected AnalyzeDna analyzeDna;
	/**
	 * Refers to this panel so the inner Calculate listener can pass it to the test.
	 */
	protected PanelMK instance;
	protected JTextPane textPane;
	protected JButton calculateButton;
	protected String fileName = null;
	protected StyledDocument document;
	protected boolean selected;
	/**
	 * Caret position and selection anchor from the latest caret event. They are equal when there
	 * is no selection.
	 */
	protected int dot, mark;
	protected FileFilter[] fileFilters;

	public PanelMK(AnalyzeDna analyzeDna) {
		selected = false;
		dot = 0;
		mark = 0;
		this.analyzeDna = analyzeDna;
		instance = this;
		textPane = new JTextPane();
		StyleContext attr = new StyleContext();
		document = new DefaultStyledDocument(attr);
		textPane.setDocument(document);
		calculateButton = new JButton("Calculate");
		calculateButton.addActionListener(new CalculateActionListener());
		setLayout(new BorderLayout());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		JPanel p = new JPanel();
		p.add(calculateButton);
		add(p, BorderLayout.SOUTH);
		textPane.addCaretListener(new PanelMKCaretListener());
		fileFilters = new FileFilter[1];
		fileFilters[0] = new TextFileFilter();
	}

	/**
	 * Adds s in black at the end. The text already shown, including a red part, keeps its colours.
	 */
	public void appendDoc(String s) {
		try {
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attrSet, Color.black);
			document.insertString(document.getLength(), s, attrSet);
		} catch (BadLocationException e) {
		}
		textPane.setDocument(document);
	}

	/**
	 * Builds a new document with kS in black followed by lS in red, so "ab" and "cd" show as black
	 * "ab" then red "cd". The pane must be given the new document, because it still holds the old
	 * one.
	 */
	public void setDoc(String kS, String lS) {
		StyleContext attr = new StyleContext();
		document = new DefaultStyledDocument(attr);
		try {
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attrSet, Color.black);
			document.insertString(document.getLength(), kS, attrSet);
			attrSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attrSet, Color.red);
			document.insertString(document.getLength(), lS, attrSet);
		} catch (BadLocationException e) {
		}
		textPane.setDocument(document);
	}

	/**
	 * Gives true only for non-blank text on the system clipboard. Other content, or any throw
	 * while reading it, gives false.
	 */
	protected boolean isPasteContentAvailable() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable data = cb.getContents(this);
		boolean flag = false;
		try {
			if (((String) data.getTransferData(DataFlavor.stringFlavor))
					.trim().length() > 0)
				flag = true;
		} catch (Throwable t) {
		}
		return flag;
	}

	/**
	 * All five checks must pass. Data that is null, empty, not coding, lacks a current genetic
	 * code, or names only one population gives false. The result depends on the data that update()
	 * last fetched.
	 */
	public boolean isCalculatable() {
		if ((data != null) && (!data.isEmpty()) && data.isCodingSequence()
				&& (data.getCurrentGeneticCode() != null)
				&& (data.getNameOfPopulations().length > 1))
			return true;
		return false;
	}

	public JButton getCalculateButton() {
		return calculateButton;
	}

	public boolean isPrintable() {
		return true;
	}

	public boolean isPrintPreviewable() {
		return false;
	}

	public boolean isSavable() {
		return true;
	}

	public boolean isUndoable() {
		return false;
	}

	public boolean isCutable() {
		return selected;
	}

	public boolean isCopyable() {
		return selected;
	}

	public boolean isPasteable() {
		return isPasteContentAvailable();
	}

	public boolean isDeleteable() {
		return selected;
	}

	public boolean isImportable() {
		return true;
	}

	public boolean isAppendable() {
		return false;
	}

	public void cut() {
		try {
			textPane.cut();
		} catch (Exception e) {
		}
	}

	public void copy() {
		try {
			textPane.copy();
		} catch (Exception e) {
		}
	}

	public void paste() {
		try {
			textPane.paste();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the span between the caret ends whichever comes first: mark 3 and dot 9 remove 6
	 * characters from 3. Equal ends remove nothing.
	 */
	public void delete() {
		if (dot != mark)
			try {
				int loc, length;
				if (dot < mark) {
					loc = dot;
					length = mark - dot;
				} else {
					loc = mark;
					length = dot - mark;
				}
				document.remove(loc, length);
			} catch (BadLocationException be) {
			}
	}

	/**
	 * Prints the document in portrait, one copy, on the first print service found. The page dialog
	 * and the print dialog share aset, and the job prints only if the print dialog is confirmed. A
	 * PrinterException shows an error box.
	 */
	public void print_2() {
		try {
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			aset.add(OrientationRequested.PORTRAIT);
			aset.add(new Copies(1));
			aset.add(new JobName("Print result", null));
			PrinterJob job = PrinterJob.getPrinterJob();
			Printable printable = new DefaultPrintable(document);
			job.setPrintable(printable);
			PrintService[] printServiceList = PrinterJob.lookupPrintServices();
			if (printServiceList.length > 0) {
				try {
					job.setPrintService(printServiceList[0]);
					job.pageDialog(aset);
					if (job.printDialog(aset))
						job.print(aset);
				} catch (PrinterException ex) {
					JOptionPane.showMessageDialog(AnalyzeDna.instance, "Failed to print.", "Error!", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (Exception e) {
		}
		// Runs after every outcome, including when no printer exists. It clears the shared
		// printing flag while holding a lock on its array.
		synchronized (AnalyzeDna.printingStatus) {
			AnalyzeDna.printingStatus[0] = false;
		}
	}

	public void printPreview() {
	}

	public String getSupportedFileSurfix() {
		return ".txt";
	}

	/**
	 * Returns null, whereas PanelLi returns an empty string.
	 */
	public String getFileName() {
		return null;
	}

	public void setFileName(String s) {
	}

	/**
	 * Data stays null until this runs, and both isCalculatable and Calculate read it.
	 */
	public void update() {
		data = analyzeDna.panelData.getData();
	}

	public void threadStatusChanged(ThreadStatusChangedEvent e) {
	}

	class PanelMKCaretListener implements CaretListener {
		/**
		 * Runs on every caret move. It enables the main window's cut, copy and delete buttons only
		 * while dot and mark differ, and sets selected to match.
		 */
		public void caretUpdate(CaretEvent e) {
			dot = e.getDot();
			mark = e.getMark();
			if (dot == mark) {
				analyzeDna.getCutButton().setEnabled(false);
				analyzeDna.getCopyButton().setEnabled(false);
				analyzeDna.getDeleteButton().setEnabled(false);
				selected = false;
			} else {
				analyzeDna.getCutButton().setEnabled(true);
				analyzeDna.getCopyButton().setEnabled(true);
				analyzeDna.getDeleteButton().setEnabled(true);
				selected = true;
			}
		}
	}

	class CalculateActionListener implements ActionListener {

		/**
		 * Each click starts a new test on the current data and registers it with the main window
		 * as the current thread.
		 */
		public void actionPerformed(ActionEvent e) {
			NeutralTestOfMK thread = new NeutralTestOfMK(data, instance);
			analyzeDna.setCurrentThread(thread);
			thread.start();
		}
	}

	/**
	 * Writes the whole text as bytes in the platform default charset, overwriting f. It returns
	 * false for a filter that is not a TextFileFilter, or if anything throws.
	 */
	public boolean save(File f, FileFilter filter) {
		try {
			if (filter instanceof TextFileFilter) {
				try (FileOutputStream out = new FileOutputStream(f)) {
					String content = document.getText(0, document.getLength());
					out.write(content.getBytes());
				}
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean save(File f) {
		return save(f, fileFilters[0]);
	}

	public FileFilter[] getFileFilter() {
		return fileFilters;
	}

}
