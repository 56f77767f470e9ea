import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

/**
 * Prints 2D graphics.
 * Derived class need to implement the <CODE>print(Graphics g, PageFormat pf, int pageIndex)</CODE>
 * function from the Printable interface.
 */

public abstract class AbstractPrint2DPrinterJob implements Printable
{
        /**
         * Print some graphics.
         */
        public void initial()
        {
            // Build a set of print attributes
            PrintRequestAttributeSet pras =
         	new HashPrintRequestAttributeSet() ;
            // These attributes seed both dialogs; the user's choices there are written back into
            // pras and used by print().
            pras.add(OrientationRequested.LANDSCAPE) ;
            pras.add(new Copies(1)) ;
            pras.add(new JobName("My job", null)) ;

            // Start a Java print job
            PrinterJob pj = PrinterJob.getPrinterJob() ;

            // Set ourselves as the thing that will be printed
            pj.setPrintable(this) ;

            // Get and set the print service

            PrintService[] psList = PrinterJob.lookupPrintServices();
            // With no print service found, no dialog is shown and nothing is printed. Otherwise
            // the first service is preselected.
            if (psList.length > 0) {
               try {
                        pj.setPrintService(psList[0]);
                        pj.pageDialog(pras);
                        // Printing starts only when the user confirms; the PageFormat returned by
                        // pageDialog is not kept, only the updated attributes.
                        if (pj.printDialog(pras)) {
                           pj.print(pras);
                        }
               } catch (PrinterException pe) {
                  // Printer failures are reported on stderr and in a message box, and not rethrown.
                  System.err.println(pe) ;
                  JOptionPane.showMessageDialog(AnalyzeDna.instance, "Failed to print.", "Error!", JOptionPane.ERROR_MESSAGE);
               }
            }
        }

        /**
         * Function from the Printable interface defining how the
         * pages are printed. Needs to be implemented in a derived
         * class.
         */
        public abstract int print(Graphics g, PageFormat pf, int pageIndex) ; 
}
