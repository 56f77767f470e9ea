import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import coalescent.analysis.NJ;
import coalescent.dna.Sequence;
import coalescent.tree.Genealogy;
import coalescent.tree.Node;
import coalescent.tree.Tree;
import coalescent.tree.TreeUtility;

/**
 * Parsimony ancestors (Hartigan1973) on the midpoint-rooted NJ tree, as Suzuki-Gojobori uses them.
 */
class TreeHartiganTest {

	@Test
	void reconstructsAncestorsOfFourSequences() {
		// Distances 2 within {s1,s2} and {s3,s4}, 4 between: the midpoint root joins X = (s1,s2)
		// and Y = (s3,s4).
		Sequence[] seqs = { new Haplotype("ACGT", "s1"), new Haplotype("ACGA", "s2"),
				new Haplotype("AGGA", "s3"), new Haplotype("tgca", "s4") };
		String[] names = { "s1", "s2", "s3", "s4" };
		Genealogy tree = NJ.tree(new double[][] { { 2 }, { 4, 4 }, { 4, 4, 2 } }, names);
		TreeUtility.rootAtMidPoint(tree);
		Tree clone = TreeUtil.cloneTree(tree);
		assertEquals("", TreeUtilTest.check(clone));
		Node x = TreeUtilTest.leaf(clone, "s1").getParent();
		Node y = TreeUtilTest.leaf(clone, "s3").getParent();
		assertEquals(clone.getRoot(), x.getParent());
		assertEquals(clone.getRoot(), y.getParent());

		Hartigan1973 hartigan = new Hartigan1973(clone, seqs);
		// The caller's sequences are upper-cased in place.
		assertEquals("TGCA", seqs[3].getSequence());
		// Site 0 (A A | A T): every U set holds A, so all take A. Site 1 (C C | G G): X = {C},
		// Y = {G}, so the root keeps both, C first. Site 2 (G G | G C): root U = {G}, which Y's
		// U {C,G} holds. Site 3 (T A | A A): root U = {A}, which X's U {A,T} holds.
		assertArrayEquals(new String[] { "ACGA" }, hartigan.getAncestor(x.getName(), 0, 3));
		assertArrayEquals(new String[] { "AGGA" }, hartigan.getAncestor(y.getName(), 0, 3));
		assertArrayEquals(new String[] { "ACGA", "AGGA" },
				hartigan.getAncestor(clone.getRoot().getName(), 0, 3));
		// Given the root's "AGGA", X still takes C at site 1: G is in neither its U nor its L.
		assertArrayEquals(new String[] { "CG" }, hartigan.getAncestor(x.getName(), 1, 2, "GG"));

		// A re-rooted tree whose new root is still unnamed is refused.
		Tree rooted = TreeUtil.rootTree(TreeUtilTest.leaf(clone, "s1"));
		assertThrows(IllegalArgumentException.class, () -> new Hartigan1973(rooted, seqs));
	}
}
