// Stands in for the coalescent library's Tree, which no registry serves.
package coalescent.tree;

import java.util.List;

/**
 * A rooted tree of nodes.
 */
public interface Tree {

	/** The root (no parent). */
	Node getRoot();

	/** Every node without children, as the tree is now. */
	List<Node> getLeafs();

	/** The root and every descendant, each once, in pre-order, as the tree is now. */
	List<Node> getAllNodes();
}
