/*
 * Builds and runs the main window of a Swing application for neutrality tests on sequence data: a
 * menu bar, a tool bar, a tabbed area of four panels and a status bar. The constructor loads the
 * settings into the shared static properties and wires every menu item and tool button to a
 * listener. presentComp holds the panel that receives edit, save and print commands; the tab
 * listener and the input wizard change it and then call changedActivePanel to refresh the buttons.
 * Leaving the data tab or choosing Refresh calls update, which starts a background summary thread
 * and refreshes the test panels, while threadStatusChanged enables the job buttons as that thread
 * reports its state. main checks the Java version, builds the frame from the stored size and
 * location, and writes them back into the properties, which are saved when the window closes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Root panel of the window, reached from everywhere through the static instance field; it owns the
 * menus, buttons, status labels and the four result panels.
 */
public class AnalyzeDna extends JPanel {
    public static final boolean DEBUG = false;
	public final static String version = "Release 1.1";
	public final static String author = "Alex Doe and Sam Roe";
	public final static String lastModified = "12/06/2002";
	public final static String web = "http://tools.example/neutrality_test";
//	The minimum JVM version on which the program can run.
	public final static String supportedJV = "1.4.0";
	
	/**
	 * Tab positions in tabbedPane, in the order the constructor adds the tabs; the tab listener
	 * switches on these values, so adding or reordering tabs must keep them in step.
	 */
	public final static int INDEX_PANEL_DATA = 0, INDEX_PANEL_SUMMARY = 1, INDEX_PANEL_NEUTRAL = 2, INDEX_PANEL_OTHER_NEUTRAL = 3;
	/**
	 * Assigned only in main after the panel is built, so it is still null while the constructor
	 * runs; AboutDialog uses it as its owner.
	 */
	public static JFrame frame = null;
	public JTabbedPane tabbedPane;
	public PanelData panelData;
	public PanelSummary panelSummary;
	public PanelNeutral panelNeutral;
	public PanelOtherNeutral panelOtherNeutral;
	
	// menu
	protected JMenuBar menuBar;
	
	/**
	 * Component last selected in tabbedPane, recorded by the tab listener.
	 */
	protected Component previousPage;
	/**
	 * Panel that receives cut, copy, paste, delete, save and print commands and is asked which of
	 * them it allows: the data panel, the summary panel, the selected inner tab of a test panel,
	 * or a Wizard while data is being entered.
	 */
	protected OneUnitPanel presentComp;
	/**
	 * Component currently placed in the centre of mainPanel, either tabbedPane or a Wizard; the
	 * input and append listeners remove it before adding a new wizard.
	 */
	protected JComponent presentCon;
	/**
	 * Index of the tab selected before the latest change, so the tab listener can tell when the
	 * data tab is being left.
	 */
	protected int previousIndex;
	protected boolean firstTime = true;
	/**
	 * Background job that the resume, suspend and stop buttons act on; those buttons do nothing
	 * while it is null.
	 */
	protected QualifiedThread currentThread = null;
	
	// menu File
	protected JMenu menuFile;
	protected JMenu menuEdit;

	//  Option
	protected JMenu menuOption;
	protected JMenuItem menuInputNewData;
	protected JMenuItem menuAppendData;
	protected JMenuItem menuSaveAs;
	protected JMenuItem menuPrintPreview;
	protected JMenuItem menuPrint;
	protected JMenuItem menuExit;
	// Edit
	protected JMenuItem menuUndo,menuCut,menuCopy,menuPaste,menuDelete, menuToUppercase, menuToLowercase;
	// Setup
	protected JCheckBoxMenuItem menuIncludeDelInt;
	protected JMenu popupSetWidth;

	protected JMenu decimalMenu;
	protected JMenuItem menuRefresh;
	protected JCheckBoxMenuItem menuCodingSequence;
	protected JMenu menuGeneticCodes;
	
	// Genetic codes menu items
	protected JRadioButtonMenuItem menuStandardGeneticCode, menuCiliateMacronuclear,
		menuEchinodermateMito, menuInvertebrateMito, menuMoldMitoMycoplasma, menuPlantMito, menuProtozoanMito,
		menuVertebrateMito, menuYeastMito, menuBestEcoliRevTrans, menuDegenEcoliRevTrans, menuMammalianRevTrans,
		menuWorstEcoliRevTrans, menuYeastRevTrans;
	/**
	 * The fourteen genetic code items in menu order; the Genetic Codes menu listener matches their
	 * label text against the current code's name.
	 */
	protected JRadioButtonMenuItem[] geneticCodeMenuArray;


	
	protected JPanel statusBar;
	protected JLabel lockedStatus,
		posSelectedNucl,
		ovrStatus;
	protected JProgressBar progressBar;
	
	// Tool bar buttons
	protected JToolBar toolBar;
	protected JButton saveButton,
		openButton,
		printButton,
		cutButton,
		copyButton,
		pasteButton,
		deleteButton,
		undoButton,
		resumeButton,
		suspendButton,
		stopButton;
	/**
	 * Default frame size, written into the properties only when no properties resource could be
	 * loaded.
	 */
	public static int WIDTH = 790, HEIGHT = 550;
	// layout constants shared by different classes
	public final static Dimension hpad5 = new Dimension(5,1); 
	public final static Dimension hpad10 = new Dimension(10,1);
	public final static Dimension vpad5 = new Dimension(1,5);
	public final static Dimension vpad10 = new Dimension(1,10);
	public final static Insets insets0 = new Insets(0,0,0,0);
	public final static Insets insets10 = new Insets(10,10,10,10);
	public final static Border emptyBorder10 = new EmptyBorder(10,10,10,10);
	public final static Border emptyBorder5 = new EmptyBorder(5,5,5,5);
	public final static Dimension vpad40 = new Dimension(1, 40);
	public final static Border etchedBorder10 = new CompoundBorder(new EtchedBorder(), emptyBorder10);
	public final static Border raisedBorder = new BevelBorder(BevelBorder.RAISED);
	public final static Border lightLoweredBorder = new BevelBorder(BevelBorder.LOWERED, Color.white, Color.gray);
	public final static Border loweredBorder = new SoftBevelBorder(BevelBorder.LOWERED);
	/**
	 * One-element array that serves both as the lock and as the in-progress flag for printing, so
	 * PrintActionListener can test and set the flag as one step.
	 */
	public static boolean[] printingStatus = {false};
	
	public Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
	public HelpDialog helpDialog = null;
    public AboutDialog aboutDialog = null;
	protected Image titleImage;
	static public ChangableFileFilter fileFilter = new ChangableFileFilter();
	/**
	 * Set in the constructor before the panels are created, because their constructors receive it
	 * and the inner listeners reach the window through it.
	 */
	public static AnalyzeDna instance;
	/**
	 * Static and shared by every user of this class; filled by loadProperties and written out by
	 * beforeExit. Values are strings, parsed with Integer.parseInt wherever a number is needed.
	 */
	public static Properties properties;
	/**
	 * Name used both for the class-loader resource read at start and for the file written to the
	 * working directory on close.
	 */
	public static final String propertiesFile = "properties";
	/**
	 * Line separator for text output; main replaces this default with the system value before
	 * building the window.
	 */
	public static String newLine = "\n";
	// Gui elements
	protected JPanel mainPanel;
	/**
	 * One chooser reused by every Save As, so its directory and filters carry over between calls
	 * until SaveAsActionListener resets them.
	 */
	protected JFileChooser fc;

////////////////////////////////////////////////////////////
//     Constructor and methods
//
//
//
////////////////////////////////////////////////////////////
	public AnalyzeDna() {
		super(true);
		// Properties must be loaded before createMenuBar, which reads the decimal setting from
		// them.
		loadProperties();
		// Published before the panels are built because each panel is handed instance and the
		// listeners created below refer to it.
		instance = this;
		this.setName("Tests of Neutrality");
		this.setFont(defaultFont);
		setLayout(new BorderLayout());
		// Add a panel containing the toolBar and the other things
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		menuBar = createMenuBar();
		add(menuBar,BorderLayout.NORTH);
		// The tool bar must exist before changedActivePanel runs at the end of the constructor,
		// since that method enables its buttons.
		toolBar = createToolBar();
		mainPanel.add(toolBar, BorderLayout.NORTH);
		
		statusBar = createStatusBar();
		add(statusBar, BorderLayout.SOUTH);
		
		ClassLoader loader = getClass().getClassLoader();
		ImageIcon icon = new ImageIcon(loader.getResource("images//smallTitle.gif"));
		// Icon for the frame, read later by main through getTitleImage.
		titleImage = icon.getImage();
		// Initialize the data
		Data data = new Data(Data.UNKNOWN);
		
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		// tab 1
		panelData = new PanelData(data, instance);
		tabbedPane.addTab("Your data", null, panelData);

		// tab 2
		panelSummary = new PanelSummary(instance);
		// Only the summary panel is wrapped in a scroll pane, so the component at tab 1 is the
		// JScrollPane, not panelSummary; the tab listener therefore sets presentComp from the
		// fields rather than from getSelectedComponent.
		JScrollPane tabSummary = new JScrollPane(panelSummary);
		tabbedPane.addTab("Summary", null, tabSummary);

		// tab 3
		panelNeutral = new PanelNeutral(instance);
		tabbedPane.addTab("Within Population Test", null, panelNeutral);

		// tab 4
		panelOtherNeutral = new PanelOtherNeutral(instance);
		tabbedPane.addTab("Between Populations Test", null, panelOtherNeutral);

		// The listener is attached once all four tabs exist, and it starts with previousIndex and
		// previousPage pointing at the data tab.
		createTabListener();
		tabbedPane.setSelectedIndex(INDEX_PANEL_DATA);
		mainPanel.add(tabbedPane,BorderLayout.CENTER);
		
		add(mainPanel, BorderLayout.CENTER);
		// Start with the tab area in the centre and the data panel as the command target, then
		// sync the tool buttons with what that panel allows.
		presentCon = tabbedPane;
		presentComp = panelData;
		changedActivePanel();
		
		// File Chooser to import or save data
		fc = new JFileChooser();
	}
	
	/**
	 * Enables each edit and file tool button from the matching capability query on presentComp;
	 * called whenever presentComp changes. Menus are not touched here because each menu queries
	 * presentComp again as it opens, and the resume, suspend and stop buttons are left to
	 * threadStatusChanged.
	 */
	public void changedActivePanel() {
		openButton.setEnabled(presentComp.isImportable());
		saveButton.setEnabled(presentComp.isSavable());
		printButton.setEnabled(presentComp.isPrintable());
		cutButton.setEnabled(presentComp.isCutable());
		copyButton.setEnabled(presentComp.isCopyable());
		pasteButton.setEnabled(presentComp.isPasteable());
		deleteButton.setEnabled(presentComp.isDeleteable());
		undoButton.setEnabled(presentComp.isUndoable());
	}
	/**
		Before exit or close the window, save the properties
	*/
	protected void beforeExit(){
		// Writes every property, including the window size, position, directory and decimal places
		// kept current by listeners, to the properties file in the working directory; any
		// exception is swallowed, so closing continues even when the file cannot be written.
		try {
			FileOutputStream output = new FileOutputStream(propertiesFile);
			properties.store(output, "Properties of tests of neutrality");
			output.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fallback values used when the properties resource cannot be read; every key that main and
	 * the decimal menu parse with Integer.parseInt gets a numeric string here, for example width
	 * "790" and decimal "3".
	 */
	protected void createDefaultProperties(){
		properties.put("width",Integer.toString(WIDTH));
		properties.put("height",Integer.toString(HEIGHT));
		properties.put("locationX",Integer.toString(0));
		properties.put("locationY",Integer.toString(0));
		properties.put("directory", "C:\\");
		properties.put("numOfColumn", "100");
		properties.put("decimal", "3");
	}
	
	/**
	 * Formats the present moment with a full month name, day, year, 12-hour clock time and AM/PM
	 * marker.
	 */
	public static String getCurrentTime() {       
		Calendar calendar = Calendar.getInstance();
		Date currentTime = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat(
			"MMMMM/dd/yyyyy hh:mm aaa");
		return formatter.format(currentTime);
    }
	
	public Properties getProperties(){
		return properties;
	}
	
////////////////////////////////////////////////////////////
//     GUI related methods
//
//
//
////////////////////////////////////////////////////////////
	/**
		Create menu bar.
		<ul>
		<li> File
			<ul>
			<li>	Input New Data
			<li>	Append Data
			<li>	Save As
			<li>	Print Preview
			<li>	Print
			<li>	Exit
			</ul>
		<li> Edit
			<ul>
			<li>	Undo
			<li>	Cut
			<li>	Copy
			<li>	Paste
			<li>	Delete
			<li>	To uppercase
			<li>	To lowercase
			</ul>
		<li> Option
			<ul>
			<li>	Include Del/Int
			<li>	Coding sequence
			<li>	Genetic Codes
			<li>	Set Width
			<li>	Decimal
			<li>	Refresh
			</ul>
		<li> Help
			<ul>
			<li>	Documentation
			<li>	About
			</ul>
		</ul>		
	*/
	private JMenuBar createMenuBar(){
		// Each menu gets a MenuListener whose menuSelected re-reads presentComp and the data just
		// before the menu opens, so item states are refreshed on opening rather than each time the
		// panel changes.
		JMenuBar barMenu = new JMenuBar();

//        *****************File
		menuFile = new JMenu("File");
		barMenu.add(menuFile);
		menuFile.setMnemonic('F');
		menuInputNewData =  menuFile.add(new JMenuItem("Input New Data"));
		menuInputNewData.setMnemonic('I');
		menuInputNewData.addActionListener(new InputNewDataActionListener());
		menuAppendData = menuFile.add(new JMenuItem("Append Data"));
		menuAppendData.setMnemonic('A');
		// Disabled at first; the File menu listener enables it when presentComp reports that it is
		// appendable.
		menuAppendData.setEnabled(false);
		menuAppendData.addActionListener(new AppendDataActionListener());

		menuFile.addSeparator();
		menuSaveAs = new JMenuItem("Save As");
		menuSaveAs.addActionListener(new SaveAsActionListener());
		menuSaveAs.setMnemonic('S');
		menuFile.add(menuSaveAs);

		
		menuFile.addSeparator();
		menuPrintPreview = new JMenuItem("Print Preview");
		menuPrintPreview.setMnemonic('v');
		menuFile.add(menuPrintPreview);
		menuPrint = new JMenuItem("Print");
		menuPrint.addActionListener(new PrintActionListener());
		menuPrint.setMnemonic('p');
		menuFile.add(menuPrint);
		
		menuFile.addSeparator();
		menuExit = menuFile.add(new JMenuItem("Exit"));
		menuExit.setMnemonic('x');
		menuExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				System.exit(0);
			}
		});
		
		// Runs as the File menu opens, so each item reflects what the current panel allows at that
		// moment.
		menuFile.addMenuListener(new MenuListener(){
		public void menuCanceled(MenuEvent event){
		}
		public void menuDeselected(MenuEvent event){
		}
		public void menuSelected(MenuEvent event){
		    menuInputNewData.setEnabled(presentComp.isImportable());
	        menuAppendData.setEnabled(presentComp.isAppendable());
	        menuSaveAs.setEnabled(presentComp.isSavable());
	        menuPrint.setEnabled(presentComp.isPrintable());
	        menuPrintPreview.setEnabled(presentComp.isPrintPreviewable());
		}
		});
//******************Edit
		menuEdit = new JMenu("Edit");
		menuEdit.setMnemonic('e');
		barMenu.add(menuEdit);
		menuUndo= new JMenuItem("Undo");
		menuUndo.addActionListener(new UndoActionListener());
		menuCut= new JMenuItem("Cut");
		menuCut.addActionListener(new CutActionListener());
		menuCopy= new JMenuItem("Copy");
		menuCopy.addActionListener(new CopyActionListener());
		menuPaste=
			new JMenuItem("Paste");
		menuPaste.addActionListener(new PasteActionListener());
		menuDelete= new JMenuItem("Delete");
		menuDelete.addActionListener(new DeleteActionListener());
		menuToUppercase = new JMenuItem("To uppercase");
		menuToUppercase.addActionListener(new UppercaseActionListener());
		menuToLowercase = new JMenuItem("To lowercase");
		menuToLowercase.addActionListener(new LowercaseActionListener());
		
		menuUndo.setMnemonic('u');
		menuCut.setMnemonic('t');
		menuCopy.setMnemonic('c');
		menuPaste.setMnemonic('p');
		menuDelete.setMnemonic('d');
		
		menuEdit.add(menuUndo);
		menuEdit.addSeparator();
		menuEdit.add(menuCut);
		menuEdit.add(menuCopy);
		menuEdit.add(menuPaste);
		menuEdit.addSeparator();
		menuEdit.add(menuDelete);
		menuEdit.addSeparator();
		menuEdit.add(menuToUppercase);
		menuEdit.add(menuToLowercase);

		menuEdit.addMenuListener(new MenuListener(){
		public void menuCanceled(MenuEvent event){
		}
		public void menuDeselected(MenuEvent event){
		}
		public void menuSelected(MenuEvent event){
			menuUndo.setEnabled(presentComp.isUndoable());
			menuCut.setEnabled(presentComp.isCutable());
			menuCopy.setEnabled(presentComp.isCopyable());
			menuPaste.setEnabled(presentComp.isPasteable());
			menuDelete.setEnabled(presentComp.isDeleteable());
			// Case conversion applies only to the data panel and only when it holds data; any
			// other panel turns both items off.
			if(presentComp == panelData){
				boolean enable = panelData.data != null && !panelData.data.isEmpty();
				menuToUppercase.setEnabled(enable);
				menuToLowercase.setEnabled(enable);
			}
			else{
				menuToUppercase.setEnabled(false);
				menuToLowercase.setEnabled(false);
			}
		}
		});
//***************************Option
		menuOption = new JMenu("Option");
		menuOption.setMnemonic('o');
		barMenu.add(menuOption);
		menuIncludeDelInt = new JCheckBoxMenuItem("Include Del/Int");
		menuIncludeDelInt.addActionListener(new IncludeDelIntActionListener());
		menuOption.add(menuIncludeDelInt);
		
		menuOption.addSeparator();
		menuCodingSequence = new JCheckBoxMenuItem("Coding sequence");
		// Writes the checkbox state straight into the data panel's Data; no results are recomputed
		// here.
		menuCodingSequence.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				JCheckBoxMenuItem menuCoding = (JCheckBoxMenuItem)event.getSource();
				Data dat = panelData.getData();
				dat.setCodingSequence(menuCoding.isSelected());
			}
		});
		menuOption.add(menuCodingSequence);
		menuGeneticCodes = new JMenu("Genetic Codes");
		menuOption.add(menuGeneticCodes);
		
		// Fourteen slots, one per item created below; the array length drives both loops that
		// follow.
		geneticCodeMenuArray = new JRadioButtonMenuItem[14];
		menuStandardGeneticCode = new JRadioButtonMenuItem("Standard Genetic Code");
		menuCiliateMacronuclear = new JRadioButtonMenuItem("Ciliate Macronuclear");
		menuEchinodermateMito = new JRadioButtonMenuItem("Echinodermate Mito");
		menuInvertebrateMito = new JRadioButtonMenuItem("Invertebrate Mito");
		menuMoldMitoMycoplasma = new JRadioButtonMenuItem("Mold Mito & Mycoplasma");
		menuPlantMito = new JRadioButtonMenuItem("Plant Mito");
		menuProtozoanMito = new JRadioButtonMenuItem("Protozoan Mito");
		menuVertebrateMito = new JRadioButtonMenuItem("Vertebrate Mito");
		menuYeastMito = new JRadioButtonMenuItem("Yeast Mito");
		menuBestEcoliRevTrans = new JRadioButtonMenuItem("Best E.coli Rev Trans");
		menuDegenEcoliRevTrans = new JRadioButtonMenuItem("Degen. E.coli Rev Trans");
		menuMammalianRevTrans = new JRadioButtonMenuItem("Mammalian Rev Trans");
		menuWorstEcoliRevTrans = new JRadioButtonMenuItem("Worst E.coli Rev Trans");
		menuYeastRevTrans = new JRadioButtonMenuItem("Yeast Rev Trans");
		
		geneticCodeMenuArray[0] = menuStandardGeneticCode;
		geneticCodeMenuArray[1] = menuCiliateMacronuclear;
		geneticCodeMenuArray[2] = menuEchinodermateMito;
		geneticCodeMenuArray[3] = menuInvertebrateMito;
		geneticCodeMenuArray[4] = menuMoldMitoMycoplasma;
		geneticCodeMenuArray[5] = menuPlantMito;
		geneticCodeMenuArray[6] = menuProtozoanMito;
		geneticCodeMenuArray[7] = menuVertebrateMito;
		geneticCodeMenuArray[8] = menuYeastMito;
		geneticCodeMenuArray[9] = menuBestEcoliRevTrans;
		geneticCodeMenuArray[10] = menuDegenEcoliRevTrans;
		geneticCodeMenuArray[11] = menuMammalianRevTrans;
		geneticCodeMenuArray[12] = menuWorstEcoliRevTrans;
		geneticCodeMenuArray[13] = menuYeastRevTrans;
		// Putting every item in one ButtonGroup keeps at most one genetic code selected.
		ButtonGroup group = new ButtonGroup();
		for(int i = 0; i < geneticCodeMenuArray.length; i++){
			group.add(geneticCodeMenuArray[i]);
			menuGeneticCodes.add(geneticCodeMenuArray[i]);
		}
		for(int i = 0; i < geneticCodeMenuArray.length; i++){
			geneticCodeMenuArray[i].addActionListener(new GeneticCodeActionListener());
		}
		// Selects the item whose label equals the name of the data's current code and clears the
		// rest; with no current code the menu keeps its previous selection. This needs the labels
		// to match GeneticCode names exactly, as GeneticCodeActionListener passes the label text
		// back as the code name.
		menuGeneticCodes.addMenuListener(new MenuListener(){
			public void menuCanceled(MenuEvent event){
			}
			public void menuDeselected(MenuEvent event){
			}
			public void menuSelected(MenuEvent event){
				GeneticCode genCode = panelData.getData().getCurrentGeneticCode();
				if(genCode == null)
					return;
				for(int i = 0; i < geneticCodeMenuArray.length; i++)
					if(genCode.getName().equals(geneticCodeMenuArray[i].getText()))
						geneticCodeMenuArray[i].setSelected(true);
					else
						geneticCodeMenuArray[i].setSelected(false);
			}
		});
//********************setup
		menuOption.addSeparator();
		popupSetWidth = new JMenu("Set Width");
		ButtonGroup widthGroup = new ButtonGroup();
		// Sixteen widths, 15 through 30, since the loop stops before 31; the one equal to
		// PanelData's current char width starts selected, and if that width lies outside the range
		// none is.
		for(int i = 15; i < 31; i++){
			JMenuItem menuItem = new JRadioButtonMenuItem(Integer.toString(i));
			menuItem.addActionListener(new CharWidthActionListener());
			if(i == PanelData.getCharWidth())
				menuItem.setSelected(true);
			widthGroup.add(menuItem);
			popupSetWidth.add(menuItem);
		}
		menuOption.add(popupSetWidth);
		menuOption.addSeparator();
		decimalMenu = new JMenu("Decimal");
		ButtonGroup decimalGroup = new ButtonGroup();
		// The decimal key must hold an integer string; with no such key the cast yields null and
		// parseInt throws.
		int decimal = Integer.parseInt((String)properties.get("decimal"));
		// Seven choices, 1 through 7; with the default "3" the third item starts selected.
		for(int i = 1; i < 8; i++){
			JMenuItem menuItem = new JRadioButtonMenuItem(Integer.toString(i));
			if(decimal == i)
				menuItem.setSelected(true);
			// Save the decimal
			menuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)event.getSource();
					// Only the property is changed here; beforeExit later saves it with the rest.
					properties.setProperty("decimal", menuItem.getText());
				}
			});
			
			decimalGroup.add(menuItem);
			decimalMenu.add(menuItem);
		}
		menuOption.add(decimalMenu);
		menuOption.addSeparator();
		menuRefresh = new JMenuItem("Refresh");
		menuRefresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Forced update, so results are recomputed even when the data reports no revision
				// or option change.
				update(true);
			}
		});
		menuOption.add(menuRefresh);
		menuOption.addMenuListener(new MenuListener(){
		public void menuCanceled(MenuEvent event){
		}

		public void menuDeselected(MenuEvent event){
		}

		public void menuSelected(MenuEvent event){
			// The data options are all disabled while a Wizard is shown or no data exists;
			// otherwise they mirror the current data, with Genetic Codes only for coding sequences
			// and Set Width only on the data panel.
			if(presentComp instanceof Wizard || panelData == null ||
				panelData.getData() == null || panelData.getData().isEmpty()){
				menuIncludeDelInt.setEnabled(false);
				menuCodingSequence.setEnabled(false);
				menuGeneticCodes.setEnabled(false);
				menuRefresh.setEnabled(false);
				popupSetWidth.setEnabled(false);
			}
			else{
				menuIncludeDelInt.setEnabled(true);
				menuCodingSequence.setEnabled(true);
				// Data type is coding sequence
				menuGeneticCodes.setEnabled(panelData.getData().isCodingSequence());
				menuRefresh.setEnabled(true);
				popupSetWidth.setEnabled(presentComp instanceof PanelData);
				// Reflect the current options of the data
				menuCodingSequence.setSelected(panelData.getData().isCodingSequence());
				// Any non-zero option shows as ticked, which matches IncludeDelIntActionListener
				// writing 1 or 0.
				if(panelData.getData().getDelIntOption() == 0)
					menuIncludeDelInt.setSelected(false);
				else
					menuIncludeDelInt.setSelected(true);
			}
		}
		});
//***************************Help
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		barMenu.add(helpMenu);
		JMenuItem docMenu = new JMenuItem("Documentation");
		docMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Dialogs are created on first use and then reused, so each keeps its state
				// between openings.
				if (helpDialog == null)
					helpDialog = new HelpDialog(instance,null);
				helpDialog.show();
			}
		});
		helpMenu.add(docMenu);
		docMenu.setMnemonic('d');
		
		helpMenu.addSeparator();
		JMenuItem aboutMenu = new JMenuItem("About");
		aboutMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				if (aboutDialog == null)
					aboutDialog = new AboutDialog(AnalyzeDna.this);
				aboutDialog.show();
			}
		});
		helpMenu.add(aboutMenu);
		aboutMenu.setMnemonic('a');
		return barMenu;
	}
	
	/**
	 * Lays out one row holding Locked, the nucleotide position, OVR and the progress bar, each in
	 * a bevelled cell with a preferred width of 45, 55, 30 and 150 pixels and a height of 18, then
	 * a filler with weightx 1.0 that takes any extra width so the cells stay packed at the left.
	 * GridBagLayout keeps a copy of the constraints at each add, so changing gbcPanel and
	 * gbcComponent afterwards does not move earlier cells.
	 */
	protected JPanel createStatusBar(){
		Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    	
		Font font = new Font("Times New Roman", Font.PLAIN, 11);
		
		statusBar = new JPanel();
		statusBar.setLayout(new GridBagLayout());

		lockedStatus = new JLabel("Locked");
		// Locked and OVR start disabled and are drawn grey until enabled.
		lockedStatus.setEnabled(false);
		lockedStatus.setToolTipText("The data is editable when it is unlocked.");
    	posSelectedNucl = new JLabel("Nucl ");
    	ovrStatus = new JLabel("OVR");
		progressBar = new JProgressBar();
		progressBar.setBorderPainted(false);
		lockedStatus.setFont(font);
		posSelectedNucl.setFont(font);
		ovrStatus.setFont(font);
		lockedStatus.setForeground(Color.black);
		posSelectedNucl.setForeground(Color.black);
		ovrStatus.setForeground(Color.black);
		
		ovrStatus.setEnabled(false);
		
		// add components to the JPanel
		int height = 18;
		GridBagConstraints gbcPanel = new GridBagConstraints();
		gbcPanel.gridx = 0;
		gbcPanel.gridy = 0;
		
		GridBagConstraints gbcComponent = new GridBagConstraints();
		gbcComponent.gridx = 0;
		gbcComponent.gridy = 0;
		gbcComponent.anchor = GridBagConstraints.WEST;
		gbcComponent.insets = new Insets(1, 0, 1, 5);
		
		JPanel p_lockedStatus = new JPanel();
		p_lockedStatus.setPreferredSize(new Dimension(45, height));
		p_lockedStatus.setLayout(new GridBagLayout());
		p_lockedStatus.setBorder(border);
		p_lockedStatus.add(lockedStatus, gbcPanel);
		statusBar.add(p_lockedStatus, gbcComponent);
		
		gbcComponent.gridx ++;
		JPanel p_posNucl = new JPanel();
		p_posNucl.setPreferredSize(new Dimension(55, height));
		p_posNucl.setLayout(new GridBagLayout());
		p_posNucl.setBorder(border);
		p_posNucl.add(posSelectedNucl, gbcPanel);
		statusBar.add(p_posNucl, gbcComponent);
		
		gbcComponent.gridx ++;
		JPanel p_ovrStatus = new JPanel();
		p_ovrStatus.setPreferredSize(new Dimension(30, height));
		p_ovrStatus.setLayout(new GridBagLayout());
		p_ovrStatus.setBorder(border);
		p_ovrStatus.add(ovrStatus, gbcPanel);
		statusBar.add(p_ovrStatus, gbcComponent);
		gbcComponent.gridx ++;
		JPanel p_progressBar = new JPanel();
		p_progressBar.setPreferredSize(new Dimension(150, height));
		p_progressBar.setLayout(new GridBagLayout());
		p_progressBar.setBorder(border);
		// weightx and fill are set on gbcPanel only now, so the labels added earlier stay centred
		// at their natural size while the progress bar stretches across its cell.
		gbcPanel.weightx = 1.0;
		gbcPanel.fill = GridBagConstraints.HORIZONTAL;
		p_progressBar.add(progressBar, gbcPanel);
		statusBar.add(p_progressBar, gbcComponent);
		
		// filler taking up the remaining width
		gbcComponent.gridx ++;
		gbcComponent.weightx = 1.0;
		gbcComponent.fill = GridBagConstraints.HORIZONTAL;
		JPanel p_fix = new JPanel();
		p_fix.setPreferredSize(new Dimension(10, height));
		statusBar.add(p_fix, gbcComponent);
		return statusBar;
	}
	
	/**
	 * Creates eleven icon buttons and attaches the same listener classes the menus use, so both
	 * routes behave alike. The buttons go in three groups split by separators: file, edit and job
	 * control. Every button except open starts disabled, and changedActivePanel and
	 * threadStatusChanged enable them later.
	 */
	protected JToolBar createToolBar(){
		toolBar = new JToolBar();
		ClassLoader loader = getClass().getClassLoader();
		ImageIcon openIcon = new ImageIcon(loader.getResource("images//open.gif"));
		ImageIcon saveIcon = new ImageIcon(loader.getResource("images//save.gif"));
		ImageIcon printIcon = new ImageIcon(loader.getResource("images//print.gif"));
		ImageIcon cutIcon = new ImageIcon(loader.getResource("images//cut.gif"));
		ImageIcon copyIcon = new ImageIcon(loader.getResource("images//copy.gif"));
		ImageIcon pasteIcon = new ImageIcon(loader.getResource("images//paste.gif"));
		ImageIcon deleteIcon = new ImageIcon(loader.getResource("images//delete.gif"));
		ImageIcon undoIcon = new ImageIcon(loader.getResource("images//undo.gif"));
		ImageIcon resumeIcon = new ImageIcon(loader.getResource("images//resume.gif"));
		ImageIcon suspendIcon = new ImageIcon(loader.getResource("images//suspend.gif"));
		ImageIcon stopIcon = new ImageIcon(loader.getResource("images//stop.gif"));
		
		openButton = new JButton(openIcon);
		saveButton = new JButton(saveIcon);
		printButton = new JButton(printIcon);
		cutButton = new JButton(cutIcon);
		copyButton = new JButton(copyIcon);
		pasteButton = new JButton(pasteIcon);
		deleteButton = new JButton(deleteIcon);
		undoButton = new JButton(undoIcon);
		resumeButton = new JButton(resumeIcon);
		suspendButton = new JButton(suspendIcon);
		stopButton = new JButton(stopIcon);
		openButton.setToolTipText("Open a file");
		saveButton.setToolTipText("Save a file");
		printButton.setToolTipText("Print");
		cutButton.setToolTipText("Cut");
		copyButton.setToolTipText("Copy");
		pasteButton.setToolTipText("Paste");
		deleteButton.setToolTipText("Delete");
		undoButton.setToolTipText("Undo");
		resumeButton.setToolTipText("Resume");
		suspendButton.setToolTipText("Suspend");
		stopButton.setToolTipText("Stop");
		// Add listener for the buttons
		openButton.addActionListener(new InputNewDataActionListener());
		saveButton.addActionListener(new SaveAsActionListener());
		printButton.addActionListener(new PrintActionListener());
		cutButton.addActionListener(new CutActionListener());
		copyButton.addActionListener(new CopyActionListener());
		pasteButton.addActionListener(new PasteActionListener());
		deleteButton.addActionListener(new DeleteActionListener());
		undoButton.addActionListener(new UndoActionListener());
		// The job buttons forward to currentThread and do nothing when no job is registered.
		resumeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				if(currentThread != null)
					currentThread.setSuspend();
			}
		});
		suspendButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				if(currentThread != null)
					currentThread.setSuspend();
			}
		});
		stopButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				if(currentThread != null)
					currentThread.setStop();
			}
		});

		saveButton.setEnabled(false);
		printButton.setEnabled(false);
		cutButton.setEnabled(false);
		copyButton.setEnabled(false);
		pasteButton.setEnabled(false);
		deleteButton.setEnabled(false);
		undoButton.setEnabled(false);
		resumeButton.setEnabled(false);
		suspendButton.setEnabled(false);
		stopButton.setEnabled(false);
		toolBar.add(openButton);
		toolBar.add(saveButton);
		toolBar.add(printButton);
		toolBar.addSeparator();
		toolBar.add(cutButton);
		toolBar.add(copyButton);
		toolBar.add(pasteButton);
		toolBar.add(deleteButton);
		toolBar.add(undoButton);
		toolBar.addSeparator();
		toolBar.add(resumeButton);
		toolBar.add(suspendButton);
		toolBar.add(stopButton);
		return toolBar;
	}
	
	public QualifiedThread getCurrentThread(){
		return currentThread;
	}
	
	/**
	 * Registers the job that the resume, suspend and stop buttons act on; passing null detaches
	 * them.
	 */
	public void setCurrentThread(QualifiedThread thread){
		currentThread = thread;
	}
	
	/**
	 * Maps the status code of an event from a QualifiedThread to button states: codes 0 and 2
	 * enable suspend and stop, code 1 enables resume and stop, and code 3 or any other code leaves
	 * all three disabled, with 3 also resetting the progress bar to 0. The event then goes to the
	 * data, summary and within-population panels, but not to panelOtherNeutral; events from any
	 * other source are ignored.
	 */
	public void threadStatusChanged(ThreadStatusChangedEvent event){
		if(event.getSource() instanceof QualifiedThread){
			boolean enableStop = false, enableResume = false, enableSuspend = false; 
			if(event.getStatus() == 0){
				enableSuspend = true;
				enableStop = true;
				
			}
			else if(event.getStatus() == 1){
				enableResume = true;
				enableStop = true;
			}
			else if(event.getStatus() == 2){
				enableSuspend = true;
				enableStop = true;
			}
			else if(event.getStatus() == 3){
				getProgressBar().setValue(0);
			}
			getStopButton().setEnabled(enableStop);
			getResumeButton().setEnabled(enableResume);
			getSuspendButton().setEnabled(enableSuspend);
			panelData.threadStatusChanged(event);
			panelSummary.threadStatusChanged(event);
			panelNeutral.threadStatusChanged(event);
		}
	}
	/**
	 * Shared by every genetic code item; only an item that is selected changes the data, and its
	 * label text is the code name passed on.
	 */
	class GeneticCodeActionListener implements ActionListener{
		public GeneticCodeActionListener(){
		}
		public void actionPerformed(ActionEvent event){
			Data dat = panelData.getData();
			JRadioButtonMenuItem item = (JRadioButtonMenuItem)event.getSource();
			if(item.isSelected())
				dat.setCurrentGeneticCode(item.getText());
		}
	}
	
	class IncludeDelIntActionListener implements ActionListener{
		public IncludeDelIntActionListener(){
		}
		/**
		 * Writes 1 when the box is ticked and 0 otherwise.
		 */
		public void actionPerformed(ActionEvent event){
			Data dat = panelData.getData();
			if(((JCheckBoxMenuItem)event.getSource()).isSelected())
				dat.setDelIntOption(1);
			else
				dat.setDelIntOption(0);
		}
	}
	
	class CharWidthActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			JRadioButtonMenuItem item = (JRadioButtonMenuItem)event.getSource();
			PanelData.setCharWidth(Integer.parseInt(item.getText()));
			((AbstractTableModel)panelData.getTable().getModel()).fireTableDataChanged();
			panelData.setColWidth(panelData.getTable());
		}
	}
	
	/**
	 * Replaces whatever occupies the centre of mainPanel with a new Wizard given 0, makes it both
	 * presentComp and presentCon and refreshes the tool buttons; updateUI makes the swapped-in
	 * panel lay out and paint.
	 */
	class InputNewDataActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			instance.getMainPanel().remove(presentCon);
			Wizard panelWizard = new Wizard(instance, 0);
			instance.getMainPanel().add(panelWizard,BorderLayout.CENTER);
			instance.setPresentComp(panelWizard);
			instance.setPresentCon(panelWizard);
			changedActivePanel();
			instance.getMainPanel().updateUI();
		}
	}
	
	/**
	 * Same swap as InputNewDataActionListener with 1 passed to the Wizard; the File menu enables
	 * this item only when presentComp is appendable.
	 */
	class AppendDataActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			instance.getMainPanel().remove(presentCon);
			Wizard panelWizard = new Wizard(instance, 1);
			instance.getMainPanel().add(panelWizard,BorderLayout.CENTER);
			instance.setPresentComp(panelWizard);
			instance.setPresentCon(panelWizard);
			changedActivePanel();
			instance.getMainPanel().updateUI();
		}
	}
	
	class UndoActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			// Undo always goes to the data panel whatever presentComp is, while the Edit menu and
			// tool button enable it from presentComp.isUndoable.
			panelData.undo();
		}
	}
	
	class CutActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			// Cut, copy, paste and delete are delegated to presentComp, which may be a test panel
			// as well as the data panel.
			presentComp.cut();
		}
	}
	
	class CopyActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			presentComp.copy();
		}
	}
	
	class PasteActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			presentComp.paste();
		}
	}
	
	class DeleteActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			presentComp.delete();
		}
	}
	
	class UppercaseActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			// Does nothing when there is no data; the repaint shows the converted letters.
			if(panelData != null){
				Data data = panelData.getData();
				if(data != null && !data.isEmpty()){
					data.toUppercase();
					panelData.repaint();
				}
			}
		}
	}
	
	class LowercaseActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			if(panelData != null){
				Data data = panelData.getData();
				if(data != null && !data.isEmpty()){
					data.toLowercase();
					panelData.repaint();
				}
			}
		}
	}
	
	/**
	 * On every tab change the listener first checks whether the data tab is the one being left
	 * and, if so, recomputes results through update under a wait cursor and disables the
	 * nucleotide position and OVR labels. It then records the new index and page, re-enables OVR
	 * on the data tab from panelData.getOvr, points presentComp at the new panel and refreshes the
	 * tool buttons.
	 */
	protected void createTabListener(){
		previousIndex = INDEX_PANEL_DATA;
		previousPage = panelData;
		ChangeListener tabListener = new ChangeListener(){
			public void stateChanged(ChangeEvent event){
				JTabbedPane tabpane = (JTabbedPane) event.getSource();
				// leaving the data tab: refresh the results
				if(previousIndex == INDEX_PANEL_DATA){
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
					update();
					getPosSelectedNuclLabel().setEnabled(false);
					getOvrStatusLabel().setEnabled(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				previousIndex = tabpane.getSelectedIndex();
				if(previousIndex == INDEX_PANEL_DATA)
					getOvrStatusLabel().setEnabled(panelData.getOvr());
				
				previousPage = tabpane.getSelectedComponent();
				switch(tabpane.getSelectedIndex()){
				case INDEX_PANEL_DATA:
				    presentComp = panelData;
				    break;
				case INDEX_PANEL_SUMMARY:
				    presentComp = panelSummary;
				    break;
				case INDEX_PANEL_NEUTRAL:
				    // On the test tabs the command target is the inner tab selected inside that
				    // panel, so every inner tab must be a OneUnitPanel or this cast throws.
				    presentComp = (OneUnitPanel)panelNeutral.tabbedPane.getSelectedComponent();
				    break;
				case INDEX_PANEL_OTHER_NEUTRAL:
				    presentComp = (OneUnitPanel)panelOtherNeutral.tabbedPane.getSelectedComponent();
				    break;
				}
				changedActivePanel();
			}
		};
		tabbedPane.addChangeListener(tabListener);

	}
	
	public JFrame getFrame(){
        return frame;
	}
	
	public PanelData getPanelData(){
		return panelData;
	}
	
	public PanelSummary getPanelSummary(){
		return panelSummary;
	}
	
	public PanelNeutral getPanelNeutral(){
		return panelNeutral;
	}
	
	public JPanel getMainPanel(){
		return mainPanel;
	}
	
	public JMenuBar getMenuBar(){
		return menuBar;
	}
	
	public JMenu getMenuFile(){
		return menuFile;
	}
	
	public JMenu getMenuOption(){
		return menuOption;
	}
	
	public JMenuItem getMenuItemInputNewData(){
		return menuInputNewData;
	}
	
	public JMenuItem getMenuItemAppendData(){
		return menuAppendData;
	}
	
	public JMenuItem getMenuItemSaveAs(){
		return menuSaveAs;
	}
	
	public JMenuItem getMenuItemPrintPreview(){
		return menuPrintPreview;
	}
	
	public JMenuItem getMenuItemPrint(){
		return menuPrint;
	}
	
	public JMenuItem getMenuItemExit(){
		return menuExit;
	}
	
	public JMenu getMenuEdit(){
		return menuEdit;
	}
	
	public JMenuItem getMenuItemUndo(){
		return menuUndo;
	}
	
	public JMenuItem getMenuItemCut(){
		return menuCut;
	}
	
	public JMenuItem getMenuItemCopy(){
		return menuCopy;
	}
	
	public JMenuItem getMenuItemPaste(){
		return menuPaste;
	}
	
	public JMenuItem getMenuItemDelete(){
		return menuDelete;
	}
	
	public JButton getOpenButton(){
		return openButton;
	}
	
	public JButton getSaveButton(){
		return saveButton;
	}
	
	public JButton getPrintButton(){
		return printButton;
	}
	
	public JButton getCutButton(){
		return cutButton;
	}
	
	public JButton getCopyButton(){
		return copyButton;
	}
	
	public JButton getPasteButton(){
		return pasteButton;
	}
	
	public JButton getDeleteButton(){
		return deleteButton;
	}
	
	public JButton getUndoButton(){
		return undoButton;
	}
	
	public JButton getResumeButton(){
		return resumeButton;
	}
	
	public JButton getSuspendButton(){
		return suspendButton;
	}
	
	public JButton getStopButton(){
		return stopButton;
	}
	
	public Image getTitleImage(){
		return titleImage;
	}
	
	public JLabel getLockedStatusLabel(){
		return lockedStatus;
	}
	public JLabel getPosSelectedNuclLabel(){
		return posSelectedNucl;
	}
	public JLabel getOvrStatusLabel(){
		return ovrStatus;
	}
	
	public JProgressBar getProgressBar(){
		return progressBar;
	}
	
	public boolean isFirstTime(){
		return firstTime;
	}
	// read the properties from the properties resource, falling back to defaults
	protected void loadProperties(){
		// A new Properties replaces the static one. The file is read as a class-loader resource;
		// when it is missing, getResource returns null and the following call throws, and that or
		// any read error falls through to createDefaultProperties, which fills the defaults into
		// the same object.
		properties = new Properties();
		try{
			URL url = getClass().getClassLoader().getResource(propertiesFile);
			URLConnection connect = url.openConnection();
			InputStream input = connect.getInputStream();
			properties.load(input);
			input.close();
		}
		catch(Exception e){
			createDefaultProperties();
		}
	}
	
	
	/**
	 * Callers follow this with changedActivePanel so the tool buttons match the new target.
	 */
	public void setPresentComp(OneUnitPanel panel){
		presentComp = panel;
	}
	
	public void setPresentCon(JComponent panel){
		presentCon = panel;
	}
	
	public void setFirstTime(boolean flag){
		firstTime = flag;
	}
	
	public void update(){
		update(false);
	}	
		
	/**
		Called when the data tab is left or on refresh.
		It will update the summary tab and refresh all the test tables.		
	*/
	public void update(boolean forced){
		// Skips the work when not forced and the data is unchanged, meaning no revision, no option
		// change and not empty; empty data always passes. Otherwise it starts a
		// SummaryUpdateThread at minimum priority, updates every test panel on the calling thread
		// and clears both flags, so the next tab change skips until the data changes again.
		Data dat = panelData.getData();
		if(!forced && !dat.getRevisedFlag() && !dat.getOptionChangedFlag() && !dat.isEmpty())
			return;
		SummaryUpdateThread t = new SummaryUpdateThread(instance);
		int total = t.getCount();
		// The bar's maximum comes from the thread's count and is set before start, so the progress
		// the thread reports fits the bar.
		progressBar.setMaximum(total);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		panelNeutral.update();
		panelOtherNeutral.panelHKA.update();
		panelOtherNeutral.panelLi.update();
		panelOtherNeutral.panelMK.update();
		panelOtherNeutral.panelSuzuki_Gojobori.update();
		// The flags are cleared once the test panels are updated, while the summary thread may
		// still be running.
		dat.setRevisedFlag(false);
		dat.setOptionChanged(false);
	}	
	
	/**
	 * Starts printing presentComp on a new thread if it is printable and no print is marked as
	 * running. The flag is tested and set under the printingStatus lock, so two quick clicks start
	 * at most one PrintThread; this listener never clears the flag.
	 */
	class PrintActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			if(presentComp != null && presentComp.isPrintable()){
			// limit the printing status to reject repeat
				synchronized(printingStatus){
					if(!printingStatus[0]){
						printingStatus[0] = true;
						PrintThread pt = new PrintThread(presentComp);
						(new Thread(pt)).start();
					}
				}
			}
		}
	}
	
	/**
	 * Opens the shared chooser in the last used directory, offering only the filters presentComp
	 * provides, with its last one preselected. On approval the chosen file's parent becomes the
	 * new directory property and presentComp.save receives the file and the filter picked; a false
	 * result shows an error dialog, and cancelling leaves success true so no dialog appears.
	 */
	class SaveAsActionListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			if(!presentComp.isSavable())
				return;
			
			boolean success = true;
			String path = (String)getProperties().get("directory");
			File file = new File(path);
			// A stored directory that no longer exists is ignored and the chooser keeps its
			// previous directory.
			if(file.exists())
				fc.setCurrentDirectory(file);
			
			FileFilter[] filters = fc.getChoosableFileFilters();
			// Remove all filters
			for(int index = 0; index < filters.length; index++)
				fc.removeChoosableFileFilter(filters[index]);
			
			FileFilter[] newFilters = presentComp.getFileFilter();
			for(int index = 0; index < newFilters.length; index++)
				fc.addChoosableFileFilter(newFilters[index]);
			// getFileFilter must return at least one filter; an empty array would make this index
			// -1.
			fc.setFileFilter(newFilters[newFilters.length - 1]);

			int result = fc.showSaveDialog(instance);
			if(result == JFileChooser.APPROVE_OPTION){
				getProperties().put("directory", fc.getSelectedFile().getParent());
				File f = fc.getSelectedFile();		
				FileFilter filter = fc.getFileFilter();
				success = presentComp.save(f, filter); 
			}
			if(!success)
				JOptionPane.showMessageDialog(instance, "Failed to save.",
					"Error!", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Modal dialog owned by the static frame, listing the product name, release, web page,
	 * authors, last change and the running Java version.
	 */
	static class AboutDialog extends JDialog{
		private final AnalyzeDna owner;
		public AboutDialog(AnalyzeDna owner){
			super(frame, "About", true);
			this.owner = owner;
			int w = 250, h = 200;
			setSize(w, h);
			Point point = instance.getLocationOnScreen();
			// Centres the dialog on the main panel: with the panel at (100, 50) and 790 by 550, x
			// is 100 + 395 - 125 = 370 and y is 50 + 275 - 100 = 225.
			setLocation(point.x+instance.getWidth()/2-w/2, point.y+instance.getHeight()/2-h/2);
			getContentPane().setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.insets = new Insets(5, 5, 5, 5); 
			gbc.anchor = GridBagConstraints.CENTER;
			getContentPane().add(new JLabel("NeutralityTest"), gbc);
			gbc.gridy ++; getContentPane().add(new JLabel("Release 1.1"), gbc);
			gbc.gridy ++; getContentPane().add(new JLabel("http://tools.example/neutrality_test"), gbc);
			gbc.gridy ++; getContentPane().add(new JLabel("Authors: Alex Doe and Sam Roe"), gbc);
			gbc.gridy ++; getContentPane().add(new JLabel("Last modified: 12/06/2002"), gbc);
			gbc.gridy ++;
			// Reports the Java version actually running, as opposed to the minimum checked in
			// main.
			String version = System.getProperty("java.version");
			getContentPane().add(new JLabel("Running java version: "+version), gbc);
		}
	}

	/**
	 * Sets the line separator, refuses to start on a Java version below supportedJV, builds the
	 * panel and wraps it in a frame sized and placed from the properties. A component listener
	 * copies each move and resize back into the properties, and closing the window calls
	 * beforeExit to save them, so the next start reopens the window where it was left.
	 */
	public static void main(String [] args){
	    // Done before construction so any text built while the panels initialise uses the system
	    // separator.
	    newLine = System.getProperty("line.separator");
	    // Quit the program if the JVM is not supported.
	    String version = System.getProperty("java.version");
	    // Compared as strings by character order; when it is lower, an error dialog appears and
	    // the program exits before any window is built.
	    if(version.compareTo(AnalyzeDna.supportedJV) < 0){
		String msg = "JRE 1.4.0 or latest version is needed to run the program."+AnalyzeDna.newLine+
			"Your current version is "+version+". Quit and re-install the JRE.";
		JOptionPane.showMessageDialog(null, msg, "Error!", JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	    }
    	AnalyzeDna analyzeDna = new AnalyzeDna();
		WindowAdapter l = new WindowAdapter(){
			public void windowClosing(WindowEvent event){
				instance.beforeExit();
				System.exit(0);
			}
		};
		Toolkit toolKit = Toolkit.getDefaultToolkit();
		Dimension scrDim = toolKit.getScreenSize();
		frame = new JFrame("NeutralityTest");
		frame.addWindowListener(l);
		frame.setIconImage(analyzeDna.getTitleImage());
		
		// Makes the frame the parent of option panes opened with a null parent.
		JOptionPane.setRootFrame(frame);
		Properties prop = analyzeDna.getProperties();
		// Each of the four keys must hold an integer string; the defaults supply 790, 550, 0 and
		// 0.
		int w = Integer.parseInt((String)prop.get("width"));
		int h = Integer.parseInt((String)prop.get("height"));
		int x = Integer.parseInt((String)prop.get("locationX"));
		int y = Integer.parseInt((String)prop.get("locationY"));
		frame.addComponentListener(new ComponentListener(){
			public void componentHidden(ComponentEvent e){
			}
			public void componentMoved(ComponentEvent e){
				Point location = frame.getLocation();
				Properties prop = instance.getProperties();
				prop.put("locationX",Integer.toString(location.x));
				prop.put("locationY",Integer.toString(location.y));
			}
			public void componentResized(ComponentEvent e){
				Properties prop = instance.getProperties();
				prop.put("width",Integer.toString(frame.getWidth()));
				prop.put("height",Integer.toString(frame.getHeight()));
			}
			public void componentShown(ComponentEvent e){
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setLocation(x, y);
		frame.setSize(w, h);
		frame.getContentPane().add(analyzeDna, BorderLayout.CENTER);
		
		// The panel is fully built by now, so all four tabs exist before the frame is first shown.
		frame.show();
	}
	
}
