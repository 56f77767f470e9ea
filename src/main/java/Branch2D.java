import coalescent.tree.Branch;
import coalescent.tree.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

public class Branch2D extends Line2D.Double
{
    public Branch branch;
    public Node node;
    public boolean selected = false;
    public boolean cut = false;

    /**
     * The line starts as a zero-length segment at the origin until its end points are assigned.
     */
    public Branch2D(Branch branch, Node node)
    {
        this.branch = branch;
        this.node = node;
        x1 = 0.0;
        y1 = 0.0;
        x2 = 0.0;
        y2 = 0.0;
    }

    /**
     * Whether this branch contains the given point.
     * Different from intersect(), the search area is an extended rectangle of the branch.
     *
     * @param    px    x coordinate of the point.
     * @param    py    y coordinate of the point.
     * @param    tolerance    Tolerance value to search the branch.
     * @return   true if the branch intersects with the point. false, otherwise.
     */
    public boolean contain(double px, double py, int tolerance)
    {

       // Tests the segment's bounding box widened by tolerance on every side, with strict
       // comparisons. Example: x1 = 10, x2 = 20, tolerance 2 accepts px only in (8, 22). A point
       // in the box corner far from a diagonal segment still counts.
       boolean contain = false;

       if (x1 <= x2) {

           if ((x1 - tolerance < px) && (x2 + tolerance > px)) {

               if (y1 <= y2) {
                   if ((y1 - tolerance < py) && (y2 + tolerance > py)) contain = true;
               } else {  // y2 < y1
                   if ((y2 - tolerance < py) && (y1 + tolerance > py)) contain = true;
               }

           }

       } else { // x2 < x1

           if ((x2 - tolerance < px) && (x1 + tolerance > px)) {

               if (y1 <= y2) {
                   if ((y1 - tolerance < py) && (y2 + tolerance > py)) contain = true;
               } else {  // y2 < y1
                   if ((y2 - tolerance < py) && (y1 + tolerance > py)) contain = true;
               }

           }

       }

       return contain;
    }


    public Branch getBranch()
    {
       return branch;
    }

    public Node getNode()
    {
       return node;
    }

    public void setBranch(Branch branch)
    {
       this.branch = branch;
    }

    public String toString()
    {
       // node must be non-null here.
       String str = node.getName() + " ";
       str += "(x1, y1) = " + x1 + " " + y1;
       str += " (x2, y2) = " + x2 + " " + y2;
       return str;
    }

    public void mouseEntered(MouseEvent event)
    {
       if (selected) {

       }
    }
}
