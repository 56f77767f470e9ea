// Stands in for the coalescent library's DefaultNode, which no registry serves.
package coalescent.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node with a name, a parent link, ordered children and its own branch.
 */
public class DefaultNode implements Node {

	private String name;

	private DefaultNode parent;

	private final List<Node> children = new ArrayList<Node>(2);

	private final Branch branch = new Branch();

	private int size;

	/** An unnamed ("") node with a branch of length 0, no parent and no children. */
	public DefaultNode() {
		this("");
	}

	/** A node with the given name (null becomes ""). */
	public DefaultNode(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	/** Renames the node (null becomes ""); TreeUtility renumbers internal nodes through it. */
	void setName(String name) {
		this.name = (name == null) ? "" : name;
	}

	public Node getParent() {
		return parent;
	}

	public int getParentCount() {
		return (parent == null) ? 0 : 1;
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChildAt(int index) {
		return children.get(index);
	}

	public void addChild(Node child) {
		DefaultNode c = (DefaultNode) child;
		if (c.parent != null) {
			c.parent.removeChild(c);
		}
		children.add(c);
		c.parent = this;
	}

	public void removeChild(Node child) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == child) {
				children.remove(i);
				((DefaultNode) child).parent = null;
				return;
			}
		}
	}

	public Branch getBranch() {
		return branch;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
