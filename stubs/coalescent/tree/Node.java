// Stands in for the coalescent library's Node, which no registry serves.
package coalescent.tree;

/**
 * A node of a rooted tree. Each node owns the branch that joins it to its parent.
 */
public interface Node {

	/** The name, never null ("" when unnamed). */
	String getName();

	/** The parent, or null for a root or a detached node. */
	Node getParent();

	/** 0 without a parent, else 1. */
	int getParentCount();

	/** The number of children; 0 for a leaf. */
	int getChildCount();

	/** The child at index, 0-based, in the order the children were added. */
	Node getChildAt(int index);

	/** Appends child, detaching it from any former parent first, and makes this its parent. */
	void addChild(Node child);

	/** Removes child (by identity) and clears its parent. */
	void removeChild(Node child);

	/** The branch from this node up to its parent, never null. */
	Branch getBranch();

	/** The number of leaves below, as last set. */
	int getSize();

	void setSize(int size);
}
