/*
 * Shows a double-buffered Swing panel where the user picks a left-side or right-side test and
 * ticks which neutrality tests to run. preparingTest is the entry point: it writes the test side
 * into NeutralData, then lookAtSelectedTests copies every check box's state into NeutralData and
 * counts the ticked boxes. With no test ticked, a warning dialog appears and false is returned;
 * otherwise the count is stored in NeutralData.selectedCount. Of the OneUnitPanel capability
 * queries, only isImportable answers true, and the edit, print and file hooks do nothing.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class NeutralSelectedPanel extends JPanel implements OneUnitPanel
{
    /**
     * Both buttons join one ButtonGroup and recentButton starts selected, so exactly one is on at
     * a time; preparingTest only needs to test ancientButton.
     */
    public JRadioButton ancientButton, recentButton;
    public int i = 2;
    /**
     * One check box per test, each labelled by a NeutralData name getter; lookAtSelectedTests
     * pushes each box's state to the matching NeutralData setter.
     */
    public JCheckBox TajimaD, FuAndLiD, FuAndLiF;
    public JCheckBox FuAndLiD1, FuAndLiF1, StrobeckTest;
    public JCheckBox FuGXi, FuGEta, FuFs;
    public JCheckBox FuW, H_Test, H_revised_Test;

    protected String fileName = null;
    /**
     * Empty array handed out unchanged by getFileFilter, so the panel offers no file types.
     */
    protected FileFilter[]
            fileFilters = new FileFilter[0];

  //Constructor, initiation
   public NeutralSelectedPanel()
   {
     super(true);
     this.setLayout(new BorderLayout(10, 10));
     this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
     GridBagConstraints con = new GridBagConstraints();
     JPanel testPurposePanel = new JPanel();
     testPurposePanel.setBorder(new TitledBorder("The purpose of testing"));
     testPurposePanel.setLayout(new GridBagLayout());
     // The group makes the two radio buttons mutually exclusive, so ticking one clears the other.
     ButtonGroup bg = new ButtonGroup();
     ancientButton = new JRadioButton(
                         "Excess of ancient mutations or common alleles (Right-side test)");
     recentButton = new JRadioButton(
                        "Excess of recent mutations or rare alleles (Left-side test)");
     bg.add(ancientButton);
     bg.add(recentButton);
     // With the left-side test preselected, a side is chosen even if the user never touches the
     // buttons.
     recentButton.setSelected(true);
     con.gridx = 0;
     con.gridy = 0;
     // The ancient button spans two grid columns; since con is reused, the width goes back to one
     // before the recent button is placed in the next row.
     con.gridwidth = 2;
     con.gridheight = 1;
     con.insets = new Insets(4, 4, 4, 4);
     testPurposePanel.add(ancientButton, con);
     con.gridy++;
     con.gridwidth = 1;
     testPurposePanel.add(recentButton, con);

     JPanel testSelectedPanel = new JPanel();
     testSelectedPanel.setBorder(new TitledBorder("Available tests"));
     testSelectedPanel.setLayout(new GridBagLayout());
     TajimaD = new JCheckBox(NeutralData.getName_Tajima());
     FuAndLiD = new JCheckBox(NeutralData.getName_Fu_and_Li_D());
     // Ticked by default, so an untouched panel passes the at-least-one-test check in
     // preparingTest with a count of 1.
     FuAndLiD.setSelected(true);
     FuAndLiF = new JCheckBox(NeutralData.getName_Fu_and_Li_F());
     FuAndLiD1 = new JCheckBox(NeutralData.getName_Fu_and_Li_Ds());
     FuAndLiF1 = new JCheckBox(NeutralData.getName_Fu_and_Li_Fs());

     StrobeckTest = new JCheckBox(NeutralData.getName_Strobeck());
     FuGXi = new JCheckBox(NeutralData.getName_Fu_GXi());
     FuGEta = new JCheckBox(NeutralData.getName_Fu_GEta());
     FuFs = new JCheckBox(NeutralData.getName_Fu_Fs());
     FuW = new JCheckBox(NeutralData.getName_Fu_W());
     H_Test = new JCheckBox(NeutralData.getName_H_Test());
     H_revised_Test = new JCheckBox(NeutralData.getName_H_revised_Test());

     // These four boxes start unticked and cannot be ticked, so lookAtSelectedTests always reports
     // them as false.
     StrobeckTest.setEnabled(false);
     FuGXi.setEnabled(false);
     FuGEta.setEnabled(false);
     FuW.setEnabled(false);

     // con still holds row 1 and the purpose panel's insets, so position, size and spacing are
     // reset before the second grid is filled.
     con.gridx = 0;
     con.gridy = 0;
     con.gridwidth = 1;
     con.gridheight = 1;
     con.anchor = GridBagConstraints.WEST;
     con.insets = new Insets(5, 5, 5, 5);
     testSelectedPanel.add(TajimaD, con);

     con.gridy++;
     testSelectedPanel.add(FuAndLiD, con);
     con.gridy++;
     testSelectedPanel.add(FuAndLiF, con);
     con.gridy++;
     testSelectedPanel.add(FuAndLiD1, con);
     con.gridy++;
     testSelectedPanel.add(FuAndLiF1, con);
     con.gridy++;
     testSelectedPanel.add(H_Test, con);

     // Second column, again from the top row, giving two columns of six boxes.
     con.gridx = 1;
     con.gridy = 0;
     testSelectedPanel.add(StrobeckTest, con);
     con.gridy++;
     testSelectedPanel.add(FuGXi, con);
     con.gridy++;
     testSelectedPanel.add(FuGEta, con);
     con.gridy++;
     testSelectedPanel.add(FuFs, con);
     con.gridy++;
     testSelectedPanel.add(FuW, con);
     con.gridy++;
     testSelectedPanel.add(H_revised_Test, con);

     this.add(testPurposePanel, BorderLayout.NORTH);
     this.add(testSelectedPanel, BorderLayout.CENTER);

} //end of constructor


 /**
  * Writes every box's state, false included, so choices from an earlier run are overwritten, and
  * returns how many of the twelve are ticked (0 to 12). Example: ticking Tajima D on top of the
  * default Fu and Li D gives 2.
  */
 public int lookAtSelectedTests()
 {
    int selectedCount=0;
    boolean temp = TajimaD.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedTajima(temp);
    temp = FuAndLiD.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_and_Li_D(temp);
    temp = FuAndLiF.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_and_Li_F(temp);
    temp = FuAndLiD1.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_and_Li_Ds(temp);
    temp = FuAndLiF1.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_and_Li_Fs(temp);

    temp = StrobeckTest.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedStrobeck(temp);
    temp = FuGXi.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_GXi(temp);
    temp = FuGEta.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_GEta(temp);
    temp = FuFs.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_Fs(temp);
    temp = FuW.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedFu_W(temp);
    temp = H_Test.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedH_Test(temp);
    temp = H_revised_Test.isSelected();
    if (temp) selectedCount++;
    NeutralData.setSelectedH_revised_Test(temp);

   return selectedCount;
 }


  /**
   * Like the other capability queries below, answers false, and the matching actions are empty, so
   * the panel offers no printing, saving, undo or clipboard work.
   */
  public boolean isPrintable() { return false;}

  public boolean isPrintPreviewable() { return false; }

  public boolean isSavable() { return false;}

  public boolean isUndoable() { return false;}

  public boolean isCutable() { return false;}

  public boolean isCopyable() { return false;}

  public boolean isPasteable() { return false;}

  public boolean isDeleteable() { return false;}

  public void cut() {}

  public void copy() {}

  public void paste() {}

  public void delete() {}

  public String getFileName() {return null;}

  public void setFileName(String fileName) {}

  public void printPreview() {}

  public void print_2() {}

  public String getSupportedFileSurfix() {return "";}

  public void update() {}

  /**
   * Importing is the one capability this panel reports as available.
   */
  public boolean isImportable()
  {
      return true;
  }

  public boolean isAppendable()
  {
      return false;
  }

  public void threadStatusChanged(ThreadStatusChangedEvent e) {}

  /**
   * Returns true only when at least one test is ticked. The side of the test and every selection
   * flag are written to NeutralData before the count is checked, so they change even when false is
   * returned.
   */
  public boolean preparingTest()
  {
      int temp;//This may be left- or right-side test.
      if (ancientButton.isSelected())
      {
          temp  = NeutralData.RIGHT_SIDE_TEST;
      }
      else
      {
          temp = NeutralData.LEFT_SIDE_TEST;
      }
      // An ancient-mutation (common allele) excess maps to RIGHT_SIDE_TEST; every other case,
      // including the default, maps to LEFT_SIDE_TEST.
      NeutralData.setTypeOfTest(temp);

    int selectedCount= lookAtSelectedTests();
    if (selectedCount==0)
    {
        // The warning is parented to the main AnalyzeDna window.
        JOptionPane.showMessageDialog(AnalyzeDna.instance,
                                      "Please choose at least one test!",
                                      "Invalid",
                                      JOptionPane.WARNING_MESSAGE);
        return false;
    }
    // Set only on success, so a failed call leaves the previous count in place.
    NeutralData.selectedCount= selectedCount;
    return true;
  }

     /**
      * Both save overloads report failure without touching the file.
      */
     public boolean save(File file, FileFilter fileFilter)
     {
        return false;
     }

     public boolean save(File file)
     {
         return false;
     }

    public FileFilter[] getFileFilter()
    {
        return fileFilters;
    }
} //end of NeutralSelectedPanel
