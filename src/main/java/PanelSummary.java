/*
 * Shows a text result in a pale-yellow text pane that the main window can edit, print and save.
 * createDoc replaces the pane's own styled document with the given text. A caret listener records
 * the selection ends in dot and mark, sets the selected flag and switches the main window's cut,
 * copy and delete buttons on or off. The is*able queries report that state, and delete removes the
 * recorded range. print_2 clears the shared AnalyzeDna.printingStatus flag when it finishes,
 * whatever the outcome.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.openide.text.DefaultPrintable;

public class PanelSummary extends JTextPane implements OneUnitPanel {

	protected AnalyzeDna analyzeDna;
	/**
	 * The pane's own document, built on context; createDoc, clearContent, delete, save and print_2
	 * all act on this one instance.
	 */
	protected StyledDocument document;
	protected StyleContext context;

	protected String newLine;
	protected String separater;

	protected String fileName = null;
	/**
	 * True while the caret listener last saw a selection; isCutable, isCopyable and isDeleteable
	 * return it as is.
	 */
	protected boolean selected = false;
	/**
	 * Caret dot and mark from the most recent caret event; equal values mean no selection, and
	 * delete uses them as the ends of the range.
	 */
	protected int dot = 0;
	protected int mark = 0;
	protected FileFilter[] fileFilters;
	protected DecimalFormat threeDecimal = new DecimalFormat("#.000");

	public PanelSummary(AnalyzeDna analyzeDna) {
		this.analyzeDna = analyzeDna;
		newLine = AnalyzeDna.newLine;
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setBackground(new Color(255, 255, 210));
		separater = new String("---------------------------------------" + newLine);
		context = new StyleContext();
		document = new DefaultStyledDocument(context);
		setDocument(document);
		this.addCaretListener(new SummaryCaretListener());

		fileFilters = new FileFilter[1];
		fileFilters[0] = new TextFileFilter();

	}

	/**
	 * Changes the context's shared "default" style to left-aligned 12-point before inserting, so
	 * the new text takes those attributes. The old content is cleared first, so each call replaces
	 * the text rather than appending, and the insert offset is then 0.
	 */
	public void createDoc(String task_result) {
		Style defaultStyle = context.getStyle("default");
		StyleConstants.setAlignment(defaultStyle, StyleConstants.ALIGN_LEFT);
		StyleConstants.setFontSize(defaultStyle, 12);
		clearContent();
		try {
			document.insertString(document.getLength(), task_result, defaultStyle);
		} catch (BadLocationException ble) {
		}

	}

	protected void clearContent() {
		try {
			document.remove(0, document.getLength());
		} catch (BadLocationException ble) {

		}
	}

	/**
	 * Returns true only when the system clipboard holds a string with at least one non-whitespace
	 * character. Any failure while reading, such as no string flavour or empty contents, is caught
	 * and gives false.
	 */
	protected boolean isPasteContentAvailable() {

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = clipboard.getContents(this);
		boolean available = false;
		try {
			available = ((String) t.getTransferData(DataFlavor.stringFlavor)).trim().length() > 0;
		} catch (Throwable thr) {
		}

		return available;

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

	public void printPreview() {

	}

	/**
	 * Asks for portrait, one copy, named "Print summary", and prints the document through
	 * DefaultPrintable on the first print service found. With no services nothing is shown. The
	 * print dialog's answer alone decides whether printing happens. A PrinterException shows an
	 * error dialog; any other exception is caught silently.
	 */
	public void print_2() {

		try {
			PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
			pras.add(OrientationRequested.PORTRAIT);
			pras.add(new Copies(1));
			pras.add(new JobName("Print summary", null));
			PrinterJob pj = PrinterJob.getPrinterJob();
			pj.setPrintable(new DefaultPrintable(document));
			PrintService[] services = PrinterJob.lookupPrintServices();

			if (services.length > 0) {
				try {

					pj.setPrintService(services[0]);
					pj.pageDialog(pras);
					if (pj.printDialog(pras))
						pj.print(pras);
				} catch (PrinterException pe) {
					JOptionPane.showMessageDialog(AnalyzeDna.instance, "Failed to print.", "Error!", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (Exception e) {
		}
		// Reached on every path, including cancel, no printer and failure, so the shared flag
		// always returns to false; it is set under the array's lock so other code locking it sees
		// a consistent value.
		synchronized (AnalyzeDna.printingStatus) {
			AnalyzeDna.printingStatus[0] = false;
		}
	}

	public String getSupportedFileSurfix() {

		return ".txt";
	}

	public String getFileName() {
		return null;
	}

	public void setFileName(String fileName) {

	}

	public void update() {

	}

	/**
	 * Delegates to the text pane's clipboard cut; any exception is swallowed, so a failed cut
	 * leaves the text unchanged and reports nothing.
	 */
	public void cut() {
		try {
			super.cut();
		} catch (Exception e) {
		}
	}

	public void copy() {

		try {
			super.copy();
		} catch (Exception e) {
		}
	}

	public void paste() {
		try {
			super.paste();
		} catch (Exception e) {
		}
	}

	/**
	 * The lower of dot and mark is the start. For example, dot 12 and mark 5 remove 7 characters
	 * from offset 5. Stale positions outside the text raise BadLocationException, which is
	 * ignored.
	 */
	public void delete() {
		if (dot != mark) { // something was selected and need to be deleted
			try {
				int offset = dot < mark ? dot : mark;
				int length = Math.abs(dot - mark);
				document.remove(offset, length);
			} catch (BadLocationException ble) {
			}
		}

	}

	public boolean isImportable() {
		return true;
	}

	public boolean isAppendable() {
		return false;
	}

	public void threadStatusChanged(ThreadStatusChangedEvent e) {

	}

	/**
	 * Writes the whole text with the platform default charset, but only when the filter is a
	 * TextFileFilter. Any other filter, or any text or I/O error, returns false, and the stream is
	 * closed on every path.
	 */
	public boolean save(File file, FileFilter filter) {

		try {

			if (!(filter instanceof TextFileFilter))
				return false;
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write((document.getText(0, document.getLength())).getBytes());
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean save(File file) {

		// Defaults to the plain-text filter, the only one this pane offers.
		return save(file, fileFilters[0]);
	}

	public FileFilter[] getFileFilter() {
		return fileFilters;
	}

	class SummaryCaretListener implements CaretListener {

		/**
		 * Runs on every caret move, so selected, dot and mark always match the last caret event
		 * that delete and the queries rely on.
		 */
		public void caretUpdate(CaretEvent ce) {

			dot = ce.getDot();
			mark = ce.getMark();
			if (dot == mark) {// nothing was selected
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
}
