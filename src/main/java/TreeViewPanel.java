import coalescent.tree.DefaultNode;
import coalescent.tree.DefaultTree;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * Draws a rooted phylogenetic tree: the root on the left, the leaves one per row with their
 * names on the right, and horizontal branches whose lengths are to scale. While the tree is
 * editable, a click on a branch re-roots the tree on that branch.
 */
public class TreeViewPanel extends JPanel {
	/**
	 * Space around the drawing in pixels.
	 */
	protected static final int MARGIN = 20;
	/**
	 * Vertical distance between two leaves in pixels.
	 */
	protected static final int ROW = 20;
	/**
	 * Width in pixels taken by the widest spread of branch lengths.
	 */
	protected static final int TREE_WIDTH = 400;
	/**
	 * Length in pixels of the short line drawn in front of the root.
	 */
	protected static final int ROOT_STUB = 10;
	/**
	 * How far from a branch, in pixels, a click still hits it.
	 */
	protected static final int TOLERANCE = 3;

	protected Tree tree;
	protected boolean treeEditable = true;
	/**
	 * One Branch2D per node, from the parent's x to the node's x at the node's height.
	 */
	protected List branches = new ArrayList();
	/**
	 * The vertical lines that join the children of each internal node.
	 */
	protected List connectors = new ArrayList();
	protected int numOfLeaves = 0;

	/**
	 * Editing starts on: the user is asked to revise a built tree, and a run turns it off and
	 * back on.
	 */
	public TreeViewPanel(Tree tree) {
		setBackground(Color.white);
		MouseInputAdapter mouse = new TreeMouseListener();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		setTree(tree);
	}

	public Tree getTree() {
		return tree;
	}

	/**
	 * Shows the given tree (null shows nothing) and lays it out again.
	 */
	public void setTree(Tree tree) {
		List newBranches = new ArrayList();
		List newConnectors = new ArrayList();
		int leaves = 0;
		if (tree != null) {
			Node root = tree.getRoot();
			double[] range = new double[2];
			depthRange(root, 0.0, range);
			double scale = (range[1] > range[0]) ? TREE_WIDTH / (range[1] - range[0]) : 0.0;
			int[] leafCount = new int[1];
			double x = MARGIN + ROOT_STUB - range[0] * scale;
			layout(root, x - ROOT_STUB, x, scale, leafCount, newBranches, newConnectors);
			leaves = leafCount[0];
		}
		this.tree = tree;
		branches = newBranches;
		connectors = newConnectors;
		numOfLeaves = leaves;
		revalidate();
	}

	public void setTreeEditable(boolean editable) {
		treeEditable = editable;
		if (!editable)
			highlight(null);
	}

	/**
	 * Writes the whole drawing, at its preferred size, as a JPEG image. The stream is not closed.
	 */
	public void save(OutputStream out) throws IOException {
		Dimension size = getPreferredSize();
		BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setFont(getFont());
		drawTree(g);
		g.dispose();
		if (!ImageIO.write(image, "jpg", out))
			throw new IOException("no JPEG writer is available.");
	}

	/**
	 * The size of the whole drawing, so that the enclosing scroll pane scrolls.
	 */
	public Dimension getPreferredSize() {
		if (tree == null)
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		int labelWidth = 0;
		List b = branches;
		for (int i = 0; i < b.size(); i++) {
			Node node = ((Branch2D) b.get(i)).getNode();
			if (node.getChildCount() == 0)
				labelWidth = Math.max(labelWidth, fm.stringWidth(node.getName()));
		}
		return new Dimension(2 * MARGIN + ROOT_STUB + TREE_WIDTH + 4 + labelWidth,
				2 * MARGIN + Math.max(numOfLeaves - 1, 0) * ROW + fm.getHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (tree != null)
			drawTree((Graphics2D) g);
	}

	/**
	 * Draws the branches (a highlighted one in red), the joining lines, the leaf names and, in
	 * grey above their branches, the names of the internal nodes.
	 */
	protected void drawTree(Graphics2D g) {
		List b = branches;
		List c = connectors;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(2.0f));
		Font font = g.getFont();
		Font smallFont = font.deriveFont(font.getSize2D() * 0.8f);
		FontMetrics fm = g.getFontMetrics(font);
		FontMetrics smallFm = g.getFontMetrics(smallFont);
		g.setColor(Color.black);
		for (int i = 0; i < c.size(); i++)
			g.draw((Line2D) c.get(i));
		for (int i = 0; i < b.size(); i++) {
			Branch2D branch = (Branch2D) b.get(i);
			String name = branch.getNode().getName();
			g.setColor(branch.selected ? Color.red : Color.black);
			g.draw(branch);
			if (branch.getNode().getChildCount() == 0) {
				g.setFont(font);
				g.drawString(name, (float) branch.x2 + 4, (float) branch.y2 + fm.getAscent() / 2.0f - 1);
			} else {
				g.setFont(smallFont);
				g.setColor(Color.gray);
				g.drawString(name, (float) branch.x2 - smallFm.stringWidth(name) - 2, (float) branch.y2 - 3);
			}
		}
		g.setFont(font);
	}

	/**
	 * Finds the smallest and largest distance from the root among the nodes below node.
	 */
	protected void depthRange(Node node, double depth, double[] range) {
		range[0] = Math.min(range[0], depth);
		range[1] = Math.max(range[1], depth);
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChildAt(i);
			depthRange(child, depth + child.getBranch().getLength(), range);
		}
	}

	/**
	 * Places node at x (its parent at parentX), the leaves below it on the next rows, and returns
	 * the node's height: a leaf's row, or the middle of its first and last child.
	 */
	protected double layout(Node node, double parentX, double x, double scale, int[] leafCount,
			List newBranches, List newConnectors) {
		double y;
		if (node.getChildCount() == 0) {
			y = MARGIN + leafCount[0] * ROW;
			leafCount[0]++;
		} else {
			double first = 0.0;
			double last = 0.0;
			for (int i = 0; i < node.getChildCount(); i++) {
				Node child = node.getChildAt(i);
				double childX = x + child.getBranch().getLength() * scale;
				double childY = layout(child, x, childX, scale, leafCount, newBranches, newConnectors);
				if (i == 0)
					first = childY;
				last = childY;
			}
			y = (first + last) / 2.0;
			newConnectors.add(new Line2D.Double(x, first, x, last));
		}
		Branch2D branch = new Branch2D(node.getBranch(), node);
		branch.setLine(parentX, y, x, y);
		newBranches.add(branch);
		return y;
	}

	/**
	 * The branch under the given point, or null. The root's branch is never hit, since re-rooting
	 * there would change nothing.
	 */
	protected Branch2D findBranch(double px, double py) {
		List b = branches;
		for (int i = 0; i < b.size(); i++) {
			Branch2D branch = (Branch2D) b.get(i);
			if (branch.getNode().getParentCount() == 1 && branch.contain(px, py, TOLERANCE))
				return branch;
		}
		return null;
	}

	/**
	 * Marks only the given branch (or none) as selected, repainting if that changes anything.
	 */
	protected void highlight(Branch2D selected) {
		List b = branches;
		boolean changed = false;
		for (int i = 0; i < b.size(); i++) {
			Branch2D branch = (Branch2D) b.get(i);
			if (branch.selected != (branch == selected)) {
				branch.selected = branch == selected;
				changed = true;
			}
		}
		if (changed)
			repaint();
	}

	/**
	 * Roots the tree in the middle of the given branch and names the internal nodes again.
	 */
	protected void reroot(Branch2D branch) {
		Tree rooted = TreeUtil.rootTree(branch.getNode());
		setTree(numberInternalNodes(rooted));
		repaint();
	}

	/**
	 * A copy of the tree with the same leaf names and branch lengths, whose internal nodes are
	 * named "0".."m-1" in pre-order, the root "0", as Hartigan1973 needs. A tree that the program
	 * numbered keeps its names.
	 */
	static Tree numberInternalNodes(Tree tree) {
		return new DefaultTree(copyNumbered(tree.getRoot(), new int[1]));
	}

	protected static Node copyNumbered(Node node, int[] next) {
		Node copy;
		if (node.getChildCount() == 0)
			copy = new DefaultNode(node.getName());
		else
			copy = new DefaultNode(Integer.toString(next[0]++));
		copy.getBranch().setLength(node.getBranch().getLength());
		for (int i = 0; i < node.getChildCount(); i++)
			copy.addChild(copyNumbered(node.getChildAt(i), next));
		return copy;
	}

	/**
	 * Highlights the branch under the pointer and re-roots on a clicked one, while editable.
	 */
	class TreeMouseListener extends MouseInputAdapter {
		public void mouseMoved(MouseEvent e) {
			if (treeEditable)
				highlight(findBranch(e.getX(), e.getY()));
		}

		public void mouseExited(MouseEvent e) {
			highlight(null);
		}

		public void mouseClicked(MouseEvent e) {
			if (!treeEditable)
				return;
			Branch2D branch = findBranch(e.getX(), e.getY());
			if (branch != null)
				reroot(branch);
		}
	}
}
