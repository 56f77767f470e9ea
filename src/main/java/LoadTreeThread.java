import coalescent.tree.DefaultNode;
import coalescent.tree.DefaultTree;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.io.File;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This thread reads a tree from an XML file of the form TransformationTree writes
 * (tree, then nested branch length / node name elements), shows it in the tree view and
 * enables the calculation. A file that holds no such tree only gets an error message.
 */
public class LoadTreeThread extends Thread {
	protected TreeViewPanel viewPanel;
	protected PanelSuzuki_Gojobori testPanel;
	protected String fileName;

	public LoadTreeThread(TreeViewPanel viewPanel, PanelSuzuki_Gojobori testPanel, String fileName) {
		this.viewPanel = viewPanel;
		this.testPanel = testPanel;
		this.fileName = fileName;
	}

	/**
	 * The internal nodes are numbered "0".."m-1" in pre-order, as the test needs; a tree the
	 * program saved keeps its names.
	 */
	public void run() {
		try {
			Tree tree = TreeViewPanel.numberInternalNodes(readTree());
			viewPanel.setTree(tree);
			viewPanel.repaint();
			testPanel.getCalculateButton().setEnabled(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(AnalyzeDna.instance,
					"Failed to load the tree because " + e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	protected Tree readTree() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		TreeHandler handler = new TreeHandler();
		factory.newSAXParser().parse(new File(fileName), handler);
		if (handler.root == null)
			throw new SAXException("the file holds no tree.");
		return new DefaultTree(handler.root);
	}

	/**
	 * Builds the nodes while parsing: each node element gets the length of the branch element
	 * around it and becomes a child of the node element around that branch. Text is ignored.
	 */
	class TreeHandler extends DefaultHandler {
		protected Node root = null;
		/**
		 * The open nodes, innermost on top.
		 */
		protected Stack nodes = new Stack();
		protected double length;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (qName.equals("branch")) {
				String value = attributes.getValue("length");
				length = (value == null) ? 0.0 : Double.parseDouble(value);
			} else if (qName.equals("node")) {
				String name = attributes.getValue("name");
				Node node = new DefaultNode(name == null ? "" : name);
				node.getBranch().setLength(length);
				if (nodes.isEmpty())
					root = node;
				else
					((Node) nodes.peek()).addChild(node);
				nodes.push(node);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if (qName.equals("node"))
				nodes.pop();
		}
	}
}
