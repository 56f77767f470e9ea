/*
 * Shows one result figure per selected test in a grid, beside a control column holding a run
 * counter and one checkbox per figure. initial() builds the figures, the grid, the checkboxes and
 * the container panel from NeutralData, so getFig, save, printing and threadStatusChanged all rely
 * on it having run first. The checkboxes stay disabled until a QualifiedSimpleCoalescent thread
 * reports status 3. Ticking a box rebuilds the grid from the selected figures. Saving paints the
 * container panel into an image and writes it as JPEG.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

public class NeutralResultFigPanel extends JPanel implements OneUnitPanel {

  protected AnalyzeDna analyzeDna;

  protected PanelNeutral panelNeutral;

  protected NeutralResultFigPanel instance;

  protected JPanel containerPanel, controlPanel;

  protected int minValue, maxValue;

  protected NeutralTests test;

  //chose to show which figures.
  protected Vector figList;
  //checkbox to choose figures
  protected JCheckBox[] checkBoxForFig;

  //status
  protected JLabel circleTimes;

  //file filters
  protected FileFilter[] fileFilters;

  public NeutralResultFigPanel(AnalyzeDna analyzeDna, PanelNeutral panelNeutral) {
    super(true);
    this.analyzeDna = analyzeDna;
    instance = this;
    this.panelNeutral = panelNeutral;
    setLayout(new BorderLayout());

    //control panel: for choose which tests to show, etc...
    controlPanel = new JPanel(true);
    controlPanel.setLayout(new FlowLayout());

    //circles
    circleTimes = new JLabel("0");

    // GridBagLayout replaces the FlowLayout set above; initial() places the status row and
    // checkboxes with grid constraints.
    controlPanel.setLayout(new GridBagLayout());

    // A single JPEG filter; save(File) always passes it to save(File, FileFilter).
    fileFilters = new FileFilter[1];
    fileFilters[0] = new JpegFileFilter();
  }

  /**
   * Linear scan by name that returns the first match, or null when no figure has that name.
   */
  public NeutralResultFig getFig(String name) {
    for(int i=0; i<figList.size(); i++) {
	    NeutralResultFig fig = (NeutralResultFig)figList.get(i);
      if(fig.getName().equals(name)) return fig;
    }
    return null;
  }

  public JLabel getCircleTime() {
    return circleTimes;
  }

  public void initial() {

    NeutralData.getNumOfSimulatedTimes();

    // Clearing first stops repeated calls from stacking old grids and control panels.
    removeAll();

    //all figure panels
	  int numOfTests = NeutralData.getNumOfTests();
    int col = 1, row = 1;
    // Grows columns and rows in turn until the grid holds every test, e.g. 5 tests: (1,1) to (2,1)
    // to (2,2) to (3,2), so 2 rows of 3 columns.
    while(col*row<numOfTests) {
      if(col == row)
		    col++;
      else
		    row++;
    }
    containerPanel = new JPanel(true);
    containerPanel.setBackground(Color.white);
    containerPanel.setLayout(new GridLayout(row, col));

    //objects to show
    String[] nameOfSelectedTests = NeutralData.getNameOfSelectedTests();
    figList = new Vector(nameOfSelectedTests.length);
    for(int i=0; i<nameOfSelectedTests.length; i++) {
      figList.add(new NeutralResultFig(instance, nameOfSelectedTests[i]));
    }
    for(int i=0; i<figList.size(); i++) {
	    JPanel p = (JPanel)figList.get(i);
      containerPanel.add(p);
    }

    //add figures into the panel
    JPanel tempPanel = new JPanel();
    tempPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    tempPanel.setLayout(new BorderLayout());
    tempPanel.add(containerPanel, BorderLayout.CENTER);
    this.add(tempPanel, BorderLayout.CENTER);

    //add the check boxes
    controlPanel.removeAll();
    controlPanel.setBorder(BorderFactory.createTitledBorder("Control"));
    //add a status indicator panel
    GridBagConstraints c1 = new GridBagConstraints();
    // The status row sits at gridy 1; each checkbox then increments gridy, so they stack below it.
    c1.gridx = 1;
    c1.gridy = 1;
    c1.gridwidth = 1;
    c1.gridheight = 1;
    c1.anchor = GridBagConstraints.WEST;
    controlPanel.add(new JLabel("Times: "), c1);
    c1.gridx++;
    controlPanel.add(circleTimes, c1);
    //add check boxes
    c1.gridx = 1;
    c1.gridwidth = 2;
    checkBoxForFig = new JCheckBox[nameOfSelectedTests.length];
    for(int i=0; i<nameOfSelectedTests.length; i++) {
	    JCheckBox checkBox = new JCheckBox(nameOfSelectedTests[i]);
	    checkBox.setSelected(true);
	    // Boxes are enabled only in threadStatusChanged, once the simulation reports it has
	    // finished.
	    checkBox.setEnabled(false);
	    checkBox.addActionListener(new ShowFigActionListener());
	    checkBoxForFig[i] = checkBox;
	    c1.gridy++;
      controlPanel.add(checkBox, c1);
    }
    //fill the rest space
    c1.gridy++;
    // The empty filler label takes the leftover height, pushing the status row and checkboxes to
    // the top.
    c1.weighty = 1;
    c1.fill = GridBagConstraints.BOTH;
    controlPanel.add(new JLabel(""), c1);
    add(controlPanel, BorderLayout.EAST);

    //all done
    updateUI();
  }

  public void setTest(NeutralTests neutralTests) {
    test = neutralTests;
  }

  public boolean isPrintable() {
    // Printing and saving become available only once initial() has created the container panel.
    if(containerPanel != null) {
      return true;
    }
    return false;
  }

  public boolean isPrintPreviewable() {
    return false;
  }

  public boolean isSavable() {
    if(containerPanel != null) {
      return true;
    }
    return false;
  }

  public boolean isUndoable() {
    return false;
  }

  public boolean isCutable() {
    return false;
  }

  public boolean isCopyable() {
    return false;
  }

  public boolean isPasteable() {
    return false;
  }

  public boolean isDeleteable() {
    return false;
  }

  public void cut() {
    return;
  }

  public void copy() {
    return;
  }

  public void paste() {
    return;
  }

  public void delete() {
    return;
  }

  public void threadStatusChanged(ThreadStatusChangedEvent e) {
    //status 3: the simulation thread has finished
    if(e.getSource() instanceof QualifiedSimpleCoalescent
       && e.getStatus() == 3) {
      // The counter label shows NeutralTests' cycle count at the moment the run finishes.
      circleTimes.setText(Integer.toString(NeutralTests.getCycleTimes()));
      for(int i=0; i<checkBoxForFig.length; i++) {
        checkBoxForFig[i].setEnabled(true);
      }
    }
    else {
      return;
    }
  }

  public String getFileName() {
    return null;
  }

  public JPanel getContainerPanel() {
  	return containerPanel;
  }

  public void setFileName(String fileName) {
    return;
  }

  public void printPreview() {
    return;
  }

  public void print_2() {
    Print2DPrinterJob job = new Print2DPrinterJob(getContainerPanel());
    // The shared printingStatus array is the lock, so the flag is cleared without racing other
    // threads that hold it.
    synchronized(AnalyzeDna.printingStatus) {
      AnalyzeDna.printingStatus[0] = false;
    }
  }

  public String getSupportedFileSurfix() {
    return ".jpg";
  }

  public void update() {
    return;
  }

  public boolean isImportable() {
    return true;
  }

  public boolean isAppendable() {
    return false;
  }

  public boolean save(File file, FileFilter filter) {
    // Quality 1.0 is the top JPEG setting; the true argument in setQuality forces baseline
    // quantisation tables.
    float quality = 1.0f;
    FileOutputStream out;
    try {
      // Any filter other than the JPEG one returns false before a file is opened.
      if(filter instanceof JpegFileFilter) {
        out = new FileOutputStream(file);
      }
      else {
        return false;
      }

      //Create a BufferedImage to save
      BufferedImage buffImg = (BufferedImage)containerPanel.createImage(containerPanel.getWidth(),
                                                           containerPanel.getHeight());
      //Paint content of the containerPanel onto the buffImg
      Graphics g = buffImg.getGraphics();
      // paintAll draws the panel and all its children into the image, not just what is visible on
      // screen.
      containerPanel.paintAll(g);

      JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(buffImg);
      param.setQuality(quality,true);
      JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out, param);
      // The try-with-resources block closes the stream after encoding; an IOException from opening
      // or encoding makes the method return false.
      try (out) {
        encoder.encode(buffImg);
      }
      return true;
    }catch(IOException io) {
      return false;
    }
  }

  public boolean save(File file) {
    return save(file, fileFilters[0]);
  }

  public FileFilter[] getFileFilter() {
    return fileFilters;
  }

  class ShowFigActionListener implements ActionListener {

    /**
     * Counts the ticked boxes, then rebuilds the grid with the same column and row growth as
     * initial(), e.g. 3 ticked boxes give 2 rows of 2 columns with one cell empty.
     */
    public void actionPerformed(ActionEvent e) {
      int col, row;
      int count=0;
      for(int i=0; i<checkBoxForFig.length; i++) {
        if(checkBoxForFig[i].isSelected())
          count++;
      }
      JPanel panelToBeAdd;
      containerPanel.removeAll();
      col = 1; row = 1;
      while(col*row<count) {
        if(col == row)
		      col++;
        else
		      row++;
      }
      containerPanel.setLayout(new GridLayout(row, col));
      for(int i=0; i<figList.size(); i++) {
        // Relies on figList and checkBoxForFig being built from the same name array, so the
        // figures keep their original order.
        if(checkBoxForFig[i].isSelected()) {
          panelToBeAdd = (JPanel)figList.get(i);
          containerPanel.add(panelToBeAdd);
        }
      }
      //give the layout manager a chance to reconfigure
      //componenets of the panel
      containerPanel.updateUI();
    }
  }//end class ShowFigActionListener



}
