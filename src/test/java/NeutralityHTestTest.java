import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import coalescent.tree.DefaultNode;
import coalescent.tree.Genealogy;
import coalescent.tree.Node;

/**
 * The project's H_Test (theta_H minus theta_pi) on a genealogy whose branches carry mutations, as
 * each simulated replicate reaches it (its observed values are checked through Calculate).
 */
class NeutralityHTestTest {

	/** A child of parent carrying the given number of mutations on its branch. */
	static Node child(Node parent, int mutations) {
		Node node = new DefaultNode();
		node.getBranch().setLength(1.0);
		node.getBranch().setMutationCount(mutations);
		parent.addChild(node);
		return node;
	}

	@Test
	void genealogyWithMutationsOnBranches() {
		// (((A, (B, C)), D), E): mutations on A 1, (B, C) 2, (A, B, C) 1, (A, B, C, D) 1, E 1, so
		// the spectrum is {2, 2, 1, 1}: theta_pi = 3.0 and theta_H = 3.5.
		Node root = new DefaultNode();
		Node abcd = child(root, 1);
		child(root, 1);
		Node abc = child(abcd, 1);
		child(abcd, 0);
		child(abc, 1);
		Node bc = child(abc, 2);
		child(bc, 0);
		child(bc, 0);
		H_Test h = new H_Test();
		h.setSampleSize(10);
		assertEquals(0.5, h.getValue(new Genealogy(root)), 1e-12);
	}
}
