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
 * The tree of the Suzuki-Gojobori tab on distances BuildNJTreeThread can give (NaN, infinity, few
 * sequences): NJ tree, midpoint root, then the clone that Calculate checks (TreeUtil).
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
