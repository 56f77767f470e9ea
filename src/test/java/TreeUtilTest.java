import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import coalescent.analysis.NJ;
import coalescent.tree.Genealogy;
import coalescent.tree.Node;
import coalescent.tree.Tree;
import coalescent.tree.TreeUtility;

/**
 * The tree of the Suzuki-Gojobori tab: NJ tree, midpoint root, then the clone that Calculate checks
 * and the re-rooting an edit makes (TreeUtil).
 */
class TreeUtilTest {

	/** What TreeUtil.checkTreeStructure prints for the tree ("" when it finds no fault). */
	static String check(Tree tree) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TreeUtil.checkTreeStructure(tree);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	static Node leaf(Tree tree, String name) {
		for (Node node : tree.getLeafs()) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		throw new AssertionError("no leaf " + name);
	}

	/** The internal names must be "0".."m-1", each once, as Hartigan1973 needs. */
	static void assertNumbered(Tree tree) {
		Set<String> names = new TreeSet<String>();
		Set<String> expected = new TreeSet<String>();
		int m = 0;
		for (Node node : tree.getAllNodes()) {
			if (node.getChildCount() > 0) {
				names.add(node.getName());
				expected.add(Integer.toString(m++));
			}
		}
		assertEquals(expected, names);
		assertEquals(tree.getAllNodes().size() - tree.getLeafs().size(), m);
	}

	@Test
	void midpointRootedNJTreeClonesAndReroots() {
		// Additive distances of the unrooted tree A-x 1, B-x 2, x-y 1, C-y 1, y-z 2, D-z 6, E-z 1
		// (total 14). The longest path is B..D (11), so the midpoint lies 0.5 above z on z-D.
		String[] names = { "A", "B", "C", "D", "E" };
		double[][] dist = { { 3 }, { 3, 4 }, { 10, 11, 9 }, { 5, 6, 4, 7 } };
		Genealogy tree = NJ.tree(dist, names);
		TreeUtility.rootAtMidPoint(tree);
		assertEquals("", check(tree));
		assertNumbered(tree);
		Node root = tree.getRoot();
		assertEquals(0.0, root.getBranch().getLength());
		assertEquals(2, root.getChildCount());
		assertEquals(5.5, leaf(tree, "D").getBranch().getLength(), 1e-12);
		assertEquals(root, leaf(tree, "D").getParent());
		assertEquals(14.0, TreeUtil.getTotalLength(root), 1e-12);

		Tree clone = TreeUtil.cloneTree(tree);
		assertEquals("", check(clone));
		assertEquals(tree.getAllNodes().size(), clone.getAllNodes().size());
		assertEquals(14.0, TreeUtil.getTotalLength(clone.getRoot()), 1e-12);
		assertEquals(7.0, TreeUtil.getTotalLength(leaf(clone, "A").getParent().getParent()), 1e-12);

		// An edit re-roots on A's branch: A and the rest hang at 0.5 each, the old root is
		// spliced out, and the total length stays.
		Tree rooted = TreeUtil.rootTree(leaf(clone, "A"));
		assertEquals("", check(rooted));
		assertEquals(2, rooted.getRoot().getChildCount());
		assertEquals(0.5, leaf(rooted, "A").getBranch().getLength(), 1e-12);
		assertEquals(rooted.getRoot(), leaf(rooted, "A").getParent());
		assertEquals(14.0, TreeUtil.getTotalLength(rooted.getRoot()), 1e-12);
		assertEquals(5, rooted.getRoot().getSize());
		assertEquals(tree.getAllNodes().size(), rooted.getAllNodes().size());
	}

	@Test
	void undefinedDistancesStillGiveACheckedNumberedTree() {
		// NaN (no valid codon) and infinity (p_S >= 0.75) come from BuildNJTreeThread; so do one
		// and two sequences.
		double nan = Double.NaN;
		double inf = Double.POSITIVE_INFINITY;
		List<double[][]> matrices = new ArrayList<double[][]>();
		matrices.add(new double[][] { { nan }, { nan, nan }, { 1, inf, 2 } });
		matrices.add(new double[][] { { inf }, { inf, inf }, { inf, inf, inf }, { 1, 2, 3, 4 } });
		matrices.add(new double[][] { { 3 } });
		matrices.add(new double[0][]);
		for (double[][] dist : matrices) {
			String[] names = new String[dist.length + 1];
			for (int i = 0; i < names.length; i++) {
				names[i] = "s" + i;
			}
			Genealogy tree = NJ.tree(dist, names);
			TreeUtility.rootAtMidPoint(tree);
			assertEquals("", check(TreeUtil.cloneTree(tree)));
			assertEquals(names.length, tree.getLeafs().size());
			assertNumbered(tree);
			for (Node node : tree.getAllNodes()) {
				assertTrue(node.getBranch().getLength() >= 0.0, node.getName());
			}
		}
	}
}
