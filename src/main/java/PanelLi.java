/*
 * Shows text in an editable styled text pane with a Calculate button below it, and carries out the
 * main window's edit, print and save commands on that text. Calculate starts a NeutralTestOfLi on
 * the data that update() last fetched, and setDoc or appendDoc put text into the pane. A caret
 * listener keeps dot, mark and selected in step with the pane, and isCutable, isCopyable,
 * isDeleteable and delete() read that state. Printing, saving and deleting all act on the document
 * field, so they follow whichever document setDoc installed last.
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

public class PanelLi extends JPanel implements OneUnitPanel,OneUnitPanelInOtherTest {

	protected Data data;
	protected AnalyzeDna analyzeDna;
	protected JTextPane textPane;
	protected JButton calculateButton;
	/**
	 * Refers to this panel so the inner listener can hand it to the test thread; the clipboard
	 * query also passes it as the requester.
	 */
	protected PanelLi panelLi;
	protected StyledDocument document;
	protected boolean selected;
	/**
	 * Caret position and selection anchor from the last caret event. They are equal when nothing
	 * is selected, and delete() removes the span between them.
	 */
	protected int dot, mark;
	protected FileFilter[] fileFilters;

	public PanelLi(AnalyzeDna analyzeDna) {
		selected = false;
		dot = 0;
		mark = 0;
		this.analyzeDna = analyzeDna;
		panelLi = this;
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
		textPane.addCaretListener(new PanelLiCaretListener());
		fileFilters = new FileFilter[1];
		fileFilters[0] = new TextFileFilter();
	}

	/**
	 * Adds s in black after any earlier text. Setting the document on the pane again keeps the
	 * pane showing the document field.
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
	 * Discards all earlier text: a fresh document holding only s becomes the document field, and
	 * the pane has to be pointed at it because it still holds the old one.
	 */
	public void setDoc(String s) {
		StyleContext attr = new StyleContext();
		document = new DefaultStyledDocument(attr);
		try {
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attrSet, Color.black);
			document.insertString(document.getLength(), s, attrSet);
		} catch (BadLocationException e) {
		}
		textPane.setDocument(document);
	}

	public boolean isImportable() {
		return true;
	}

	public boolean isAppendable() {
		return false;
	}

	public boolean isPrintable() {
		return true;
	}

	public boolean isPrintPreviewable() {
		return false;
	}

	public String getFileName() {
		return "";
	}

	public void setFileName(String s) {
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

	/**
	 * Prints the document through DefaultPrintable on the first print service found, in portrait
	 * with one copy. The page and print dialogs share aset, and printing happens only if the print
	 * dialog is confirmed. If no service exists, nothing is shown.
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
		// Reached on every way out of the method. It clears the shared printing flag while holding
		// a lock on the flag array.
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
	 * Calculate hands data to the test thread, and data stays null until this has run once.
	 */
	public void update() {
		data = analyzeDna.panelData.getData();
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
	 * Orders the two ends first: dot 10 and mark 4 give remove(4, 6). With no selection nothing
	 * happens.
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

	class PanelLiCaretListener implements CaretListener {
		/**
		 * A plain click, say dot and mark both 5, disables the main window's cut, copy and delete
		 * buttons and clears selected. Any span enables them.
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

	public void threadStatusChanged(ThreadStatusChangedEvent e) {
	}

	public boolean isCalculatable() {
		return true;
	}

	public JButton getCalculateButton() {
		return calculateButton;
	}

	/**
	 * Returns true only when the clipboard holds text that is not blank after trim, so "  " gives
	 * false. Non-text content, or anything thrown while it is read, also gives false.
	 */
	protected boolean isPasteContentAvailable() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable data = cb.getContents(panelLi);
		boolean flag = false;
		try {
			if (((String) data.getTransferData(DataFlavor.stringFlavor))
					.trim().length() > 0)
				flag = true;
		} catch (Throwable t) {
		}
		return flag;
	}

	class CalculateActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			NeutralTestOfLi thread = new NeutralTestOfLi(data, panelLi);
			analyzeDna.setCurrentThread(thread);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	/**
	 * Replaces f's contents with the whole text, encoded in the platform default charset. Returns
	 * false for any filter that is not a TextFileFilter, or on any exception such as f failing to
	 * open.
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
