// Stands in for the coalescent library's GenealogySummary, which no registry serves.
package coalescent.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The mutation frequency spectrum and the number of haplotypes of a genealogy under infinite
 * sites, read from the branches' mutation counts.
 */
public class GenealogySummary {

	/** The number of leaves. */
	private final int n;

	/** xi[i] = mutations on branches with exactly i leaves below. */
	private final int[] xi;

	private final int haplotypes;

	/** Summarises the tree below root in one pass over its nodes. */
	GenealogySummary(Node root) {
		// Breadth-first order: every node comes after its parent.
		List<Node> order = new ArrayList<Node>();
		List<Integer> parentOf = new ArrayList<Integer>();
		order.add(root);
		parentOf.add(-1);
		for (int k = 0; k < order.size(); k++) {
			Node node = order.get(k);
			for (int c = 0; c < node.getChildCount(); c++) {
				order.add(node.getChildAt(c));
				parentOf.add(k);
			}
		}
		int size = order.size();
		int[] leafs = new int[size];
		// Whether a leaf is joined to the node by branches without mutations.
		boolean[] reachesLeaf = new boolean[size];
		int[] counts = new int[size + 1];
		int h = 0;
		for (int k = size - 1; k >= 0; k--) {
			Node node = order.get(k);
			if (node.getChildCount() == 0) {
				leafs[k] = 1;
				reachesLeaf[k] = true;
			}
			if (k == 0) {
				break;
			}
			int p = parentOf.get(k);
			int m = node.getBranch().getMutationCount();
			leafs[p] += leafs[k];
			counts[leafs[k]] += m;
			if (m == 0) {
				reachesLeaf[p] |= reachesLeaf[k];
			} else if (reachesLeaf[k]) {
				// Cutting this branch leaves a component with a leaf: one haplotype.
				h++;
			}
		}
		if (reachesLeaf[0]) {
			h++;
		}
		n = leafs[0];
		xi = counts;
		haplotypes = h;
	}

	/** xi_i: the mutations on branches subtending exactly i of the n leaves; 0 outside 1..n-1. */
	public int mutationSize(int i) {
		return (i >= 1 && i < n) ? xi[i] : 0;
	}

	/** The number of distinct haplotypes among the leaves. */
	public int getNumberOfHaplotypes() {
		return haplotypes;
	}
}
