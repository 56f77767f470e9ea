import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.print.Printable;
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

/**
 * The "Text" tab of the within-population tests: after a run, the parameters and, for each chosen
 * test, its observed value, the critical value of the 5 % tail and the share of simulated values
 * at or beyond the observed one. The cut, copy and delete buttons on AnalyzeDna follow the caret
 * selection in this panel's text pane.
 */
public class NeutralResultTextPanel extends JPanel implements OneUnitPanel {

	protected AnalyzeDna analyzeDna;
	protected PanelNeutral panelNeutral;
	protected JTextPane textPane;
	protected StyledDocument document;
	protected boolean selected;
	protected int dot, mark;
	protected FileFilter[] fileFilters;

	public NeutralResultTextPanel(AnalyzeDna analyzeDna, PanelNeutral panelNeutral) {
		selected = false;
		dot = 0;
		mark = 0;
		this.analyzeDna = analyzeDna;
		this.panelNeutral = panelNeutral;
		textPane = new JTextPane();
		document = new DefaultStyledDocument(new StyleContext());
		textPane.setDocument(document);
		setLayout(new BorderLayout());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		textPane.addCaretListener(new NeutralResultTextCaretListener());
		fileFilters = new FileFilter[1];
		fileFilters[0] = new TextFileFilter();
	}

	/**
	 * Writes the report of a finished run. The figures' NeutralData (NeutralData.dataList) hold
	 * the observed values and the simulated values with their counts.
	 */
	public void testFinished(NeutralTests test) {
		String nl = AnalyzeDna.newLine;
		String pattern = "#.";
		int decimal = Integer.parseInt((String) analyzeDna.getProperties().get("decimal"));
		for (int i = 0; i < decimal; i++) {
			pattern += "0";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		boolean leftSide = NeutralData.typeOfTest == NeutralData.LEFT_SIDE_TEST;

		StringBuffer s = new StringBuffer();
		s.append(AnalyzeDna.getCurrentTime()).append(nl).append(nl);
		s.append("Tests of neutrality within a population").append(nl);
		s.append("Pattern of segregating sites: ").append(NeutralData.getSegSitePatternStr()).append(nl);
		s.append("Sample size: ").append(NeutralData.getSampleSize()).append(nl);
		s.append("Number of haplotypes: ").append(NeutralData.getNumOfHaplotype()).append(nl);
		s.append("Mean of nucleotide differences (pi): ").append(df.format(NeutralData.getPi())).append(nl);
		s.append("Theta (Watterson) of the simulation: ").append(df.format(test.obsWa)).append(nl);
		s.append("Number of simulated samples: ").append(NeutralTests.getCycleTimes()).append(nl);
		s.append(leftSide ? "Left-side test (excess of recent mutations or rare alleles)"
				: "Right-side test (excess of ancient mutations or common alleles)").append(nl);

		for (int t = 0; t < NeutralData.dataList.size(); t++) {
			NeutralData data = (NeutralData) NeutralData.dataList.get(t);
			double obs = data.getObsVal();
			s.append(nl).append(data.getName()).append(nl);
			s.append("    Observed value: ").append(df.format(obs)).append(nl);
			double[] xx = data.getXX();
			double[] yy = data.getYY();
			double total = 0;
			for (int i = 0; xx != null && i < yy.length; i++) {
				total += yy[i];
			}
			if (total == 0) {
				s.append("    No simulated values").append(nl);
				continue;
			}
			// A figure that is not a left-tail figure turns the side of the test round.
			boolean left = leftSide == panelNeutral.figPanel.getFig(data.getName()).isLeftTail();
			// The critical value is the last simulated value, counted from the tail's end, whose
			// share of values at or beyond it is still at most 5 %.
			double beyond = 0;
			String critical = "none";
			for (int j = 0; j < xx.length; j++) {
				int i = left ? j : xx.length - 1 - j;
				beyond += yy[i];
				if (beyond / total > 0.05) {
					break;
				}
				critical = df.format(xx[i]);
			}
			double share = 0;
			for (int i = 0; i < xx.length; i++) {
				if (left ? xx[i] <= obs : xx[i] >= obs) {
					share += yy[i];
				}
			}
			s.append("    Critical value of the 5 % ").append(left ? "left" : "right")
					.append(" tail: ").append(critical).append(nl);
			s.append("    Share of simulated values ").append(left ? "<=" : ">=")
					.append(" observed: ").append(df.format(share / total))
					.append(share / total <= 0.05 ? " (significant at 5 %)" : "").append(nl);
		}
		setDoc(s.toString());
	}

	/**
	 * Builds a new document and sets it on the pane, so the pane, save, print and delete all use
	 * the same text.
	 */
	public void setDoc(String s) {
		document = new DefaultStyledDocument(new StyleContext());
		try {
			SimpleAttributeSet attrSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attrSet, Color.black);
			document.insertString(0, s, attrSet);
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
	 * Uses the first print service found. With no services, no dialog appears and nothing prints.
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
				}
			}
		} catch (Exception e) {
		}
		// Cleared on every path so that another print can start.
		synchronized (AnalyzeDna.printingStatus) {
			AnalyzeDna.printingStatus[0] = false;
		}
	}

	public void printPreview() {
	}

	public String getSupportedFileSurfix() {
		return ".txt";
	}

	public void update() {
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
	 * Deletes the selected range whichever end the caret is at. With no selection nothing changes.
	 */
	public void delete() {
		if (dot != mark)
			try {
				document.remove(Math.min(dot, mark), Math.abs(dot - mark));
			} catch (BadLocationException be) {
			}
	}

	class NeutralResultTextCaretListener implements CaretListener {
		public void caretUpdate(CaretEvent e) {
			// Keeps dot and mark for delete(). The shared edit buttons and the selected flag are
			// enabled only while a non-empty selection exists.
			dot = e.getDot();
			mark = e.getMark();
			selected = dot != mark;
			analyzeDna.getCutButton().setEnabled(selected);
			analyzeDna.getCopyButton().setEnabled(selected);
			analyzeDna.getDeleteButton().setEnabled(selected);
		}
	}

	public void threadStatusChanged(ThreadStatusChangedEvent e) {
	}

	/**
	 * True only when the clipboard holds text that is not blank after trimming.
	 */
	protected boolean isPasteContentAvailable() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable data = cb.getContents(this);
		boolean flag = false;
		try {
			if (((String) data.getTransferData(DataFlavor.stringFlavor)).trim().length() > 0)
				flag = true;
		} catch (Throwable t) {
		}
		return flag;
	}

	/**
	 * Only TextFileFilter writes anything; the text is encoded with the platform default charset.
	 */
	public boolean save(File f, FileFilter filter) {
		try {
			if (filter instanceof TextFileFilter) {
				FileOutputStream out = new FileOutputStream(f);
				out.write(document.getText(0, document.getLength()).getBytes());
				out.close();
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
