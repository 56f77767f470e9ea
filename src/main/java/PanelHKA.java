/*
 * A text panel with a Calculate button: the button runs a low-priority NeutralTestOfHKA thread on
 * the Data last fetched by update(), and registers that thread with the main frame. A caret
 * listener records the selection ends in dot and mark, which set the cut, copy and delete flags
 * and the main frame's matching buttons. setDoc swaps in a new document, and the document field,
 * not the text pane, is what delete, print and save then use.
 */
import java.awt.BorderLayout;

public class PanelHKA extends javax.swing.JPanel
			 implements OneUnitPanel,
					OneUnitPanelInOtherTest{

	protected Data data;
	protected AnalyzeDna analyzeDna;
	/**
	 * Holds this panel so the inner CalculateActionListener can hand the panel itself, not the
	 * listener, to the test thread.
	 */
	protected PanelHKA instance;
	protected javax.swing.JTextPane textPane;
	protected javax.swing.JButton calculateButton;
	protected String fileName = null;
	
	protected javax.swing.text.StyledDocument document;
	protected boolean selected = false;
	/**
	 * Caret position and selection anchor from the last caret event; equal values mean nothing is
	 * selected.
	 */
	protected int dot = 0, mark = 0;
	protected javax.swing.filechooser.FileFilter [] fileFilters;

	public PanelHKA(AnalyzeDna analyzeDna){
		this.analyzeDna = analyzeDna;
		instance = this;

		textPane = new javax.swing.JTextPane();
		javax.swing.text.StyleContext styleContext = new javax.swing.text.StyleContext();
		document = new javax.swing.text.DefaultStyledDocument(styleContext);
        	textPane.setDocument(document);
		calculateButton = new javax.swing.JButton("Calculate");
		calculateButton.addActionListener(new CalculateActionListener());

		setLayout(new BorderLayout());
		add(new javax.swing.JScrollPane(textPane), BorderLayout.CENTER);
		javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.add(calculateButton);
		add(panel, BorderLayout.SOUTH);

		textPane.addCaretListener(new PanelHKACaretListener());

		fileFilters = new javax.swing.filechooser.FileFilter[1];
		fileFilters[0] = new TextFileFilter();
	}

	public void setDoc(String str){
		javax.swing.text.StyleContext styleContext = new javax.swing.text.StyleContext();
		javax.swing.text.StyledDocument document2 = new javax.swing.text.DefaultStyledDocument(styleContext);

		try{
			javax.swing.text.SimpleAttributeSet as = new javax.swing.text.SimpleAttributeSet();
			as.addAttribute(javax.swing.text.StyleConstants.
			CharacterConstants.Foreground, java.awt.Color.black);
			
			document2.insertString(document2.getLength(), str, as);
		}catch(javax.swing.text.BadLocationException exp){}

		// The field must be reassigned along with the pane, or delete, print and save would keep
		// acting on the old, detached document.
		textPane.setDocument(document2);
		document = document2;
	}

	protected boolean isPasteContentAvailable(){
		java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
		java.awt.datatransfer.Clipboard systemClipboard = toolkit.getSystemClipboard();
		java.awt.datatransfer.Transferable contents = systemClipboard.getContents(this);

		boolean flag = false;
		try{
			// Non-text clipboard content throws and is caught, leaving false; text that is only
			// whitespace also counts as nothing to paste.
			String temp = (String)contents.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
			if((temp != null) && (temp.trim().length() > 0)) flag = true;
		}catch(Throwable exp){}
	
		return flag;
	}

	public boolean isCalculatable(){
		return true;
	}
	public javax.swing.JButton getCalculateButton(){
		return calculateButton;
	}
	
	public boolean isPrintable(){
		return true;
	}
	public boolean isPrintPreviewable(){	
		return false;
	}
	public boolean isSavable(){
		return true;
	}
	public boolean isUndoable(){
		return false;
	}

	public boolean isCutable(){
		return selected;
	}

	public boolean isCopyable(){
		return selected;
	}

	public boolean isPasteable(){
		return isPasteContentAvailable();
	}

	public boolean isDeleteable(){
		return selected;
	}
	
	public boolean isImportable()
	{
		return true;
	}
	
	public boolean isAppendable()
	{
		return false;
	}
	
	public void cut(){
		try{
			textPane.cut();
		}catch(Exception exp){}
	}

	public void copy(){
		try{
			textPane.copy();
		}catch(Exception exp){}
	}

	public void paste(){
		try{
			textPane.paste();
		}catch(Exception exp){}
	}

	public void delete(){
		// Empty selection: nothing to remove.
		if(dot == mark);
		else{
			try{
				// The selection can run either way, e.g. dot 10 and mark 4 give offset 4 and
				// length 6, removing characters 4 to 9.
				int offset = (dot < mark)? dot : mark;
				int length = Math.abs(dot - mark);
				document.remove(offset, length);
			}catch(javax.swing.text.BadLocationException exp){}
		}
	}

	public String getFileName(){
		return "";
	}
	
	public void setFileName(String fileName)
	{
		
	}
	
	public void print_2(){

		try{
			javax.print.attribute.PrintRequestAttributeSet printerAttributes;
			printerAttributes = new javax.print.attribute.HashPrintRequestAttributeSet();
			printerAttributes.add(javax.print.attribute.standard.OrientationRequested.PORTRAIT);
			printerAttributes.add(new javax.print.attribute.standard.Copies(1));
			printerAttributes.add(new javax.print.attribute.standard.JobName("Print result", null));

			java.awt.print.PrinterJob pj = java.awt.print.PrinterJob.getPrinterJob();
			java.awt.print.Printable printable=new org.openide.text.DefaultPrintable(document);
			pj.setPrintable(printable);

			javax.print.PrintService[] printService = java.awt.print.PrinterJob.lookupPrintServices();
			if (printService.length > 0)
			{	      
				try{
				  // The first print service found is used; the page dialog is shown, and printing
				  // happens only if the print dialog is confirmed.
				  pj.setPrintService(printService[0]);
				  pj.pageDialog(printerAttributes);
				  if(pj.printDialog(printerAttributes))pj.print(printerAttributes);
				}catch(java.awt.print.PrinterException e){}
			}
		}catch(Exception exp){}
	
		// The shared printing flag is cleared under its own lock whatever the outcome, since any
		// printing exception is caught above.
		synchronized(AnalyzeDna.printingStatus){AnalyzeDna.printingStatus[0] = false;}

	}

	public void printPreview(){}

	public java.lang.String getSupportedFileSurfix()
	{
		return ".txt";
	}
	
	/*
	 *Do nothing
	 */
	public void threadStatusChanged(ThreadStatusChangedEvent e)
	{
	}


	public void update(){
		// Calculate uses this field, so update must run before the button is pressed or the test
		// thread gets null data.
		data = analyzeDna.panelData.getData();
	}


	/**
	 *Save all contents of this panel in a file denoted by file variable.
	 */	
	public boolean save(java.io.File file, javax.swing.filechooser.FileFilter fileFilter){
		try{
			// Only the text filter writes; any other filter returns false without creating the
			// file, and the text is encoded with the platform default charset.
			if(fileFilter instanceof TextFileFilter){
				try (java.io.FileOutputStream fos = new java.io.FileOutputStream(file)) {
					fos.write(document.getText(0, document.getLength()).getBytes());
				}
			}else{
				return false;
			}
		}catch(Exception exp){
			return false;
		}

		return true;
	}


	/**
	 *Save all contents of this panel in a file denoted by file variable.
	 */	
	public boolean save(java.io.File file){
		// The single text filter set in the constructor decides the format.
		return save(file, this.fileFilters[0]);
	}
	
	public javax.swing.filechooser.FileFilter[] getFileFilter()
	{
		return fileFilters;
	}

	class CalculateActionListener implements java.awt.event.ActionListener{

		public void actionPerformed(java.awt.event.ActionEvent evt){
			NeutralTestOfHKA test = new NeutralTestOfHKA(data, instance);
			analyzeDna.setCurrentThread(test);
			test.setPriority(Thread.MIN_PRIORITY);
			test.start();
		}
	}

	class PanelHKACaretListener implements javax.swing.event.CaretListener{
		public void caretUpdate(javax.swing.event.CaretEvent e){
			dot = e.getDot();
			mark = e.getMark();
			// The main frame's cut, copy and delete buttons follow the selection on every caret
			// move, together with the flag the is-methods return.
			if(dot == mark){
				analyzeDna.getCutButton().setEnabled(false);
				analyzeDna.getCopyButton().setEnabled(false);
				analyzeDna.getDeleteButton().setEnabled(false);
				selected = false;
			}else{
				analyzeDna.getCutButton().setEnabled(true);
				analyzeDna.getCopyButton().setEnabled(true);
				analyzeDna.getDeleteButton().setEnabled(true);
				selected = true;
			}
		}
	}
}
