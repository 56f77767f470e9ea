/*
 * Writes a coalescent Tree to a file as XML on its own thread: run hands a TreeToXMLReader over
 * the tree to an identity transformer, which turns the reader's SAX events into text. The file
 * name must be set before the thread starts, and any failure, including a missing name, is
 * reported in an error dialog.
 */
import coalescent.tree.Tree;

import java.io.FileOutputStream;

import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * This thread writes the specified tree as XML to a file,
 * using a SAXSource created from the tree.
 *
 */
public class TransformationTree extends Thread {
   protected Tree tree;
   protected String fileName;

   public TransformationTree( Tree tree ) {
      this.tree = tree;
   }
   
   public void setTree( Tree tree ) {
      this.tree = tree;
   }
   
   public void setFileName( String fileName ) {
      this.fileName = fileName;
   }
   
   public void run() {
      transform();
   }
   
   protected void transform () {
      try {
         TreeToXMLReader saxReader = new TreeToXMLReader( tree );
	 
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         
         // TreeToXMLReader ignores its input source, so System.in is never read; the source only
         // satisfies the SAXSource constructor.
         InputSource inSource = new InputSource( System.in );
         
         SAXSource saxSource = new SAXSource( saxReader, inSource );
         
         // With a null file name, FileOutputStream throws NullPointerException, which is caught
         // and shown in the dialog below.
         try (FileOutputStream out = new FileOutputStream( fileName )) {
            transformer.transform(saxSource,new StreamResult(out));
         }
         
      } catch ( Exception e ) {
         JOptionPane.showMessageDialog( AnalyzeDna.instance,
         "Process failed because " + e.getMessage(),
         "Error",
         JOptionPane.ERROR_MESSAGE );
      }
   }
}
