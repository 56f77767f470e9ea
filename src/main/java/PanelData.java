/*
 * Shows a loaded sequence Data set as an editable Swing table and edits it in place: five heading
 * columns (selected flag, name, locus, population, count) are followed by one column per
 * nucleotide position. setData rebuilds the whole panel around a Data object, building the table,
 * sorter, control bar, popup menu and info line, and notifyTableChanged refreshes structure,
 * column widths and the length summary after bulk changes. Key bindings on the table drive
 * nucleotide insert, overwrite, gap and delete actions; each one first stores a clone of the data
 * as its old copy, trims that undo chain through keepLimittedUndo, and rebuilds the columns only
 * when the longest sequence length changes. The lock button flips the editable flag that
 * MyTableModel reports for every cell, which gates both cell editing and the key actions. Saving
 * converts the data through TransformationData into the format picked by the chosen file filter.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Implements OneUnitPanel mostly as capability answers: cut, copy, paste and printing are reported
 * unavailable and do nothing, while delete, undo, save and append depend on the loaded data, the
 * lock state and the selection.
 */
public class PanelData extends JPanel implements
    OneUnitPanel {
  public static final Color tColor = Color.red;
  public static final Color aColor = Color.green;
  public static final Color cColor = Color.blue;
  public static final Color gColor = Color.black;
  public static final Color delIntColor = Color.pink;
  public static final Color otherColor = Color.orange;

  /**
   * Number of leading non-sequence columns; sequence position p (0-based) lives in table column p
   * + COL_HEAD, so column 7 holds the third nucleotide.
   */
  public static int COL_HEAD = 5;
  /**
   * Type codes handed to InputNewNameDialog.setType to choose whether its OK button renames loci
   * or populations.
   */
  public static int INPUT_NEW_NAME_OF_LOCUS = 0;
  public static int INPUT_NEW_NAME_OF_POPULATION = 1;
  /**
   * Save filters in the order Arlequin, MEGA, PHYLIP, XML, filled in by createViewArea.
   */
  protected FileFilter[] fileFilters;
  protected Data data;
  protected AnalyzeDna analyzeDna;
  protected TableForShowingData table;

  /**
   * Returned by MyTableModel.isCellEditable for every cell and flipped by the lock button; the key
   * actions and the popup menu check it through isCellEditable before doing anything.
   */
  protected boolean editable = true;
  /**
   * Preferred width in pixels of each nucleotide column; static, so setCharWidth affects every
   * panel the next time setColWidth runs.
   */
  protected static int charWidth = 15;

  protected ImageIcon lockedIcon;
  protected ImageIcon unlockedIcon;
  protected JButton lock;
  protected JLabel showSeqLength;

  protected PanelData panelData;
  protected JPanel controlPanel;
  protected JScrollPane scrollpane;
  protected JPopupMenu popupMenu;

  protected InputNewNameDialog newNameDialog;

  protected JMenuItem deleteMenuItemInPop;

  protected Point mousePoint;
  /**
   * Screen position of the last right-click that opened the popup, used to place the rename
   * dialog.
   */
  protected int mouseX;
  protected int mouseY;

  /**
   * Longest sequence length seen at the last structure refresh; the edit actions compare it with
   * the current value to choose between a full structure change and a plain repaint.
   */
  protected int preMaxLen = 0;

  protected String fileName = null;

  protected TableSorter sorter;
  /**
   * Overwrite mode: when true, typed nucleotides and gaps replace the cell under the cursor
   * instead of being inserted at it.
   */
  protected boolean ovr = false;

  /**
   * Number of old copies keepLimittedUndo keeps behind the current data.
   */
  public final static int MAX_UNDO_TIMES = 5;

  /**
   * panelData must point at this before setData runs, because createViewArea hands it to the
   * renderer and the rename dialog repaints through it.
   */
  public PanelData(Data data_, AnalyzeDna analyzeDna) {
    super(true);
    this.analyzeDna = analyzeDna;
    panelData = this;
    setLayout(new BorderLayout());
    setData(data_);
  }

  /**
   * Builds the bottom line with the source file format and the author list; nothing is added for
   * null or empty data.
   */
  protected void createInformationArea() {
    if (data == null) {
      return;
    }
    if (data.isEmpty()) {
      return;
    }
    JPanel panel = new JPanel();

    // Show original data format
    int type = data.getType();
    String formatLabelStr = "File Format: ";
    // save uses the same type codes. An unknown code leaves just "File Format: ".
    switch (type) {
      case Data.SEQUENCE_XML:
      	formatLabelStr += "XML;  ";
	break;
      case Data.SEQUENCE_MEGA:
	formatLabelStr += "Mega;  ";
	break;
      case Data.SEQUENCE_ARLEQUIN:
	formatLabelStr += "Arlequin;  ";
	break;
      case Data.SEQUENCE_PHYLIP:
	formatLabelStr += "Phylip;  ";
	break;
      case Data.SEQUENCE_GENBANK:
        formatLabelStr += "GenBank;  ";
        break;
        case Data.SEQUENCE_PURESEQ:
        formatLabelStr += "One line one sequence;  ";
        break;
    }
    JLabel formatLabel = new JLabel(formatLabelStr);
    panel.add(formatLabel);

    // Show authors
    String[] authors = data.getAuthors();
    if ( (authors.length > 0) && (authors.length > 0)) {
      String authorLabelStr = "Author(s): ";
      for (int i = 0; i < authors.length; i++) {
        authorLabelStr += authors[i] + ", ";
      }
      // Cuts the trailing separator: authors {"A", "B"} build "Author(s): A, B, " and end as
      // "Author(s): A, B".
      authorLabelStr = authorLabelStr.substring(0, authorLabelStr.lastIndexOf(","));
      JLabel authorLabel = new JLabel(authorLabelStr);
      panel.add(authorLabel);
    }

    add(panel, BorderLayout.SOUTH);
  }

  /**
   * Insert toggles overwrite, Backspace and Delete remove a nucleotide, Space and minus insert a
   * gap, and A, G, C and T, with or without Shift, insert a nucleotide. Entries that share an
   * action name overwrite each other in the action map, so the last one put is used; they are all
   * equivalent.
   */
  final protected KeyBindingOnAction[] defaultBindings = {
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                             "insOvrAction", new InsOvrAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                             "deletePrevCharAction", new BackSpaceAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                             "deleteNextCharAction", new DeleteAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                             "insertDelIntAction", new InsertDelIntAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0),
                             "insertDelIntAction", new InsertDelIntAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_MASK),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK),
                             "insertCharAction", new InsertCharAction(this)),
      new KeyBindingOnAction(KeyStroke.getKeyStroke(63, 0),
                             "insertCharAction", new InsertCharAction(this)),
  };

  /**
   * Builds the table side of the panel for non-empty data and records preMaxLen so later edits can
   * detect a change in the longest sequence. The icons are loaded before addComponentInControl,
   * which puts unlockedIcon on the lock button. The table sees the data through MyTableModel
   * wrapped in a TableSorter, with TableHeaderSorter wired to the header.
   */
  protected void createViewArea() {
    if (data == null) {
      return;
    }
    if (data.isEmpty()) {
      return;
    }
    preMaxLen = getMaxLenOfData(data);

    ClassLoader cl = getClass().getClassLoader();
    lockedIcon = new ImageIcon(cl.getResource("images//locked.gif"));
    unlockedIcon = new ImageIcon(cl.getResource("images//unlocked.gif"));

    MyTableModel model = new MyTableModel(this);
    sorter = new TableSorter(model);
    table = new TableForShowingData(sorter, this);

    TableHeaderSorter.install(sorter, table);

    // Columns keep their preferred widths and the scroll pane scrolls sideways, so each nucleotide
    // column stays charWidth wide however long the sequences are.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    DataTableRenderer renderer = new DataTableRenderer(panelData);

    table.setDefaultRenderer(Object.class, renderer);

    table.addMouseListener(new MyTableMouseListener());
    scrollpane = new JScrollPane(table);
    // Reports the leftmost selected column as a 1-based nucleotide position in the main window's
    // status label: column 5 shows "Nucl 1", column 9 "Nucl 5", and any heading column shows a
    // disabled "Nucl ".
    table.getColumnModel().getSelectionModel().addListSelectionListener
        (new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the user is still dragging the selection.
        if (e.getValueIsAdjusting()) {
          return;
        }
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
          // Find out which indexes are selected.
          int minIndex = lsm.getMinSelectionIndex();
          JLabel posSelectedNuclLabel = AnalyzeDna.instance.getPosSelectedNuclLabel();

          if (minIndex > 4) {
            posSelectedNuclLabel.setText("Nucl " + Integer.toString(minIndex - 4));
            posSelectedNuclLabel.setEnabled(true);
          } else {
            posSelectedNuclLabel.setText("Nucl ");
            posSelectedNuclLabel.setEnabled(false);
          }
        }
      }
    });

    // The grid is drawn only while the data is unlocked, so its presence shows the edit state.
    table.setShowGrid(editable);
    setColWidth(table);

    add(scrollpane, BorderLayout.CENTER);

    controlPanel = new JPanel(true);
    loadKeymap(table, defaultBindings);

    addComponentInControl(controlPanel);

    add(controlPanel, BorderLayout.NORTH);

    // One dialog per rebuild, shared by both rename items; its type is reset before each showing.
    newNameDialog = new InputNewNameDialog(this, null, true);
    createPopupMenu();

    // Order matters: save(File) uses index 0, so Arlequin is the default format.
    fileFilters = new FileFilter[4];
    fileFilters[0] = new ARLEQUIN_Filter();
    fileFilters[1] = new MEGA_Filter();
    fileFilters[2] = new PHYLIP_Filter();
    fileFilters[3] = new XML_Data_Filter();

  }

  // Create the popup menu.
  protected void createPopupMenu() {

    // Right-click menu over selected rows: rename locus or population through the modal name
    // dialog, mark or unmark the selected rows, and delete them through the table.
    popupMenu = new JPopupMenu();
    JMenuItem menuItem = null;

    menuItem = new JMenuItem("Rename Locus");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // The dialog is modal, so setVisible blocks here until OK or Cancel hides it; mouseX and
        // mouseY were set by the right-click that opened this menu.
        newNameDialog.setType(INPUT_NEW_NAME_OF_LOCUS);
        newNameDialog.setLocation(new Point(mouseX, mouseY));
        newNameDialog.setVisible(true);
      }
    });
    popupMenu.add(menuItem);

    menuItem = new JMenuItem("Rename Population");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        newNameDialog.setType(INPUT_NEW_NAME_OF_POPULATION);
        newNameDialog.setLocation(new Point(mouseX, mouseY));
        newNameDialog.setVisible(true);
      }
    });
    popupMenu.add(menuItem);

    popupMenu.addSeparator();

    menuItem = new JMenuItem("Select Sequences");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Marks every selected table row in the data and refreshes the table so column 0 shows the
        // new flags.
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
          data.setSelected(rows[i], true);
        }
        notifyTableChanged();
      }
    });
    popupMenu.add(menuItem);

    menuItem = new JMenuItem("Unselect Sequences");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
          data.setSelected(rows[i], false);
        }
        notifyTableChanged();
      }
    });
    popupMenu.add(menuItem);

    popupMenu.addSeparator();

    deleteMenuItemInPop = new JMenuItem("Delete");
    deleteMenuItemInPop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        table.delete();
      }
    });
    popupMenu.add(deleteMenuItemInPop);
  }

  /**
   * True only when the system clipboard holds text that is non-empty after trimming; a null
   * clipboard content, a non-text flavor or any other failure ends in the catch and gives false.
   */
  public boolean isPasteContentAvailable() {
    // Extract data from clipboard
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable content = clipboard.getContents(this);

    // Get content from clipboard
    String contentStr = null;
    boolean isAvailable = false;
    try {
      contentStr = ( (String) content.getTransferData(DataFlavor.stringFlavor)).
          trim();
      if (contentStr.length() > 0) {
        isAvailable = true;
      } else {
        isAvailable = false;
      }
    } catch (Throwable e) {
      // If the content is unavailable
      isAvailable = false;
    }
    return isAvailable;
  }

  /**
   * Undo is offered whenever the data holds an old copy, however deep the chain.
   */
  public boolean isUndoAvailable() {
    if (data.getOldCopy() == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * MyTableModel reports the same editability for every cell, so cell (0,0) stands for the whole
   * table; any exception from the lookup, such as with no table or no cells, yields false.
   */
  public boolean isEditableTable() {
    boolean b = false;
    try {
      b = table.isCellEditable(0, 0);
    } catch (Exception e) {
      ;
    }
    return b;
  }

  /**
   * True when at least one row is selected, whatever the lock state.
   */
  public boolean isSelectingData() {
    boolean isSelectingData = false;
    if (table.getSelectedRows().length > 0) {
      isSelectingData = true;
    }
    return isSelectingData;
  }

  public boolean isPrintable() {
    // this panel has no print
    return false;
  }

  public boolean isPrintPreviewable() {
    // this panel has no print preview
    return false;
  }

  /**
   * Saving needs loaded, non-empty data.
   */
  public boolean isSavable() {
    if ( (data == null || data.isEmpty())) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * No file name is kept; the getter returns null and the setter ignores its argument.
   */
  public String getFileName() {
    return null;
  }

  public void setFileName(String fileName) {
    return;
  }

  /**
   * Defaults to the first filter in fileFilters, the Arlequin one.
   */
  public boolean save(File f) {
    return save(f, fileFilters[0]);
  }

  /**
   * Converts the current data with TransformationData, then writes it in the format matched by the
   * filter's class. The output stream is opened, creating or truncating f, before the filter is
   * checked, and the try block closes it on every path. Returns false for an unmatched filter or
   * an IOException, true otherwise.
   */
  public boolean save(File f, FileFilter fileFilter) {
    TransformationData transformer = new TransformationData();
    transformer.transform(panelData.getData());
    try (FileOutputStream os = new FileOutputStream(f)) {
      if (fileFilter instanceof XML_Data_Filter) {
        transformer.saveAs(os, Data.SEQUENCE_XML);
      } else if (fileFilter instanceof PHYLIP_Filter) {
        transformer.saveAs(os, Data.SEQUENCE_PHYLIP);
      } else if (fileFilter instanceof MEGA_Filter) {
        transformer.saveAs(os, Data.SEQUENCE_MEGA);
      } else if (fileFilter instanceof ARLEQUIN_Filter) {
        transformer.saveAs(os, Data.SEQUENCE_ARLEQUIN);
      } else {
        // If this file format is unavailable
        return false;
      }
    } catch (java.io.IOException ex) {
      return false;
    }

    return true;
  }

  public void printPreview() {
    // this panel has no print preview
    return;
  }

  public void print_2() {
    // this panel has no print
    return;
  }

  public String getSupportedFileSurfix() {
    return ".txt";
  }

  public boolean isUndoable() {
    return isUndoAvailable();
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

  /**
   * Deletion needs an unlocked table and at least one selected row.
   */
  public boolean isDeleteable() {
    boolean b = false;
    if (isEditableTable()) {
      b = isSelectingData();
    } else {
      b = false;
    }
    return b;
  }

  public void cut() {
    // Do nothing
  }

  public void copy() {
    // Do nothing
  }

  public void paste() {
    // Do nothing
  }

  /**
   * Delegates to the table, which also serves the popup's Delete item.
   */
  public void delete() {
    table.delete();
  }

  public boolean isImportable() {
    return true;
  }

  public boolean isAppendable() {
    if ( (data == null || data.isEmpty())) {
      return false;
    }
    return true;
  }

  public void threadStatusChanged(ThreadStatusChangedEvent thsce) {
    return;
  }

  /**
   * One key stroke, the action name it maps to in the input map, and the action stored under that
   * name in the action map.
   */
  protected class KeyBindingOnAction {
    public KeyStroke key;
    public String actionName;
    public AbstractAction action;

    public KeyBindingOnAction(KeyStroke key, String actionName,
                              AbstractAction action) {
      this.key = key;
      this.actionName = actionName;
      this.action = action;
    }
  }

  /**
   * Registers each binding in the component's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, so the
   * keys work while the table or a component inside it has focus; the action map then resolves the
   * name to the action.
   */
  private void loadKeymap(JComponent component, KeyBindingOnAction[] bindings) {
    KeyBindingOnAction binding;
    for (int i = 0; i < bindings.length; i++) {
      binding = bindings[i];
      KeyStroke key = binding.key;
      String actionName = binding.actionName;
      AbstractAction action = binding.action;

      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, actionName);
      component.getActionMap().put(actionName, action);
    }
  }

  /**
   * Full refresh after bulk changes: the sorter announces a structure change, letting the table
   * recreate its columns, and then receives a whole-table change event. Column widths are
   * reapplied because recreated columns come back with defaults, then the length summary and the
   * look are refreshed. Does nothing for empty data.
   */
  protected void notifyTableChanged() {
    if (data.isEmpty()) {
      return;
    }
    TableSorter model = (TableSorter) table.getModel();
    model.fireTableStructureChanged();
    model.tableChanged(new TableModelEvent(model));

    setColWidth(table);
    updateInfoLengthOfSequence();
    updateUI();
  }

  /**
   * Length of the longest sequence, 0 when the data holds none; lengths 3, 7 and 5 give 7.
   */
  protected int getMaxLenOfData(Data data) {
    int size = data.getSize();
    int maxLen = 0;
    for (int i = 0; i < size; i++) {
      int length = data.getSeq(i).
          length();
      if (maxLen < length) {
        maxLen = length;
      }
    }

    return maxLen;
  }

  public TableSorter getModel() {
    return sorter;
  }

  /**
   * Fills the top bar with a flow layout; for sequence data it holds the lock button and a label
   * listing each locus with its length. Needs unlockedIcon loaded first.
   */
  protected void addComponentInControl(JPanel panel) {
    panel.setLayout(new FlowLayout());
    lock = new JButton(unlockedIcon);
    lock.addActionListener(new LockActionListener());
    lock.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
    // The lock button and the length summary only apply to sequence data
    if (data.isSeq()) {
      panel.add(lock);
      panel.add(new JLabel("Sequence Length: "));
      showSeqLength = new JLabel();
      panel.add(showSeqLength);
      updateInfoLengthOfSequence();
    }
  }

  /**
   * Toggles the shared editable flag and mirrors it on the button icon and tooltip, the table grid
   * and the main window's locked status label, which is enabled while locked.
   */
  class LockActionListener
      implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      JButton b = (JButton) e.getSource();
      editable = ! (editable);

      // if editable, set the button with 'unlock icon',
      // if uneditable, set the button with 'lock icon'.
      if (editable) {
        b.setIcon(unlockedIcon);
        b.setToolTipText("You can edit the data now.");
      } else {
        b.setIcon(lockedIcon);
        b.setToolTipText("You can NOT edit the data.");
      }
      table.setShowGrid(editable);

      analyzeDna.getLockedStatusLabel().setEnabled(! (editable));

    }
  }

  /**
   * Table model reading straight from the panel's current data: columns 0 to 4 are the heading
   * fields and every later column is one nucleotide position.
   */
  static class MyTableModel
      extends AbstractTableModel {
    private final PanelData panel;

    public MyTableModel(PanelData panel) {
      super();
      this.panel = panel;
    }

    /**
     * One column per position of the longest sequence plus the five heading columns, for example
     * 300 + 5 = 305; data that is not sequence data gives no columns.
     */
    public int getColumnCount() {
      if (panel.data.isSeq()) {
        return panel.data.getSeqMaxLength() + COL_HEAD;
      } else {
        return 0;
      }
    }

    public int getRowCount() {
      return panel.data.getSize();
    }

    /**
     * Same answer for every cell: the panel's lock state.
     */
    public boolean isCellEditable(int row, int col) {
      return panel.editable;
    }

    public Object getValueAt(int row, int col) {
      // 1>  tableModel will call getValueAt(x,x)
      // after each calling of fireTableChanged
      // 2> tableSorter need a invoking of in order
      // to be initiated before main table;

      if (col == 0) {
        return new Boolean(panel.data.isSelected(row));
      }

      if (col == 1) {
        String charStr = panel.data.getNameOfSequence(row);
        if (charStr == null) {
          charStr = "";
        }
        return charStr;
      }

      if (col == 2) {
        String charStr = panel.data.getNameOfLocus(row);
        if (charStr == null) {
          charStr = "";
        }
        return charStr;
      }

      if (col == 3) {
        String charStr = panel.data.getNameOfPopulation(row);
        if (charStr == null) {
          charStr = "";
        }
        return charStr;
      }

      if (col == 4) {
        return new Integer(panel.data.getSeqCount(row));
      }

      // Shorter sequences are padded: for sequence "ACG", column 8 maps to index 3, which is past
      // the end, so a space is shown.
      if (panel.data.getSeq(row).length() > col - COL_HEAD) {
        return new Character(panel.data.getSeq(row).
                             charAt(col - COL_HEAD));
      } else {
        return new Character(' ');
      }
    }

    /**
     * Derives each column's class from its row-0 value: Boolean for column 0, Integer for column
     * 4, String for the three names and Character for the nucleotide columns.
     */
    public Class getColumnClass(int col) {
      return getValueAt(0, col).
          getClass();

    }

    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return "Selected";
        case 1:
          return "Name";
        case 2:
          return "Locus";
        case 3:
          return "Population";
        case 4:
          return "Count";
        default:
          return "";
      }
    }

    /**
     * Writes an edited cell back into the data. The heading columns set their field and mark the
     * data revised; selection and locus changes also refresh the length summary.
     */
    public void setValueAt(Object value, int row, int col) {
      switch (col) {

        case 0:
          panel.data.setSelected(row, ( (Boolean) value).booleanValue());
          panel.updateInfoLengthOfSequence();
          panel.data.setRevisedFlag(true);
          break;

        case 1:
          panel.data.setNameOfSequence(row, (String) value);
          panel.data.setRevisedFlag(true);
          break;

        case 2:
          panel.data.setNameOfLocus(row, (String) value);
          panel.updateInfoLengthOfSequence();
          panel.data.setRevisedFlag(true);
          break;

        case 3:
          panel.data.setNameOfPopulation(row, (String) value);
          panel.data.setRevisedFlag(true);
          break;

            // A value that is not an Integer is refused with a message and leaves the count
            // unchanged.
            case 4:
                    try{
                int intValue = ( (Integer) value).intValue();
                panel.data.setSeqCount(row, intValue);
                panel.data.setRevisedFlag(true);
            } catch (ClassCastException cce){
                JOptionPane.showMessageDialog(panel.analyzeDna,"Please input an integer values!");
            }
          break;

        default:
        // An emptied nucleotide cell becomes a gap '-', two or more characters are refused with a
        // message, and a single character is written at position col - COL_HEAD; typing "a" in
        // column 8 replaces index 3.
        if (value.toString().length() == 0) {
          panel.data.replaceNucleotide(row, col - COL_HEAD, '-');
        } else if (value.toString().length() >= 2) {
          JOptionPane.showMessageDialog(panel.analyzeDna,
                                        "Please only input one nucleotide once time!");
        } else {
          panel.data.replaceNucleotide(row, col - COL_HEAD,
                                     value.toString().charAt(0));
        }
      }
    }
  }

  /**
   * Insert key: flips overwrite mode and enables the main window's overwrite status label while it
   * is on.
   */
  static class InsOvrAction
      extends AbstractAction {
    private final PanelData panel;

    InsOvrAction(PanelData panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      boolean ovr = panel.panelData.getOvr();
      ovr = ! (ovr);
      panel.panelData.setOvr(ovr);

      panel.analyzeDna.getOvrStatusLabel().setEnabled(ovr);
    }
  }

  /**
   * Backspace: removes the nucleotide before the selected cell and moves the selection one column
   * left. Here row holds the selected column and col the selected row, so isCellEditable(col, row)
   * receives row then column as the table expects.
   */
  static class BackSpaceAction
      extends AbstractAction {
    private final PanelData panel;

    BackSpaceAction(PanelData panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      int row = table.getSelectedColumn();
      int col = table.getSelectedRow();
      if (table.isCellEditable(col, row)) {

        // this test is used to drop this operation
        if (row <= (panel.COL_HEAD - 1)) {
          return;
           }
        try {
          // It is necessary to clone content of buffer( old data ),
          // than later refer this content as a resource for undoing
          Data oldCopy = (Data) panel.data.clone();
          // Assign non-empty value for "oldCopy" so that
          // it willbe refered by this.getData().oldCopy
          panel.data.setOldCopy(oldCopy);
          // Keep limited time of undo
          panel.keepLimittedUndo();
          // Deletes at position column - COL_HEAD - 1: with column 8 selected, sequence index 2,
          // the one left of the cursor, is removed.
          panel.data.delNucleotide(col, row - panel.COL_HEAD - 1);

          // Judge if the maxLen of data has been changed
          int currentMaxLen = panel.getMaxLenOfData(panel.data);
          // Only a change in the longest length changes the column count, so only then is the
          // structure refired and widths reapplied; otherwise a repaint shows the edit.
          if (panel.preMaxLen != currentMaxLen) {
            AbstractTableModel model =
                (AbstractTableModel) table.getModel();
            model.fireTableStructureChanged();
            panel.setColWidth(table);
            panel.preMaxLen = currentMaxLen;
          } else {
            panel.panelData.repaint();
          }

        } catch (IndexOutOfBoundsException exc) {
        }

        // Runs the table's own Left-arrow action with the same event so the cursor follows the
        // deleted position; this runs even when the data call threw, since the catch above is
        // empty.
        ActionListener moveLeftAction =
            table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
            0));
        moveLeftAction.actionPerformed(e);

        panel.updateInfoLengthOfSequence();

      }
    }
  }

  /**
   * Delete key: removes the nucleotide under the cursor, at position column - COL_HEAD, and keeps
   * the cursor in place.
   */
  static class DeleteAction
      extends AbstractAction {
    private final PanelData panel;

    DeleteAction(PanelData panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      int row = table.getSelectedColumn();
      int col = table.getSelectedRow();
      if (table.isCellEditable(col, row)) {

        // this test is used to drop this operation
        if (row <= (panel.COL_HEAD - 1)) {
          return;
           }
        try {
          Data oldCopy = (Data) panel.data.clone();
          panel.data.setOldCopy(oldCopy);
          panel.keepLimittedUndo();

          panel.data.delNucleotide(col, row - panel.COL_HEAD);

          // Judge if the maxLen of data has been changed
          int currentMaxLen = panel.getMaxLenOfData(panel.data);
          if (panel.preMaxLen != currentMaxLen) {
            AbstractTableModel model =
                (AbstractTableModel) table.getModel();
            model.fireTableStructureChanged();
            panel.setColWidth(table);
            panel.preMaxLen = currentMaxLen;
          } else {
            panel.panelData.repaint();
          }

        } catch (IndexOutOfBoundsException exc) {
        }

        // Left and then Tab, both the table's own actions, step the selection away and back so it
        // normally ends on the same cell.
        ActionListener moveLeftAction =
            table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
            0));
        moveLeftAction.actionPerformed(e);

        ActionListener moveRightAction =
            table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
            0));
        moveRightAction.actionPerformed(e);

        panel.updateInfoLengthOfSequence();
      }
    }
  }

  /**
   * Space or minus: writes a gap '-' at the cursor, replacing in overwrite mode and inserting
   * otherwise, then advances with Tab.
   */
  static class InsertDelIntAction
      extends AbstractAction {
    private final PanelData panel;

    InsertDelIntAction(PanelData panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      int row = table.getSelectedColumn();
      int col = table.getSelectedRow();

      if (table.isCellEditable(col, row)) {

        // this test is used to drop this operation
        if (row <= (panel.COL_HEAD - 1)) {
          return;
           }
        try {
          Data oldCopy = (Data) panel.data.clone();
          panel.data.setOldCopy(oldCopy);
          panel.keepLimittedUndo();

          // Overwrite never changes a sequence's length, so only the insert branch checks
          // preMaxLen.
          if (panel.panelData.getOvr()) {
            panel.data.replaceNucleotide(col, row - panel.COL_HEAD, '-');
          } else {
            panel.data.insertNucleotide(col, row - panel.COL_HEAD, '-');

            // Judge if the maxLen of data has been changed
            int currentMaxLen = panel.getMaxLenOfData(panel.data);
            if (panel.preMaxLen != currentMaxLen) {
              AbstractTableModel model =
                  (AbstractTableModel) table.getModel();
              model.fireTableStructureChanged();
              panel.setColWidth(table);
              panel.preMaxLen = currentMaxLen;
            } else {
              panel.panelData.repaint();
            }

          }

          // Tab moves the cursor to the next cell; it sits inside the try, so a failed edit leaves
          // the cursor where it is.
          ActionListener moveRightAction =
              table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
              0));
          moveRightAction.actionPerformed(e);
        } catch (IndexOutOfBoundsException exc) {
        }

        panel.updateInfoLengthOfSequence();
      }
    }
  }

  /**
   * A, G, C and T keys: same flow as InsertDelIntAction, but the character written is the first
   * character of the event's action command.
   */
  static class InsertCharAction
      extends AbstractAction {
    private final PanelData panel;

    InsertCharAction(PanelData panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      JTable table = (JTable) e.getSource();
      int row = table.getSelectedColumn();
      int col = table.getSelectedRow();

      if (table.isCellEditable(col, row)) {
        // this test is used to drop this operation
        if (row <= (panel.COL_HEAD - 1)) {
          return;
           }
        try {
          Data oldCopy = (Data) panel.data.clone();
          panel.data.setOldCopy(oldCopy);
          panel.keepLimittedUndo();

          // An empty command makes charAt throw StringIndexOutOfBoundsException, an
          // IndexOutOfBoundsException, so it is caught below and nothing moves.
          String str = e.getActionCommand();
          char ch = str.charAt(0);

          if (panel.panelData.getOvr()) {
            panel.data.replaceNucleotide(col, row - panel.COL_HEAD, ch);
          } else {
            panel.data.insertNucleotide(col, row - panel.COL_HEAD, ch);

            // Judge if the maxLen of data has been changed
            int currentMaxLen = panel.getMaxLenOfData(panel.data);
            if (panel.preMaxLen != currentMaxLen) {
              AbstractTableModel model =
                  (AbstractTableModel) table.getModel();
              model.fireTableStructureChanged();
              panel.setColWidth(table);
              panel.preMaxLen = currentMaxLen;
            } else {
              panel.panelData.repaint();
            }
          }

          ActionListener moveRightAction =
              table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
              0));
          moveRightAction.actionPerformed(e);
        } catch (IndexOutOfBoundsException exc) {
        }

        panel.updateInfoLengthOfSequence();
      }
    }
  }

  public Data getData() {
    return data;
  }

  public boolean getOvr() {
    return ovr;
  }

  public static int getCharWidth() {
    return charWidth;
  }

  public TableForShowingData getTable() {
    return table;
  }

  /**
   * Walks the old-copy chain from the current data, cuts it after MAX_UNDO_TIMES links, then
   * updates the undo button. Trace with 5: each node that still has an old copy bumps times; at
   * the fifth copy, if it has an old copy too, times becomes 6 and that link is cleared, leaving
   * copies 1 to 5. Called right after setOldCopy, so the new snapshot counts as copy 1.
   */
  protected void keepLimittedUndo() {
    Data data_ = this.data;
    int times = 0;
    while (data_.getOldCopy() != null) {
      times++;
      if (times > MAX_UNDO_TIMES) {
        data_.setOldCopy(null);
        break;
      }
      data_ = data_.getOldCopy();
    }
    // After "keep limited undo", assign new state of undo-able
    // for the "undo" item in menu
    analyzeDna.getUndoButton().setEnabled(isUndoAvailable());
  }

  public static void setCharWidth(int cw) {
    charWidth = cw;
  }

  /**
   * Fixed widths for the five heading columns and charWidth for every nucleotide column; it runs
   * again after each structure change because recreated columns lose their widths.
   */
  public void setColWidth(JTable table) {
    table.getColumnModel().getColumn(0).setPreferredWidth(50);
    table.getColumnModel().getColumn(1).setPreferredWidth(80);
    table.getColumnModel().getColumn(2).setPreferredWidth(60);
    table.getColumnModel().getColumn(3).setPreferredWidth(90);
    table.getColumnModel().getColumn(4).setPreferredWidth(50);

    for (int i = COL_HEAD; i < table.getColumnCount(); i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(charWidth);
    }
  }

  /**
   * Replaces the data and rebuilds every child from scratch: removeAll, then table and controls,
   * then the info line, then a refresh. With empty data both builders return early and the panel
   * stays blank.
   */
  public void setData(Data newData) {
    data = newData;
    removeAll();

    createViewArea();
    createInformationArea();

    notifyTableChanged();
  }

  public void setOvr(boolean ovr) {
    this.ovr = ovr;
  }

  /**
   * Restores the most recent old copy by rebuilding the whole panel on it through setData, which
   * also creates a new sorter; that sorter's indexes are then reallocated and the table refreshed.
   * The undo button is updated whether or not a copy existed.
   */
  public void undo() {
    Data data = this.getData().getOldCopy();
    if (data != null) {
      setData(data);
      sorter.reallocateIndexes();
      notifyTableChanged();
    }
    analyzeDna.getUndoButton().setEnabled(isUndoAvailable());
  }

  public void update() {
    return;
  }

  /**
   * Builds one entry per locus name as name, space, length and "bp", joined by "; ": loci L1 of
   * 300 and L2 of 250 give "L1 300bp; L2 250bp".
   */
  protected void updateInfoLengthOfSequence() {
    StringBuffer buff = new StringBuffer();
    String[] lociNames = data.getNameOfLoci();
    String text = null;
    String lociName = null;
    for (int i = 0; i < lociNames.length; i++) {
      lociName = lociNames[i];

      buff.append(lociName);
      buff.append(" ");
      buff.append(data.getSeqLength(lociName));
      buff.append("bp");
      if (i < (lociNames.length - 1)) {
        buff.append("; ");
      }
    }
    text = buff.toString();
    showSeqLength.setText(text);
  }

  public FileFilter[] getFileFilter() {
    return fileFilters;
  }

  /**
   * Modal dialog with one text field that renames the locus or the population of every selected
   * row; setType chooses which before it is shown.
   */
  static class InputNewNameDialog
      extends JDialog {
    int type;
    private String titleForInputLocus = "Name of locus";
    private String titleForInputPopulation = "Name of population";
    private JDialog dialog;
    JTextField newNameTextField;
    final PanelData panel;

    public InputNewNameDialog(final PanelData panel,
                              JFrame owner,
                              boolean modal) {
      super(owner, modal);
      this.panel = panel;

      // Starts in locus mode until setType is called.
      type = INPUT_NEW_NAME_OF_LOCUS;
      dialog = this;

      ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      getContentPane().setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(new JLabel("Name"), gbc);
      gbc.gridx++;
      gbc.gridwidth = 2;
      newNameTextField = new JTextField(10);
      getContentPane().add(newNameTextField, gbc);

      gbc.gridy++;
      gbc.gridwidth = 1;
      JButton okBnt = new JButton("OK");
      okBnt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          // A blank or whitespace-only name changes nothing, but the dialog still closes and the
          // panel is still repainted.
          String newName = newNameTextField.getText().trim();

          // if the new name is available
          if (newName.length() > 0) {
            // The snapshot is taken once before the loop, so renaming many rows undoes in one
            // step.
            Data oldCopy = (Data) panel.data.clone();
            panel.data.setOldCopy(oldCopy);
            panel.keepLimittedUndo();
            int[] rows = panel.table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
              if (type == INPUT_NEW_NAME_OF_LOCUS) {
                panel.data.setNameOfLocus(rows[i], newName);
              } else {
                panel.data.setNameOfPopulation(rows[i], newName);
              }
            }
          }

          setVisible(false);

          // synchronize this panelData with the drawing tool
          // net to the outer frame
          RepaintManager.currentManager(panel.panelData).markCompletelyDirty(
              panel.panelData);
          // Locus names feed the length summary, so it is rebuilt after any rename.
          panel.updateInfoLengthOfSequence();
        }
      });
      getContentPane().add(okBnt, gbc);

      gbc.gridx++;
      JButton cancelBnt = new JButton("Cancel");
      cancelBnt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          // Only Cancel clears the field; after OK the last name stays filled in for the next use.
          newNameTextField.setText("");

          setVisible(false);
          RepaintManager.currentManager(panel.panelData).markCompletelyDirty(
              panel.panelData);
        }
      });
      getContentPane().add(cancelBnt, gbc);
      pack();
    }

    /**
     * Any value other than INPUT_NEW_NAME_OF_LOCUS selects population renaming and its title.
     */
    public void setType(int type) {
      this.type = type;
      if (type == INPUT_NEW_NAME_OF_LOCUS) {
        this.setTitle(titleForInputLocus);
      } else {
        this.setTitle(titleForInputPopulation);
      }
    }
  }

  class MyTableMouseListener
      implements MouseListener {

    public void mouseClicked(MouseEvent e) {

      // Compares the whole modifier set, so a right click with Shift or Ctrl held does not match;
      // the menu also needs a selected row and an unlocked table, checked through cell (first
      // selected row, 1).
      if (e.getModifiers() == e.BUTTON3_MASK) {
        int[] selectedRows = table.getSelectedRows();

        if (selectedRows.length == 0) {
          return; // no row is selected;
        }
        if (table.isCellEditable(selectedRows[0], 1)) {
          popupMenu.show(e.getComponent(), e.getX() , e.getY());
          // Get coordinate of popup window
          Point mouseOnScreenPoint = e.getComponent().getLocationOnScreen();
          // Stored as screen coordinates, component origin plus click offset, because the rename
          // dialog is placed on the screen with setLocation.
          mouseX = mouseOnScreenPoint.x + e.getX();
          mouseY = mouseOnScreenPoint.y + e.getY();

          boolean isSelectingData = isSelectingData();
          deleteMenuItemInPop.setEnabled(isSelectingData);
        }
      }
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

  }

}
