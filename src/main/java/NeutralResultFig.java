/*
 * Draws one named test result as a column chart and then paints its tail columns in red on top.
 * The constructor gives the chart a column shape, a Y axis fixed at zero with no labels or
 * tickmarks, and a NeutralData set keyed by the same name; any change to that data triggers a
 * repaint. paintComponent draws the base plot first, then picks the left or right end of the
 * column list from the shared NeutralData.typeOfTest and fills the tail columns counted at the
 * 0.05 level.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class NeutralResultFig extends JPlot {

  protected NeutralResultFigPanel figPanel;

  protected String name;

  protected NeutralResultFig instance = this;

  //default bgcolor
  public static Color bgColor = Color.white;

  //default fgcolor
  public static Color fgColor = Color.black;

  //fg color that indicate statistically significant
  //rejected simuated data sets
  public static Color fgColorSig = Color.red;

  //constructor
  public NeutralResultFig(NeutralResultFigPanel figPanel, String name) {
  	this.name = name;
    this.figPanel = figPanel;
    getTitle().setText(name);
    // The column shape's column list is read back in paintComponent to find the rectangles to
    // overlay.
    shape = new JColumn2D(this);
    getYAxis().setFixedMin(0.0);
    getYAxis().setLabelsOn(false);
    getYAxis().setMajorTickmarksOption(0);
    getYAxis().setMinorTickmarksOption(0);

    data = new NeutralData(name);
    legend = null;
    grid = null;

    //data changes listeners
    addDataChangeListener(new DataChangeListener() {
      public void dataChanged(DataChangeEvent evt) {
        // Repainting on every data change keeps the red overlay in step with the newest simulated
        // values.
        NeutralResultFig.this.repaint();
      }
    });
  }

  //left tail or right tail
  public boolean isLeftTail() {
    return true;
  }

  public String getName() {
    return name;
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    NeutralData data = (NeutralData)this.data;

    //data not initialized
    if(data.isEmpty()) {
      return;
    }

    //left tail
    int leftTailColCount;
    //right tail
    int rightTailColCount;
    Graphics2D g2 = (Graphics2D) g;

    //column plot
    g2.getColor();
    if(NeutralData.typeOfTest == NeutralData.LEFT_SIDE_TEST) {
      // Columns are filled from index 0 upward, so the red overlay covers the leftmost columns of
      // the chart.
      leftTailColCount = data.getLeftTailColCount(0.05);
      List colList = shape.getColList();
      g2.setColor(Color.red);
      for(int i=0; i<=leftTailColCount; i++) {
        try {
          Rectangle2D.Double col2D = (Rectangle2D.Double)colList.get(i);
          g2.fill(col2D);
          g2.draw(col2D);
        }
        catch(IndexOutOfBoundsException iex) {
          continue;
        }
      }
    }
    else {
      rightTailColCount = data.getRightTailColCount(0.05);
      List colList = shape.getColList();
      g2.setColor(Color.red);
      for(int i=0; i<=rightTailColCount; i++) {
        // Indices run from the end of the list, e.g. with 10 columns and i = 0, 1, 2 the filled
        // columns are 9, 8 and 7.
        int index = colList.size()-i-1;
        try {
          Rectangle2D.Double col2D = (Rectangle2D.Double)colList.get(index);
          g2.fill(col2D);
          g2.draw(col2D);
        }
        catch(IndexOutOfBoundsException iex) {
          continue;
        }
      }
    }
  }

}
