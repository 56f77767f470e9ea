import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coalescent.tree.DefaultNode;
import coalescent.tree.DefaultTree;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Build tree, then Calculate, on four coding sequences of 10 codons, as the buttons of
 * the Suzuki-Gojobori tab run them.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SuzukiGojoboriRunTest {

	/** Presses the button and waits for the thread it registers as the current one. */
	static void press(JButton button) throws Exception {
		button.doClick();
		Thread thread = (Thread) AnalyzeDna.instance.getCurrentThread();
		thread.join(30000);
		assertFalse(thread.isAlive());
	}

	static Set leafNames(Node node, Set names) {
		if (node.getChildCount() == 0)
			names.add(node.getName());
		for (int i = 0; i < node.getChildCount(); i++)
			leafNames(node.getChildAt(i), names);
		return names;
	}

	/** The data of a PHYLIP test resource. */
	static Data data(String resource) throws Exception {
		return new Data(Data.SEQUENCE_PHYLIP, Paths.get(SuzukiGojoboriRunTest.class.getResource(resource).toURI()).toString());
	}

	/** A new main window holding the data, with Coding sequence on; returns its Suzuki-Gojobori tab. */
	static PanelSuzuki_Gojobori open(Data data) {
		AnalyzeDna app = new AnalyzeDna();
		app.panelData.setData(data);
		app.menuCodingSequence.doClick();
		PanelSuzuki_Gojobori sg = app.panelOtherNeutral.panelSuzuki_Gojobori;
		sg.update();
		return sg;
	}

	@Test
	void buildTreeThenCalculate() throws Exception {
		PanelSuzuki_Gojobori sg = open(data("SuzukiGojoboriCds.phy"));

		// Synonymous differences: s1-s2 1, s2-s3 2, s1-s3 3 and s1-s4 3.5 (AAA-CAG: of the 4 steps
		// of its 2 pathways, 2 are synonymous). dS = -0.75 ln(1 - 4/3 x/10) * 10.
		press(sg.buildTreeButton);
		String text = sg.getStyledDocument().getText(0, sg.getStyledDocument().getLength());
		String nl = AnalyzeDna.newLine;
		assertTrue(text.startsWith("NJ tree is built."), text);
		assertTrue(text.contains("s1" + nl + "s2   1.073 " + nl + "s3   3.831 2.326 " + nl + "s4   4.715 3.831 1.073 "), text);

		// NJ joins s1 and s2 (s2's branch -0.06 becomes 0), then s3 (0) and s4 (1.134) at the last
		// node, 2.603 away. The midpoint of s1..s4 (4.870) splits that branch in two halves.
		Tree tree = sg.getTreeViewPanel().getTree();
		Node root = tree.getRoot();
		assertEquals(2, root.getChildCount());
		Set cherries = Set.of(leafNames(root.getChildAt(0), new HashSet()), leafNames(root.getChildAt(1), new HashSet()));
		assertEquals(Set.of(Set.of("s1", "s2"), Set.of("s3", "s4")), cherries);
		TreeUtilTest.assertNumbered(tree);
		assertEquals(1.134, TreeUtilTest.leaf(tree, "s1").getBranch().getLength(), 1e-3);
		assertEquals(0.0, TreeUtilTest.leaf(tree, "s2").getBranch().getLength());
		assertEquals(1.301, root.getChildAt(0).getBranch().getLength(), 1e-3);
		assertEquals(1.301, root.getChildAt(1).getBranch().getLength(), 1e-3);

		// Codon 1 (AAA, AAG | AAG, CAG): every ancestor is AAG, so one synonymous change (to s1) and
		// one non-synonymous change (to s4). AAA, AAG and CAG each have 1 synonymous of 8 non-stop
		// neighbours: 3/8 = .375 synonymous sites on every branch, so st = .375 and nt = 2.625.
		// p = .125, q = .875, n = 2: P(neg) = 2pq + p^2 = .234, P(pos) = 2pq + q^2 = .984.
		press(sg.calculateButton);
		text = sg.getStyledDocument().getText(0, sg.getStyledDocument().getLength());
		assertTrue(text.contains("AA 1 (1 - 3 bp): " + nl
				+ "     Negative selection test: P-value = .234" + nl
				+ "     Positive selection test: P-value = .984" + nl
				+ "     sc = 1.000; nc = 1.000; st = .375; nt = 2.625" + nl), text);
		assertTrue(text.contains("AA 5 (13 - 15 bp): " + nl + "     Monomorphic sites!"), text);
		assertTrue(text.contains("Nucl.1 - Nucl.3" + nl + "      Node 0" + nl + "        AAG" + nl
				+ "      Node 1" + nl + "        AAG" + nl + "      Node 2" + nl + "        AAG" + nl), text);
	}

	/** A two-base change counts two changes over its pathways; a codon whose only ancestor is a stop is not tested. */
	@Test
	void twoStepChangeAndStopCodonAncestor() throws Exception {
		PanelSuzuki_Gojobori sg = open(data("SuzukiGojoboriStopAncestor.phy"));
		// (0 (1 seqA:0.1 seqB:0.1):0.2 seqC:0.2 seqD:0.4), tree length 1.
		Node root = new DefaultNode("0");
		Node a = SuzukiGojoboriTreeTest.node(root, "1", 0.2);
		SuzukiGojoboriTreeTest.node(a, "seqA", 0.1);
		SuzukiGojoboriTreeTest.node(a, "seqB", 0.1);
		SuzukiGojoboriTreeTest.node(root, "seqC", 0.2);
		SuzukiGojoboriTreeTest.node(root, "seqD", 0.4);
		sg.getTreeViewPanel().setTree(new DefaultTree(root));

		// Codon 1 (CTT, CTT | CTT | GAT): both ancestors are only CTT (numPaths = 1). CTT-GAT has 2
		// pathways, CTT-GTT-GAT and CTT-CAT-GAT, each of 2 non-synonymous steps, so sc = 0 and nc =
		// 4 * 2 / 4 = 2. CTT and GTT have 3 of 9 neighbours synonymous (1 site), CAT and GAT 1 of 9
		// (1/3): seqD's branch has (1 + 1 + 1/3 + 1 + 1/3 + 1/3) / 6 = 2/3 synonymous sites, the others
		// 1. st = .6 * 1 + .4 * 2/3 = .867, nt = 3 - st = 2.133; q = nt / 3 = .711, c = 0, m = 2:
		// P(neg) = (p + q)^2 = 1, P(pos) = q^2 = .506.
		press(sg.calculateButton);
		String text = sg.getStyledDocument().getText(0, sg.getStyledDocument().getLength());
		String nl = AnalyzeDna.newLine;
		assertTrue(text.contains("AA 1 (1 - 3 bp): " + nl
				+ "     Negative selection test: P-value = 1.000" + nl
				+ "     Positive selection test: P-value = .506" + nl
				+ "     sc = .000; nc = 2.000; st = .867; nt = 2.133" + nl), text);
		// Codon 2 (TAC, TAT | TCA | CAA): at sites 4, 5 and 6, T, A and A are each in 2 of the root's 3
		// child sets, so the root's only codon is the stop TAA and the codon is excluded.
		assertTrue(text.contains("AA 2 (4 - 6 bp): " + nl + "     Failed to test!" + nl), text);
		assertTrue(text.contains("Nucl.4 - Nucl.6" + nl + "      Node 0" + nl + "        TAA" + nl
				+ "      Node 1" + nl + "        TAA" + nl + "        TAT" + nl + "        TAC" + nl), text);
	}

	/** With no row selected there is no data to build a tree from, which a message says. */
	@Test
	void buildTreeWithNoSelectedRowShowsMessage() throws Exception {
		Data data = data("SuzukiGojoboriCds.phy");
		for (int i = 0; i < data.getSize(); i++)
			data.setSelected(i, false);
		PanelSuzuki_Gojobori sg = open(data);
		assertEquals("Failed to build NJ tree because no available data.", DataTabWizardTest.message(sg.buildTreeButton));
	}
}
