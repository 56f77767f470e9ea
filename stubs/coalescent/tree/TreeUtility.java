// Stands in for the coalescent library's TreeUtility, which no registry serves.
package coalescent.tree;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree operations that change a tree in place.
 */
public class TreeUtility {

	/**
	 * Re-roots the tree in place at the midpoint of the longest leaf-to-leaf path. A branch that
	 * holds the midpoint is split by a new node; an old root left with one child is spliced out.
	 * The root's branch gets length 0, internal nodes are renamed "0".."m-1" in pre-order and each
	 * node's size is set to its number of leaves. A tree with fewer than 3 leaves is only renamed.
	 */
	public static void rootAtMidPoint(Tree tree) {
		List<Node> leafs = tree.getLeafs();
		if (leafs.size() >= 3) {
			List<Node> nodes = tree.getAllNodes();
			Map<Node, Integer> index = new IdentityHashMap<Node, Integer>();
			for (int i = 0; i < nodes.size(); i++) {
				index.put(nodes.get(i), i);
			}
			int[] previous = new int[nodes.size()];
			int start = index.get(leafs.get(0));
			int a = farthestLeaf(nodes, distances(nodes, index, start, previous), start);
			double[] fromA = distances(nodes, index, a, previous);
			int b = farthestLeaf(nodes, fromA, a);
			// The path from a to b: path[0] = a, path[k] = b, k >= 2.
			List<Node> path = new ArrayList<Node>();
			for (int v = b; v != -1; v = previous[v]) {
				path.add(0, nodes.get(v));
			}
			double half = fromA[b] / 2.0;
			double tiny = 1e-12 * fromA[b];
			// A NaN length matches no branch below; the middle node of the path is used then.
			Node root = path.get(path.size() / 2);
			double sum = 0.0;
			for (int i = 0; i + 1 < path.size(); i++) {
				Node p = path.get(i);
				Node q = path.get(i + 1);
				double e = edge(p, q).getBranch().getLength();
				if (sum + e >= half) {
					double x = half - sum;
					// A midpoint on a leaf only happens when the path has length 0; its neighbour
					// is used instead.
					if (x <= tiny) {
						root = path.get(Math.max(i, 1));
					} else if (e - x <= tiny) {
						root = path.get(Math.min(i + 1, path.size() - 2));
					} else {
						root = split(p, q, x);
					}
					break;
				}
				sum += e;
			}
			reroot(tree, root);
		}
		renumber(tree);
	}

	/** The lower node of the branch that joins p and q. */
	private static Node edge(Node p, Node q) {
		return (q.getParent() == p) ? q : p;
	}

	/**
	 * The path length from the node at source to every node, with the tree taken as undirected;
	 * previous[v] is the node before v on that path (-1 for the source).
	 */
	private static double[] distances(List<Node> nodes, Map<Node, Integer> index, int source,
			int[] previous) {
		double[] dist = new double[nodes.size()];
		boolean[] seen = new boolean[nodes.size()];
		List<Integer> stack = new ArrayList<Integer>();
		stack.add(source);
		seen[source] = true;
		previous[source] = -1;
		while (!stack.isEmpty()) {
			int v = stack.remove(stack.size() - 1);
			Node node = nodes.get(v);
			List<Node> neighbours = new ArrayList<Node>();
			for (int c = 0; c < node.getChildCount(); c++) {
				neighbours.add(node.getChildAt(c));
			}
			if (node.getParent() != null) {
				neighbours.add(node.getParent());
			}
			for (Node next : neighbours) {
				int w = index.get(next);
				if (!seen[w]) {
					seen[w] = true;
					previous[w] = v;
					dist[w] = dist[v] + edge(node, next).getBranch().getLength();
					stack.add(w);
				}
			}
		}
		return dist;
	}

	/** The first leaf other than the one at source with the greatest distance. */
	private static int farthestLeaf(List<Node> nodes, double[] dist, int source) {
		int best = -1;
		for (int v = 0; v < nodes.size(); v++) {
			if (v != source && nodes.get(v).getChildCount() == 0
					&& (best == -1 || dist[v] > dist[best])) {
				best = v;
			}
		}
		return best;
	}

	/** Splits the branch between p and q by a new node at distance x from p, and returns it. */
	private static Node split(Node p, Node q, double x) {
		Node child = edge(p, q);
		Node parent = child.getParent();
		double e = child.getBranch().getLength();
		double up = (parent == p) ? x : e - x;
		Node middle = new DefaultNode();
		parent.removeChild(child);
		parent.addChild(middle);
		middle.addChild(child);
		middle.getBranch().setLength(up);
		child.getBranch().setLength(e - up);
		return middle;
	}

	/** Turns the links from root up to the old root around and makes root the tree's root. */
	private static void reroot(Tree tree, Node root) {
		List<Node> chain = new ArrayList<Node>();
		for (Node v = root; v != null; v = v.getParent()) {
			chain.add(v);
		}
		int t = chain.size() - 1;
		if (t > 0) {
			double[] lengths = new double[t];
			for (int s = 0; s < t; s++) {
				lengths[s] = chain.get(s).getBranch().getLength();
				chain.get(s + 1).removeChild(chain.get(s));
			}
			for (int s = 0; s < t; s++) {
				chain.get(s).addChild(chain.get(s + 1));
				chain.get(s + 1).getBranch().setLength(lengths[s]);
			}
			Node old = chain.get(t);
			Node above = chain.get(t - 1);
			if (old.getChildCount() == 1) {
				Node child = old.getChildAt(0);
				double length = old.getBranch().getLength() + child.getBranch().getLength();
				old.removeChild(child);
				above.removeChild(old);
				above.addChild(child);
				child.getBranch().setLength(length);
			}
		}
		root.getBranch().setLength(0.0);
		((DefaultTree) tree).setRoot(root);
	}

	/** Names the internal nodes "0".."m-1" in pre-order and sets every node's leaf count. */
	private static void renumber(Tree tree) {
		List<Node> nodes = tree.getAllNodes();
		int next = 0;
		for (Node node : nodes) {
			if (node.getChildCount() > 0) {
				((DefaultNode) node).setName(Integer.toString(next++));
			}
		}
		for (int i = nodes.size() - 1; i >= 0; i--) {
			Node node = nodes.get(i);
			int size = (node.getChildCount() == 0) ? 1 : 0;
			for (int c = 0; c < node.getChildCount(); c++) {
				size += node.getChildAt(c).getSize();
			}
			node.setSize(size);
		}
	}
}
