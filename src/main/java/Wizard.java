import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * This class implements a wizard to guide the user to input data.
 * The wizard has 2 layouts and a switcher to switch between
 * these 2 layouts.
 */
public class Wizard extends JPanel implements OneUnitPanel{
  static public final int NEW_DATA = 0; //Constants to identify the type
  static public final int APPEND_DATA = 1; //of data to inputed into this wizard



  //Panel, layout ect. for Layout 1, which has a switcher
  protected JPanel sourcePanel; //source panel of layout 1
  protected JPanel typePanel; //type panel of layout 1
  protected JPanel controlPanel; //controler panel of this wizard
  protected ManualInputDataPanel manualInput; //input panel of layout 2
  //selections in layout1, firstLayoutRadioButtons] are in the same button group
  protected JRadioButton radioButtonFile;
  protected JRadioButton radioButtonHand;
  protected JRadioButton radioButtonEmptyData;//empty data
  protected JLabel labelFileName; //label of "File Name" component
  protected JTextField textFileName;  //file name
  protected JButton buttonBrowse; //buttom "browse"
  protected JLabel labelSequence; //label in the border "Sequence"
  protected JLabel labelMicrosatellite; //label in the border "Microsatellite"
  //selections in group "Sequence"[sequenceSelectionButtons] are in a button group
  protected JRadioButton radioAutoDetectSeq;
  protected JRadioButton radioPhylipSeq;
  protected JRadioButton radioMegaSeq;
  protected JRadioButton radioArlequinSeq;
  protected JRadioButton radioPureSeq;
  protected JRadioButton radioGenBank;
  protected JRadioButton radioXML;
  protected Vector typeButtonList ;
  //various buttons corresponding to the controlPanel of the 2 layouts
  protected JButton buttonBack;
  protected JButton buttonFinished;
  protected JButton buttonNext;
  protected JButton buttonOk;
  protected JButton buttonCancel;


  protected Wizard wizard; //reference of the object itself
  protected AnalyzeDna analyzeDna; //reference to the main frame which launch it
  /**
   * Data.UNKNOWN means no sequence type chosen, and the OK handler refuses a file while it holds
   * it. The type listeners store one of the Data.SEQUENCE_ types; this value is passed to Data as
   * given.
   */
  protected int type = Data.UNKNOWN;
  protected int new_Or_Append; //NEW_DATA (new data) or APPEND_DATA
  /**
   * An empty array rather than null, so callers of getFileFilter can loop without a null check.
   */
  protected FileFilter [] fileFilters = new FileFilter[0];
  /**
   * Constructs the Wizard begin with the first layout.
   * @param analyzeDna AnalyzeDna
   * @param new_Or_Append int (NEW_DATA or APPEND_DATA)
   */
  public Wizard(AnalyzeDna analyzeDna, int new_Or_Append) {
    super(true); //call  parent constr
    // Inner listeners use this field as the dialog parent and as the component to remove from the
    // main panel; inside a listener, plain this would be the listener itself.
    wizard = this;//this is the reference of itself

    this.analyzeDna = analyzeDna;
    this.new_Or_Append = new_Or_Append; //store the type of data of this wizard

    ///firstLayout component
    //top level layout
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    GridBagConstraints gridBag = new GridBagConstraints(); //for use of putting sub-panel
    sourcePanel = new JPanel();
    typePanel = new JPanel();
    controlPanel = new JPanel();

    sourcePanel.setLayout(new GridBagLayout());
    typePanel.setLayout(new GridBagLayout());
    controlPanel.setLayout(new GridBagLayout());

    sourcePanel.setBorder(new TitledBorder(new LineBorder(
        new Color(64, 64, 64), 1), "Source")); //to add title for source panel
    typePanel.setBorder(new TitledBorder(new LineBorder(
        new Color(64, 64, 64), 1), "Data type")); //data type panel
    controlPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));//control panel

    //**put the three panels to the level wizard
    gridBag.gridx = 0;
    gridBag.gridy = 0;
    gridBag.gridwidth = 1;
    gridBag.gridheight = 1;
    // BOTH makes the three panels stretch to the widest one, so their borders line up in the
    // single column.
    gridBag.fill = GridBagConstraints.BOTH;//very necessary
    add(sourcePanel, gridBag);
    gridBag.gridy ++;
    add(typePanel, gridBag);
    gridBag.gridy ++;
    add(controlPanel, gridBag);

    //** put the compornents into the panels
    //sourcePanel
    gridBag = new GridBagConstraints();
    gridBag.anchor = GridBagConstraints.WEST;
    gridBag.fill = GridBagConstraints.BOTH;

    //**put first 2 buttons **
    ButtonGroup buttonGroup = new ButtonGroup();
    radioButtonFile = new JRadioButton("Data in a File", true);//mnemonic f
    radioButtonFile.setToolTipText("Need to choose a file");
    buttonGroup.add(radioButtonFile);
    //shortcut setting
    radioButtonFile.setMnemonic(KeyEvent.VK_F);
    gridBag.gridx = 0;
    gridBag.gridy = 0;
    gridBag.gridwidth = 2;
    gridBag.insets = new Insets(8, 20, 8, 20);
    sourcePanel.add(radioButtonFile, gridBag);
    radioButtonFile.addActionListener(new RadioButtonFileActionListener());

    radioButtonHand = new JRadioButton("Data Input by Hand or Multiple Files");
    buttonGroup.add(radioButtonHand);
    radioButtonHand.setMnemonic(KeyEvent.VK_T);
    radioButtonHand.setToolTipText("Input data by typing keyboard, or from multiple files (one file, one sequence)");
    gridBag.gridx = 2;
    gridBag.gridwidth = 1;
    sourcePanel.add(radioButtonHand, gridBag);
    radioButtonHand.addActionListener(new RadioButtonHandActionListener());

    radioButtonEmptyData = new JRadioButton("Empty Data");
    buttonGroup.add(radioButtonEmptyData);
    radioButtonEmptyData.setMnemonic(KeyEvent.VK_E);
    radioButtonEmptyData.setToolTipText("The data is empty.");
    gridBag.gridx = 3;
    gridBag.gridwidth = 2;
    sourcePanel.add(radioButtonEmptyData, gridBag);
    radioButtonEmptyData.addActionListener(new RadioButtonEmptyDataActionListener());
    //when data is appended, the empty data button should
    // be disabled.
    if (new_Or_Append == APPEND_DATA){
      radioButtonEmptyData.setEnabled(false);
    }

    //**put "file name" <text field> and "Browse" <button>
    gridBag.gridx = 0;
    gridBag.gridy = 1;
    gridBag.gridwidth = 1;
    gridBag.insets = new Insets(8, 20, 8, 5);
    labelFileName = new JLabel("File Name");
    sourcePanel.add(labelFileName, gridBag);
    gridBag.gridx = 1;
    gridBag.gridwidth = 3;
    gridBag.insets = new Insets(8, 5, 8, 5);
    textFileName = new JTextField(25);
    sourcePanel.add(textFileName, gridBag);
    gridBag.gridx = 4;
    gridBag.gridwidth = 1;
    gridBag.insets = new Insets(8, 20, 8, 20);
    buttonBrowse = new JButton("Browse");
    buttonBrowse.addActionListener(new ButtonBrowseActionListener());
    sourcePanel.add(buttonBrowse, gridBag);

    //typePanel
    buttonGroup = new ButtonGroup();
    labelSequence = new JLabel("Sequence");
    gridBag.gridx = 0;
    gridBag.gridy = 0;
    gridBag.gridwidth = 2;
    gridBag.insets = new Insets(8, 10, 8, 10);
    typePanel.add(labelSequence, gridBag);

    //set the radio buttuns for sequence types
    radioAutoDetectSeq = new JRadioButton("Auto detect");
    radioPhylipSeq = new JRadioButton("Phylip");
    radioMegaSeq = new JRadioButton("Mega");
    radioArlequinSeq = new JRadioButton("Arlequin");
    radioGenBank = new JRadioButton("GenBank");
    radioPureSeq = new JRadioButton("One line, one sequence");
    radioXML = new JRadioButton("XML");
    buttonGroup.add(radioAutoDetectSeq);
    buttonGroup.add(radioPhylipSeq);
    buttonGroup.add(radioMegaSeq);
    buttonGroup.add(radioArlequinSeq);
    buttonGroup.add(radioGenBank);
    buttonGroup.add(radioPureSeq);
    buttonGroup.add(radioXML);

    //first row radio buttons 3 indivduals
    gridBag.gridx = 1;
    gridBag.gridy ++;
    gridBag.gridwidth = 2;
    typePanel.add(radioAutoDetectSeq, gridBag);
    gridBag.gridx += 2;
    typePanel.add(radioArlequinSeq, gridBag);
    gridBag.gridx += 2;
    typePanel.add(radioGenBank, gridBag);
    //2nd row radios
    gridBag.gridx = 1;
    gridBag.gridy ++;
    typePanel.add(radioMegaSeq, gridBag);
    gridBag.gridx += 2;
    typePanel.add(radioPhylipSeq, gridBag);
    gridBag.gridx += 2;
    typePanel.add(radioXML, gridBag);
    //3rd row radio buttons
    gridBag.gridx = 1;
    gridBag.gridy ++;
    gridBag.gridwidth = 4;
    typePanel.add(radioPureSeq, gridBag);

    //set action listener to these radio buttons
    radioAutoDetectSeq.addActionListener(new RadioAutoDetectSeqActionListener());
    radioPhylipSeq.addActionListener(new RadioPhylipSeqActionListener());
    radioMegaSeq.addActionListener(new RadioMegaSeqActionListener());
    radioArlequinSeq.addActionListener(new RadioArlequinSeqActionListener());
    radioGenBank.addActionListener(new RadioGenBankActionListener());
    radioPureSeq.addActionListener(new RadioPureSeqActionListener());
    radioXML.addActionListener(new RadioXMLActionListener());

    radioAutoDetectSeq.setSelected(true);
    // setSelected fires no ActionListener, so type is set by hand to the value
    // RadioAutoDetectSeqActionListener would store. Keep the two in step if the default button
    // changes.
    type = Data.SEQUENCE_AUTO_DETECT;
    buttonBack= new JButton("< Back");
    buttonBack.addActionListener(new ButtonBackActionListener());
    buttonFinished = new JButton("OK");
    buttonNext = new JButton("Next >");
    buttonNext.addActionListener(new ButtonNextActionListener());
    gridBag.gridx = 0;
    gridBag.gridy = 0;
    gridBag.gridwidth = 1;
    controlPanel.add(buttonNext, gridBag);
    buttonOk = new JButton("OK");
    buttonOk.addActionListener(new ButtonOkActionListener());
    gridBag.gridx ++;
    controlPanel.add(buttonOk, gridBag);
    buttonCancel = new JButton("Cancel");
    buttonCancel.addActionListener(new ButtonCancelActionListener());
    gridBag.gridx ++;
    controlPanel.add(buttonCancel, gridBag);
    // Selecting by code fires no action event, so the "Data in a File" state that
    // RadioButtonFileActionListener would apply (Next disabled) is set by hand on the next line.
    radioButtonFile.setSelected(true);
    buttonNext.setEnabled(false);
    // enabledTypeButton walks only this list, so a new sequence-type button must be added here as
    // well as to the button group.
    typeButtonList = new Vector(7);
    typeButtonList.add(radioAutoDetectSeq);
    typeButtonList.add(radioArlequinSeq);
    typeButtonList.add(radioMegaSeq);
    typeButtonList.add(radioPhylipSeq);
    typeButtonList.add(radioPureSeq);
    typeButtonList.add(radioGenBank);
    typeButtonList.add(radioXML);
    // This must stay after buttonFinished is created, because the ManualInputDataPanel constructor
    // registers its Finished listener on that button; built earlier, it would meet a null button.
    manualInput = new ManualInputDataPanel(this);
  }

  /**
   * The wizard is a form, not a document view; every capability query answers false and every
   * action is a no-op.
   */
  public boolean isImportable(){return false;}
  public boolean isAppendable(){return false;}
  public boolean isPrintable(){return false;}
  public boolean isPrintPreviewable(){return false;}
  public String getFileName(){return null;}
  public void setFileName(String fullFileName){}
  public boolean isSavable(){return false;}
  public boolean isUndoable(){return false;}
  public boolean isCutable(){return false;}
  public boolean isCopyable(){return false;}
  public boolean isPasteable(){return false;}
  public boolean isDeleteable(){return false;}
  public void print_2(){}
  public void printPreview(){}
  public String getSupportedFileSurfix(){return null;}
  public void update(){}
  public void cut(){}
  public void copy(){}
  public void paste(){}
  public void delete(){}
  public void threadStatusChanged(ThreadStatusChangedEvent threadStatusChangedEvent){}
  protected void enabledTypeButton(boolean enabled){
    for(int i = 0; i < typeButtonList.size(); i ++){
      ((JRadioButton)typeButtonList.get(i)).setEnabled(enabled);
    }
  }
  public boolean save(File file, FileFilter fileFilter){return false;}
  public boolean save(File file){return false;}
  public FileFilter [] getFileFilter(){return fileFilters;}

  //inner classes to implement actions
  /**
   * If the radide button "Data in a File" is selected, the disable the button "Next"
   * and enable the "Browse" button
   */
  class RadioButtonFileActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      buttonBrowse.setEnabled(true);
      buttonNext.setEnabled(false);
      buttonOk.setEnabled(true);
      labelFileName.setEnabled(true);
      enabledTypeButton(true);
    }
  }

  /**
   * if the radio button "Data in a File" is de-selected, then the "Browse" is
   * disabled, the input data will be created by hand.
   */
  class RadioButtonHandActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      buttonBrowse.setEnabled(false);
      // Setting null clears the field, so a name left from file mode is never used for hand input.
      textFileName.setText(null);//clear the file name
      buttonNext.setEnabled(true);
      buttonOk.setEnabled(false);
      labelFileName.setEnabled(false);
      enabledTypeButton(false);
    }
  }

  /**
  * Empty data: no data is input.
  */
  class RadioButtonEmptyDataActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      buttonBrowse.setEnabled(false);
      labelFileName.setEnabled(false);
      textFileName.setText(null);
      buttonNext.setEnabled(false);
      buttonOk.setEnabled(true);
      // Disabling the panel does not disable its children, so the type buttons are turned off by
      // enabledTypeButton below.
      typePanel.setEnabled(false);

      enabledTypeButton(false);
    }
  }

  /**
   * If the action is done, a file chooser is launched, and the name of
   * the choosen file is put in the text field "File Name".
   */
  class ButtonBrowseActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      JFileChooser fileChooser = new JFileChooser();
      ////set the file chooser to the directory which was used lastly.
      String lastDirectory = (String)(analyzeDna.getProperties().get("directory"));
      // The "directory" property is the parent of the last file approved in either chooser.
      File currentDirectory = new File(lastDirectory);
      if (currentDirectory.exists()){
        fileChooser.setCurrentDirectory(currentDirectory);
      }else{ //fall back to the example directory under the installed dir.
        currentDirectory = new File("C:\\Program Files\\NeutralityTest1_1\\example");
        if (currentDirectory.exists()){
          fileChooser.setCurrentDirectory(currentDirectory);
        }
      }

      if (fileChooser.showOpenDialog(wizard) == JFileChooser.APPROVE_OPTION){
        textFileName.setText(fileChooser.getSelectedFile().getPath());
        analyzeDna.getProperties().put("directory",
                                        fileChooser.getSelectedFile().getParent());
      }
    }
  }

  /**
   * Implement the actions of Next button.
   */
  class ButtonNextActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      // Switches to layout 2. The control panel is rebuilt with Back, the Finished "OK" and
      // Cancel, and a new JScrollPane wraps manualInput on each switch, so its rows keep their
      // text.
      wizard.removeAll(); //remove the wizard
      controlPanel.removeAll();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      controlPanel.add(buttonBack, gridBagConstraints);
      gridBagConstraints.gridx++;
      controlPanel.add(buttonFinished, gridBagConstraints);
      gridBagConstraints.gridx++;
      controlPanel.add(buttonCancel, gridBagConstraints);
      controlPanel.updateUI();
      //put other compornents of wziard
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      // Extra vertical space is split 0.8 to the input area and 0.2 to the buttons.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.8;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      JScrollPane manualInputScroll = new JScrollPane(manualInput);
      wizard.add(manualInputScroll, gridBagConstraints);
      gridBagConstraints.gridy += 1;
      gridBagConstraints.weighty = 0.2;
      wizard.add(controlPanel,gridBagConstraints);
      wizard.updateUI();

    }
  }

  /**
   * Action to take when "Back" button is pushed.
   */
  class ButtonBackActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      // Restores layout 1 with Next, OK and Cancel. buttonNext and buttonOk keep the enabled state
      // set by the source radio buttons.
      wizard.removeAll(); //remove the wizard
      controlPanel.removeAll();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      controlPanel.add(buttonNext, gridBagConstraints);
      gridBagConstraints.gridx++;
      controlPanel.add(buttonOk, gridBagConstraints);
      gridBagConstraints.gridx++;
      controlPanel.add(buttonCancel, gridBagConstraints);
      controlPanel.updateUI();

      // gridx is still 2 from the control panel. All three panels share that column and stack on
      // gridy 0 to 2, as in the constructor.
      gridBagConstraints.fill = GridBagConstraints.BOTH;

      wizard.add(sourcePanel,gridBagConstraints);
      gridBagConstraints.gridy ++;
      wizard.add(typePanel,gridBagConstraints);
      gridBagConstraints.gridy ++;
      wizard.add(controlPanel,gridBagConstraints);
      wizard.updateUI();
    }
  }

  /**
   * When the "OK" is pushed, if the type of data is determined and the file is
   * existing, then creat the data and show the view of data, or give an warning
   * to input the file.
   */
  class ButtonOkActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      //if the path of file in the text field is empty, and "empty data" button
      //is not selected, then give warning message.
      if (textFileName.getText().length() == 0
          && !radioButtonEmptyData.isSelected()){
        JOptionPane.showMessageDialog(wizard,
                                      "File name is empty! Please click Browse!", "Warning!",
                                      JOptionPane.WARNING_MESSAGE);
      }else{ //test if the type of selected sequence is set.
        String fileName = textFileName.getText();
        // Empty data skips the type check, because no file is parsed and Data(Data.UNKNOWN) takes
        // no type.
        if(type == Data.UNKNOWN && !radioButtonEmptyData.isSelected()){
          JOptionPane.showMessageDialog(wizard,
                                      "Type unknown! Please choose one of types!", "Warning!",
                                      JOptionPane.WARNING_MESSAGE);
        }else{
          try{ //creat the data from the parsing of file
            if(new_Or_Append == NEW_DATA){
              Data panelData = null;
              if(radioButtonEmptyData.isSelected()){
                panelData = new Data(Data.UNKNOWN); //empty data
              }else{
                panelData = new Data(type, fileName);
              }
              analyzeDna.panelData.setData(panelData);
            }else{
              Data panelData = analyzeDna.panelData.getData();
              panelData.append(type, fileName);
              analyzeDna.panelData.setData(panelData);
            }


            // Tab 0 is selected before the tabbed pane is shown again, so the data view appears
            // after loading.
            analyzeDna.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_DATA);
            analyzeDna.getMainPanel().remove(wizard);
            analyzeDna.getMainPanel().add(analyzeDna.tabbedPane,
                                          BorderLayout.CENTER);
            analyzeDna.getMainPanel().updateUI();

            analyzeDna.setPresentCon(analyzeDna.tabbedPane);
            analyzeDna.setPresentComp(analyzeDna.panelData);
            analyzeDna.changedActivePanel();
          }catch(IOException ioe){
            JOptionPane.showMessageDialog(wizard,
                                      "Wrong format or wrong name of file (missing file)!",
                                      "Error! " + ioe.getMessage(), JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
  }

  /**
   * Action to do when push the "Cancel" button
   */
  class ButtonCancelActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      analyzeDna.getMainPanel().remove(wizard);
      analyzeDna.getMainPanel().add(analyzeDna.tabbedPane,
                                    BorderLayout.CENTER);

      // The present component follows the tab that was open before the wizard: 0 data, 1 summary,
      // 2 and 3 the selected page of the nested tabbed panes. Any other index leaves it unchanged.
      switch(analyzeDna.tabbedPane.getSelectedIndex()){
        case AnalyzeDna.INDEX_PANEL_DATA :
          analyzeDna.setPresentComp(analyzeDna.panelData);
          break;
        case AnalyzeDna.INDEX_PANEL_SUMMARY :
          analyzeDna.setPresentComp(analyzeDna.panelSummary);
          break;
        case AnalyzeDna.INDEX_PANEL_NEUTRAL :
          // The nested pane's selected page is cast to OneUnitPanel, so every page put in these
          // panes must implement it.
          OneUnitPanel neutralPanel = (OneUnitPanel)analyzeDna.panelNeutral.tabbedPane.getSelectedComponent();
          analyzeDna.setPresentComp(neutralPanel);
          break;
        case AnalyzeDna.INDEX_PANEL_OTHER_NEUTRAL :
          OneUnitPanel neutralPanel2 = (OneUnitPanel)analyzeDna.panelOtherNeutral.tabbedPane.getSelectedComponent();
          analyzeDna.setPresentComp(neutralPanel2);
          break;
        default:
      }
      analyzeDna.setPresentCon(analyzeDna.tabbedPane);
      analyzeDna.changedActivePanel();
      analyzeDna.getMainPanel().updateUI();
    }
  }

  /**
   * Select the Phylip sequence type.
   */
  class RadioPhylipSeqActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_PHYLIP;
    }
  }

  /**
   * Select the Mega sequence type.
   */
  class RadioMegaSeqActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_MEGA;
    }
  }

  /**
   * Select AutoDetect sequence type.
   */
  class RadioAutoDetectSeqActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_AUTO_DETECT;
    }
  }

  /**
   * Select the Arlequin sequence type.
   */
  class RadioArlequinSeqActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_ARLEQUIN;
    }
  }

  /**
   * Select the GenBank sequence type.
   */
  class RadioGenBankActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_GENBANK;
    }
  }

  /**
   * Select the pure sequence type.
   */
  class RadioPureSeqActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_PURESEQ;
    }
  }

  /**
   * Select the XML sequence type.
   */
  class RadioXMLActionListener implements ActionListener{
    public void actionPerformed(ActionEvent actionEvent){
      type = Data.SEQUENCE_XML;
    }
  }


  /**
   * This class defines a panel, which will be empolyed in the layout 2 of
   * the outter class Wizard to allow the user to input the choosen files and
   * to create the data.
   */
  static class ManualInputDataPanel extends JPanel{
    protected JLabel choosenFilesLabel;
    protected JTextField choosenFiles;
    protected JButton browser;
    protected File [] files;//multiple files choosen by user to input data
    protected JPanel filePanel;
    protected JPanel manualPanel;
    protected ImageIcon downIcon;  //down arrow icon
    protected JButton moreSpaceButton;
    protected Vector seqNameTextFieldList;
    protected Vector seqCountTextFieldList;
    protected Vector seqTextFieldList;
    /**
     * Ten rows at start, and five more per arrow click; name, count and sequence fields are 10, 4
     * and 50 columns wide.
     */
    protected final int defaultSpace; //default No. of sequence you can input
    protected final int defaultSeqNameLength; //default length of sequnence name
    protected final int defaultSeqCountLength;
    protected final int defaultSeqLength;
    protected final int defaultMoreSpace;
    protected JLabel nameLabel;
    protected JLabel countLabel;
    protected JLabel seqLabel;

    final Wizard wizard;

    public ManualInputDataPanel(Wizard wizard){
      this.wizard = wizard;
      files = null;
      //initialize private variables
      defaultSpace = 10;//default value, 10 sequences
      defaultSeqNameLength = 10;
      defaultSeqCountLength = 4;
      defaultSeqLength = 50;
      defaultMoreSpace = 5;

      //component for file selection part
      nameLabel = new JLabel("Name");
      countLabel = new JLabel("Count");
      seqLabel = new JLabel("Sequence");
      choosenFilesLabel = new JLabel("Files");
      choosenFiles = new JTextField(30);
      browser = new JButton("Browser");
      browser.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JFileChooser fileChooser = new JFileChooser();
          ////set the file chooser to the directory which was used lastly.
          String lastDirectory = (String)(ManualInputDataPanel.this.wizard.analyzeDna.getProperties().get("directory"));
          File currentDirectory = new File(lastDirectory);
          if (currentDirectory.exists()){
            fileChooser.setCurrentDirectory(currentDirectory);
          }else{ //fall back to the example directory under the installed dir.
            currentDirectory = new File("C:\\Program Files\\NeutralityTest1_1\\example");
            if (currentDirectory.exists()){
              fileChooser.setCurrentDirectory(currentDirectory);
            }
          }
          fileChooser.setMultiSelectionEnabled(true); //allow multi file selection
          // wizard.wizard is the outer Wizard itself, used as the dialog parent.
          if (fileChooser.showDialog(ManualInputDataPanel.this.wizard.wizard,
              "Multiple File Chooser") == JFileChooser.APPROVE_OPTION){
            // Each approval replaces the earlier selection. The field shows names only, each
            // followed by "; ", so a.txt and b.txt display as "a.txt; b.txt; ".
            files = fileChooser.getSelectedFiles();
            String fileNamesInLine = "";
            for (int i = 0; i < files.length; i++){
              fileNamesInLine += files[i].getName() + "; ";//get the name of file, not the path
            }
            choosenFiles.setText(fileNamesInLine); //file names are separated with ";"
          }

        }
      });

      ClassLoader classLoader = this.getClass().getClassLoader();
      // The arrow image is loaded from the classpath through this class's loader.
      downIcon = new ImageIcon(classLoader.getResource("images//down.gif"));//get arrow picture

      wizard.buttonFinished.addActionListener(new ButtonFinishedActionListener());
      moreSpaceButton = new JButton(downIcon);
      moreSpaceButton.setBorder(
        BorderFactory.createEmptyBorder(0,10,0,10));
      moreSpaceButton.addActionListener(new MoreInputSpaceActionListener());
      //initial the vectors which contain the text fields
      seqNameTextFieldList = new Vector(defaultSpace);
      seqCountTextFieldList = new Vector(defaultSpace);
      seqTextFieldList = new Vector(defaultSpace);
      for(int i = 0; i < defaultSpace; i ++){
        JTextField seqNameField = new JTextField(defaultSeqNameLength);
        // Default names continue from the row count: Seq1 to Seq10 at start, then Seq11 to Seq15
        // after the first arrow click.
        seqNameField.setText("Seq" + Integer.toString(seqNameTextFieldList.size() + 1));
        seqNameTextFieldList.add(seqNameField);
        seqCountTextFieldList.add(new JTextField(defaultSeqCountLength));
        seqTextFieldList.add(new JTextField(defaultSeqLength));
      }

      //set the top level layout
      setLayout(new BorderLayout());
      //the file panel
      filePanel = new JPanel();
      filePanel.setBorder(BorderFactory.createTitledBorder("Choose multiple individual sequences"));
      addFilePanelComp();
      //manual input panel
      manualPanel = new JPanel();
      manualPanel.setBorder(BorderFactory.createTitledBorder("Manual Input"));
      addManualPanelComp();
      //add the top panels
      add(filePanel, BorderLayout.NORTH);
      add(manualPanel, BorderLayout.CENTER);
    }

    /**
     * This method add the componentes of ManualInputData panel.
     */
    private void addFilePanelComp(){
      filePanel.add(choosenFilesLabel);
      filePanel.add(choosenFiles);
      filePanel.add(browser);
    }

    /**
     * Add components to the mannual panel.
     */
    private void addManualPanelComp(){
      manualPanel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridy = 0;
      gbc.gridx = 0;
      manualPanel.add(nameLabel, gbc);
      gbc.gridx++;
      manualPanel.add(countLabel, gbc);
      gbc.gridx++;
      manualPanel.add(seqLabel, gbc);
      for (int i = 0; i < seqNameTextFieldList.size(); i++){
        gbc.gridx = 0;
        gbc.gridy++;
        manualPanel.add((JTextField)seqNameTextFieldList.get(i), gbc);
        gbc.gridx++;
        manualPanel.add((JTextField)seqCountTextFieldList.get(i), gbc);
        gbc.gridx++;
        manualPanel.add((JTextField)seqTextFieldList.get(i), gbc);
      }
      // After the row loop gridx is 2, so the arrow sits in column 3, just right of the last
      // sequence field.
      gbc.gridx++;
      manualPanel.add(moreSpaceButton, gbc);
    }

    /**
     * This class's object is for more space of sequence input, with a arrow icon.
     */
    class MoreInputSpaceActionListener implements ActionListener{
      public void actionPerformed(ActionEvent actionEvent){
        for(int i = 0; i < defaultMoreSpace; i ++){
          JTextField seqNameField = new JTextField(defaultSeqNameLength);
          seqNameField.setText("Seq" + Integer.toString(seqNameTextFieldList.size() + 1));
          seqNameTextFieldList.add(seqNameField);
          seqCountTextFieldList.add(new JTextField(defaultSeqCountLength));
          seqTextFieldList.add(new JTextField(defaultSeqLength));
        }
        // Rows are laid out by index, so the whole grid is rebuilt rather than extended; the arrow
        // button moves to the new last row.
        manualPanel.removeAll();
        addManualPanelComp();
        manualPanel.updateUI();
      }
    }

    /**
     * This class implement the action of finished button.
     */
    class ButtonFinishedActionListener implements ActionListener{
      /**
       * This method check if a sequence was input correctly. If the sequence is
       * input correctly, the name, count and the sequence itself was given,
       * then it is a valid sequence, or it is invalid.
       * @param textFieldNumber int
       * @return boolean
       */
      private boolean isValid(int textFieldNumber){
        // A row is valid only when its trimmed sequence is non-empty and its Count parses to an
        // integer above 0; for example "3" is accepted, while "0", "-2" and "" are not.
        boolean isValid = false;
        //if the input sequence string is null, then it is invalid
        if (((JTextField)seqTextFieldList.get(textFieldNumber)).getText().trim().length() > 0){
          //the count must be a positive integer
          String seqNo = ((JTextField)seqCountTextFieldList.get(textFieldNumber)).getText().trim();
          try{
            int intSeqNo = Integer.parseInt(seqNo);
            if (intSeqNo > 0){
              isValid = true;
            }
          }catch(NumberFormatException nfe){
          }
        }
        return isValid;
      }


      /**
       * Get the sequence list from user input information.
       * @return List
       */
      private List getSeqList(){
        List seqList;
        //initial the haplotype list
        if (files != null){
          seqList = new Vector(files.length);
        }else{
          seqList = new Vector(seqNameTextFieldList.size());
        }

        if (files != null){
          // A file that throws IOException is skipped and the rest are still read, so the list can
          // be shorter than files.length.
          for (int i = 0; i < files.length; i++){
            try (FileInputStream in = new FileInputStream(files[i])){
              int intChar;
              String seq = "";
              // Every byte becomes one char with no charset decoding, and the whole file becomes a
              // single haplotype named after the file. No count is set for these entries.
              while((intChar = in.read()) != -1){
                seq += (char)(intChar);
              }
              seqList.add(new Haplotype(seq, files[i].getName()));
            }catch (IOException ioe){
              //unreadable file is skipped
            }
          }
        }
        // Manual rows are always added after the chosen files, so one list can hold both. A row
        // counts only when isValid accepts it; the name field is not checked and may be blank.
        for(int i = 0; i < seqNameTextFieldList.size(); i ++){
          if (isValid(i)){
            String seqName = ((JTextField)seqNameTextFieldList.get(i)).getText().trim();
            int seqCount = Integer.parseInt(((JTextField)seqCountTextFieldList.get(i)).getText().trim());
            String seqList1Line = ((JTextField)seqTextFieldList.get(i)).getText().trim();
            Haplotype haplotype = new Haplotype(seqList1Line, seqName);
            haplotype.setCount(seqCount);
            seqList.add(haplotype);
          }
        }

        return seqList;
      }

      /**
       * When the button "finished" is pushed, the input file is created using
       * the "Browse" button, or created from the information user input in
       * "manual input" panel.
       * @param actionEvent ActionEvent
       */
      public void actionPerformed(ActionEvent actionEvent){
        try{
        //validate the Count information
        for(int i = 0; i < seqNameTextFieldList.size(); i ++){
          String sourceTextField = ((JTextField)seqCountTextFieldList.get(i)).getText().trim();
          if (sourceTextField.length() > 0){
            Integer.parseInt(sourceTextField);
          }
        }
        if(wizard.new_Or_Append == NEW_DATA){ //A new data should be creat
            List haplotypeList = getSeqList();
            Data panelData = null;
            //there is data input
            if(!haplotypeList.isEmpty()){
              panelData = new Data(Data.SEQUENCE);
              panelData.setData(haplotypeList);
            }else{ //no data input, empty data
              panelData = new Data(Data.UNKNOWN);
            }
            wizard.analyzeDna.panelData.setData(panelData);
        }else{ //new data should be appended
            // Append mode appends the list even when it is empty.
            List haplotypeList = getSeqList();
            Data panelData = wizard.analyzeDna.panelData.getData();
            panelData.append(Data.SEQUENCE, haplotypeList);

          wizard.analyzeDna.panelData.setData(panelData);
        }

        //put the panel view to the where is should be
        wizard.analyzeDna.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_DATA);
        wizard.analyzeDna.getMainPanel().remove(wizard.wizard);
        wizard.analyzeDna.getMainPanel().add(wizard.analyzeDna.tabbedPane,
                                                 BorderLayout.CENTER);
        wizard.analyzeDna.getMainPanel().updateUI();

        wizard.analyzeDna.setPresentCon(wizard.analyzeDna.tabbedPane);
        wizard.analyzeDna.setPresentComp(wizard.analyzeDna.panelData);
        wizard.analyzeDna.changedActivePanel();
      }catch(NumberFormatException nfe){
        // The dialog text is "Illegal Input", and the longer sentence is the title.
        JOptionPane.showMessageDialog(wizard.wizard,"Illegal Input", "You have to input a valid integer!",
                                    JOptionPane.ERROR_MESSAGE);

      }
      }
    }
  }
}
