/*
 * Pairs a text result pane with a tree view in a vertical split for the Suzuki–Gojobori test.
 * Three buttons load a tree from an XML file, build a tree from the current data with
 * BuildNJTreeThread, or run NeutralTestOfSuzuki_Gojobori. Each button starts its own background
 * thread and passes it this panel. update must copy the data panel's data in before building,
 * calculating or isCalculatable, which all read data. Text editing, printing and saving follow the
 * caret-tracked selection and the chosen file filter.
 */
import coalescent.tree.Tree;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.openide.text.DefaultPrintable;

public class PanelSuzuki_Gojobori extends JPanel implements OneUnitPanel, OneUnitPanelInOtherTest {
	/**
	 * Stays null until update runs; the build and calculate threads receive whatever it holds when
	 * their button is pressed.
	 */
	protected Data data;
	protected AnalyzeDna analyzeDna;
	protected PanelSuzuki_Gojobori instance;
	protected JTextPane textPane;
	protected TreeViewPanel treeViewPanel;

	/**
	 * The document held here is the one setDoc(String), appendDoc, clearDoc, delete, save and text
	 * printing use, even after setDoc(Document) shows another document in the pane.
	 */
	protected StyledDocument document;
	protected JButton loadTreeButton;
	protected JButton buildTreeButton;
	protected JButton calculateButton;
	protected String fileName = null;
	protected boolean selected = false;
	protected int dot = 0;
	protected int mark = 0;
	protected FileFilter[] fileFilters;

	public PanelSuzuki_Gojobori(AnalyzeDna analyzeDna) {
		this.analyzeDna = analyzeDna;
		this.instance = this;
		textPane = new JTextPane();
		treeViewPanel = new TreeViewPanel(null);
		StyleContext sc = new StyleContext();
		document = new DefaultStyledDocument(sc);
		textPane.setDocument(document);
		calculateButton = new JButton("Calculate");
		calculateButton.addActionListener(new CalculateActionListener());
		buildTreeButton = new JButton("Build tree");
		buildTreeButton.addActionListener(new BuildTreeActionListener());
		loadTreeButton = new JButton("Load tree");
		loadTreeButton.addActionListener(new LoadTreeActionListener());

		this.setLayout(new BorderLayout());
		JScrollPane scrollPane1 = new JScrollPane(textPane);
		JScrollPane scrollPane2 = new JScrollPane(treeViewPanel);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane1, scrollPane2);
		splitPane.setOneTouchExpandable(true);
		// The text pane starts 100 pixels tall; the tree view gets the rest, and one-touch arrows
		// can collapse either side.
		splitPane.setDividerLocation(100);
		this.add(splitPane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(loadTreeButton);

		buttonPanel.add(buildTreeButton);
		buttonPanel.add(calculateButton);
		this.add(buttonPanel, BorderLayout.SOUTH);
		textPane.addCaretListener(new PanelCaretListener());
		// Index 0, plain text, is the default used by save(File); the XML and JPEG filters save
		// the tree instead of the text.
		fileFilters = new FileFilter[3];
		fileFilters[0] = new TextFileFilter();
		fileFilters[1] = new XML_Tree_Filter();
		fileFilters[2] = new JpegFileFilter();
	}

	public TreeViewPanel getTreeViewPanel() {
		return treeViewPanel;
	}

	public JTextPane getTextResultPanel() {

		return textPane;
	}

	/**
	 * Replaces only what the pane displays; the document field is left alone, so a later appendDoc
	 * or setDoc(String) brings the field's document back into view.
	 */
	public void setDoc(Document doc) {
		textPane.setDocument(doc);

	}

	/**
	 * Inserts at the end with empty attributes, then reinstalls the field's document in the pane
	 * in case setDoc(Document) swapped it out.
	 */
	public void appendDoc(String text) {
		try {
			AttributeSet attSet = new SimpleAttributeSet();
			document.insertString(document.getLength(), text, attSet);
			textPane.setDocument(document);
		} catch (BadLocationException ble) {
		}
	}

	/**
	 * Clears first, so inserting at offset 0 replaces all the text instead of prepending.
	 */
	public void setDoc(String text) {
		this.clearDoc();
		try {
			AttributeSet attSet = new SimpleAttributeSet();
			document.insertString(0, text, attSet);
			textPane.setDocument(document);
		} catch (BadLocationException ble) {
		}
	}

	public void clearDoc() {
		int length = document.getLength();
		try {
			document.remove(0, length);
		} catch (BadLocationException ble) {
		}
	}

	public StyledDocument getStyledDocument() {
		return document;
	}

	/**
	 * True only for a clipboard string with some non-whitespace; any read failure is caught and
	 * gives false.
	 */
	protected boolean isPasteContentAvailable() {

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = clipboard.getContents(this);
		boolean flag = false;
		try {
			flag = ((String) t.getTransferData(DataFlavor.stringFlavor)).trim().length() > 0;
		} catch (Throwable thr) {
		}

		return flag;

	}

	/**
	 * True only when the data is coding sequence and a tree is shown. It reads data directly, so
	 * update must have run.
	 */
	public boolean isCalculatable() {
		if (data.isCodingSequence()) {
			if (treeViewPanel.getTree() != null)
				return true;
			else
				return false;
		} else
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

	/**
	 * Acts on the inner text pane, since this class is a JPanel; exceptions are swallowed.
	 */
	public void cut() {
		try {
			this.textPane.cut();
		} catch (Exception e) {
		}
	}

	public void copy() {

		try {
			this.textPane.copy();
		} catch (Exception e) {
		}
	}

	public void paste() {
		try {
			this.textPane.paste();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the span between the caret listener's dot and mark from the document field. For
	 * example, dot 3 and mark 10 remove 7 characters starting at offset 3.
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

	/**
	 * Yes prints the text document and No prints the tree view. Cancel, or closing the dialog,
	 * prints nothing.
	 */
	public void print_2() {
		int n;
		Object[] options = { "Yes, please", "No, print tree", "Cancel" };
		n = JOptionPane.showOptionDialog(this, "Are you going to print the text result for test?", "Question",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// Cancel and closing the dialog both skip printing but still fall through to clear the
		// printing flag below.
		if (n != JOptionPane.CANCEL_OPTION && n != JOptionPane.CLOSED_OPTION) {

			boolean printText = n == JOptionPane.YES_OPTION;
			if (printText) {

				try {

					// Same request as the text print elsewhere: portrait, one copy, first print
					// service found, and the print dialog decides. A PrinterException shows an
					// error; other exceptions are caught silently.
					PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
					pras.add(OrientationRequested.PORTRAIT);
					pras.add(new Copies(1));
					pras.add(new JobName("Print result", null));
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
			} else {

				// The job is only constructed; its constructor stores the tree view panel and then
				// calls initial.
				new Print2DPrinterJob(treeViewPanel);

			}
		}

		// Cleared on every branch so the printing flag always ends false, under the array's lock.
		synchronized (AnalyzeDna.printingStatus) {
			AnalyzeDna.printingStatus[0] = false;
		}

	}

	public void printPreview() {

	}

	public String getSupportedFileSurfix() {
		return null;

	}

	public String getFileName() {

		return null;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;

	}

	/**
	 * Copies the reference from the main window's data panel; call this after the data changes so
	 * the buttons and isCalculatable see it.
	 */
	public void update() {
		this.data = analyzeDna.panelData.getData();

	}

	public void threadStatusChanged(ThreadStatusChangedEvent e) {

	}

	/**
	 * The text and JPEG branches write through the stream, which is closed on every path. The XML
	 * branch opens no stream: it passes the path to a TransformationTree thread, and with no tree
	 * it shows an error, leaves the file as it was and returns false.
	 */
	public boolean save(File file, FileFilter filter) {


		// A null resource is allowed in try-with-resources and is simply not closed, so the XML
		// branch opens no file here. The other filters create or truncate the file before writing.
		try (FileOutputStream fos = filter instanceof XML_Tree_Filter ? null : new FileOutputStream(file)) {
			if (filter instanceof TextFileFilter)
				fos.write((document.getText(0, document.getLength())).getBytes());
			else if (filter instanceof JpegFileFilter) {
				// The tree view panel writes its image into the open stream.
				treeViewPanel.save(fos);
			} else if (filter instanceof XML_Tree_Filter) {
				if (treeViewPanel.getTree() != null) {
					// Exports the tree rather than the text. The thread writes to the path after
					// save returns, so true means only that the export was started.
					TransformationTree tradTree = new TransformationTree(treeViewPanel.getTree());
					tradTree.setFileName(file.getAbsolutePath());
					tradTree.start();
				} else {

					JOptionPane.showMessageDialog(AnalyzeDna.instance, "No tree available now.", "Error!",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean save(File file) {
		return save(file, fileFilters[0]);
	}

	public FileFilter[] getFileFilter() {
		return fileFilters;
	}

	class CalculateActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			// Needs a tree and otherwise only shows an error. The tree view is locked against
			// edits, and the test runs on a clone passed through checkTreeStructure, so the thread
			// never works on the displayed tree. The thread becomes the main window's current
			// thread before it starts at minimum priority.
			Tree tree1 = treeViewPanel.getTree();
			if (tree1 == null) {
				JOptionPane.showMessageDialog(instance, "Build the phylogenetic tree first please.", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				treeViewPanel.setTreeEditable(false);
				Tree tree2 = TreeUtil.cloneTree(tree1);
				TreeUtil.checkTreeStructure(tree2);
				NeutralTestOfSuzuki_Gojobori sgThread = new NeutralTestOfSuzuki_Gojobori(data, tree2, instance);

				AnalyzeDna.instance.setCurrentThread(sgThread);
				sgThread.setPriority(Thread.MIN_PRIORITY);
				sgThread.start();

			}

		}

	}

	class BuildTreeActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			// Hands the tree view panel to the thread so the result can be shown there; it is
			// registered as the current thread and runs at minimum priority like the calculation.
			BuildNJTreeThread buildTreeThread = new BuildNJTreeThread(data, treeViewPanel, instance);

			AnalyzeDna.instance.setCurrentThread(buildTreeThread);
			buildTreeThread.setPriority(Thread.MIN_PRIORITY);
			buildTreeThread.start();

		}
	}

	class LoadTreeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			JFileChooser fc = new JFileChooser();
			// Starts in the directory stored under "directory" in the main window's properties
			// when that path exists.
			String cWD = (String) AnalyzeDna.instance.getProperties().get("directory");
			File file = new File(cWD);
			if (file.exists()) {
				fc.setCurrentDirectory(file);
			}
			// Drops the chooser's initial filter so only XML tree files are offered.
			fc.removeChoosableFileFilter(fc.getFileFilter());
			fc.addChoosableFileFilter(new XML_Tree_Filter());
			if (fc.showOpenDialog(AnalyzeDna.instance) == JFileChooser.APPROVE_OPTION) {
				// Stores the chosen file's folder back so the next chooser opens there.
				AnalyzeDna.instance.getProperties().put("directory", fc.getSelectedFile().getParent());
				LoadTreeThread readTree = new LoadTreeThread(PanelSuzuki_Gojobori.this.treeViewPanel, instance, fc.getSelectedFile().getAbsolutePath());
				// Reading runs on a plain new thread that is not registered as the main window's
				// current thread.
				Thread t = new Thread(readTree);
				t.start();
			}

		}
	}

	class PanelCaretListener implements CaretListener {

		/**
		 * Runs on every caret move in the text pane, keeping dot, mark and selected in step with
		 * the main window's cut, copy and delete buttons.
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
