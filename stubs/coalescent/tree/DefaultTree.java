// Stands in for the coalescent library's DefaultTree, which no registry serves.
package coalescent.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree given by its root. The node lists are walked from the root at each call, so changes made
 * to the nodes after construction are seen.
 */
public class DefaultTree implements Tree {

	private Node root;

	public DefaultTree(Node root) {
		this.root = root;
	}

	public Node getRoot() {
		return root;
	}

	/** Makes another node the root (used to re-root in place). */
	void setRoot(Node root) {
		this.root = root;
	}

	public List<Node> getLeafs() {
		List<Node> leafs = new ArrayList<Node>();
		for (Node node : getAllNodes()) {
			if (node.getChildCount() == 0) {
				leafs.add(node);
			}
		}
		return leafs;
	}

	public List<Node> getAllNodes() {
		List<Node> nodes = new ArrayList<Node>();
		// An explicit stack, so that deep trees do not overflow the call stack.
		List<Node> stack = new ArrayList<Node>();
		stack.add(root);
		while (!stack.isEmpty()) {
			Node node = stack.remove(stack.size() - 1);
			nodes.add(node);
			for (int i = node.getChildCount() - 1; i >= 0; i--) {
				stack.add(node.getChildAt(i));
			}
		}
		return nodes;
	}
}
