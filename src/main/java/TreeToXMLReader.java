import coalescent.tree.Branch;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class implements what should be returned
 * by a specific XML reader as defined by the SAX
 * API. The interesting methods are parse(), which is
 * the method called by any Transformer in order to obtain
 * the content of the specified tree according the SAX specifications.
 */
public class TreeToXMLReader implements org.xml.sax.XMLReader {
	protected ContentHandler handler;
	protected Tree tree;
	protected String nsu = "";
	protected String rootElement = "tree";
	protected String nl;
	protected String indent = "      ";

	public TreeToXMLReader(Tree tree) {
		this.tree = tree;
	}

	/**
	 * We override the parse() method to create the XML from
	 * the transformation of the tree. These are the SAX commands
	 * that will be used:
	 *
	 * startDocument();
	 * endDocument();
	 * characters( char ch[], int start, int length );
	 * ignorableWhitespace( char ch[], int start, int length );
	 * startElement( java.lang.String namespaceURI,
	 * java.lang.String localName,
	 * java.lang.String qName,
	 * Attributes atts );
	 * endElement( String uri,
	 * String localName,
	 * String qName );
	 */
	public void parse() throws SAXException {
		try {
			// The transformer installs the content handler before it calls parse. Every exception
			// is passed on as a SAXException, so a failed walk or write fails the transform.
			if (handler == null) {
				throw new SAXException("No content handler");
			}

			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute(nsu, "type", "type", "CDATA", "rooted");

			handler.startDocument();
			handler.characters("\n".toCharArray(), 0, 1);
					handler.startElement(nsu, rootElement, rootElement, atts);
			handler.characters("\n".toCharArray(), 0, 1);

			int[] level = new int[1];
			Node root = tree.getRoot();
			// The root goes through the same walk as its children, so it is wrapped in a branch
			// element using root.getBranch().
			walkThroughTree(handler, root.getBranch(), root, level);

			handler.ignorableWhitespace("\n".toCharArray(), 0, 1);
			handler.endElement(nsu, rootElement, rootElement);
			handler.characters("\n".toCharArray(), 0, 1);

			handler.endDocument();
		} catch (Exception e) {
			throw (e instanceof SAXException) ? (SAXException) e : new SAXException(e);
		}
	}

	/**
	 * Emits <branch length><node name>, then the children, then the matching end tags. Each
	 * child's branch nests inside its parent's node element.
	 */
	protected void walkThroughTree(
		ContentHandler handler,
		Branch branch,
		Node node,
		int[] currentLevel)
		throws SAXException {

		double branchLength = branch.getLength();
		String nodeName = node.getName();

		// Increment current level
		currentLevel[0]++;

		// Write branch
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute(
			nsu,
			"length",
			"length",
			"CDATA",
			Double.toString(branchLength));
		String tabs = "";
		for (int i = 0; i < currentLevel[0]; i++)
			tabs += indent;
		// Indentation and newlines are sent as character data, so they become text in the output
		// document.
		handler.characters(tabs.toCharArray(), 0, tabs.length());
		handler.startElement(nsu, "branch", "branch", atts);
		handler.characters("\n".toCharArray(), 0, 1);

		// Increment current level
		currentLevel[0]++;

		// Write node
		AttributesImpl atts2 = new AttributesImpl();
		atts2.addAttribute(nsu, "name", "name", "CDATA", nodeName);
		String tabs2 = "";
		for (int i = 0; i < currentLevel[0]; i++)
			tabs2 += indent;
		handler.characters(tabs2.toCharArray(), 0, tabs2.length());
		handler.startElement(nsu, "node", "node", atts2);
		handler.characters("\n".toCharArray(), 0, 1);

		// Do all processing for all children
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChildAt(i);
			walkThroughTree(
				handler,
				child.getBranch(),
				child,
				currentLevel);
		}

		// Close node
		String tabs3 = "";
		for (int i = 0; i < currentLevel[0]; i++)
			tabs3 += indent;
		handler.characters(tabs3.toCharArray(), 0, tabs3.length());
		handler.endElement(nsu, "node", "node");
		handler.characters("\n".toCharArray(), 0, 1);

		// Decrement current level
		currentLevel[0]--;

		// Close branch
		String tabs4 = "";
		for (int i = 0; i < currentLevel[0]; i++)
			tabs4 += indent;
		handler.characters(tabs4.toCharArray(), 0, tabs4.length());
		handler.endElement(nsu, "branch", "branch");
		handler.characters("\n".toCharArray(), 0, 1);

		// Decrement current level
		currentLevel[0]--;
	}

	public void parse(InputSource src)
		throws java.io.IOException, SAXException {
		// The source is ignored, and the XML always comes from the tree.
		parse();
	}

	public org.xml.sax.ContentHandler getContentHandler() {
		return handler;
	}

	public java.lang.Object getProperty(java.lang.String name)
		throws
			org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
		// No properties or features are supported. Getters return null or false, and the setters
		// keep nothing.
		return null;
	}

	public void setFeature(java.lang.String name, boolean value)
		throws
			org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
	}

	public void setEntityResolver(org.xml.sax.EntityResolver entityResolver) {
	}

	public void parse(java.lang.String systemId)
		throws java.io.IOException, SAXException {
	}

	public void setProperty(java.lang.String name, java.lang.Object value)
		throws
			org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
	}

	public boolean getFeature(java.lang.String name)
		throws
			org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
		return false;
	}

	public void setDTDHandler(org.xml.sax.DTDHandler dTDHandler) {
	}

	public void setContentHandler(org.xml.sax.ContentHandler handler) {
		this.handler = handler;
	}

	public org.xml.sax.ErrorHandler getErrorHandler() {
		return null;
	}

	public org.xml.sax.EntityResolver getEntityResolver() {
		return null;
	}

	public void setErrorHandler(org.xml.sax.ErrorHandler errorHandler) {
	}

	public org.xml.sax.DTDHandler getDTDHandler() {
		return null;
	}
}
