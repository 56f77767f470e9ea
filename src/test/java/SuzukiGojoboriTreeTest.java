/*
 * Exercises the tree view and tree files of the Suzuki-Gojobori tab on the fixed four-leaf tree
 * from sampleTree. A tree saved by TransformationTree must load back equal through LoadTreeThread
 * and switch on Calculate. A file that is no tree, or a save that cannot write, must end in a
 * message box, which closedBoxTitle closes so the blocked thread can finish. Clicking a drawn
 * branch re-roots the tree only while it is editable, and save writes a JPEG of the drawing.
 * disabledPanel starts each panel with Calculate off, so a load can be seen to enable it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coalescent.tree.DefaultNode;
import coalescent.tree.DefaultTree;
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Suzuki-Gojobori tab's tree view, tree loading and tree editing. A failed load
 * opens a modal message box, hence the timeout on a separate thread.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SuzukiGojoboriTreeTest {

	/**
	 * JUnit gives each test a fresh directory here and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** (0 (1 seqA:0.1 seqB:0.15):0.2 (2 seqC:0.3 seqD:0.05):0.5), numbered as the program numbers trees. */
	static Tree sampleTree() {
		Node root = new DefaultNode("0");
		Node a = node(root, "1", 0.2);
		node(a, "seqA", 0.1);
		node(a, "seqB", 0.15);
		Node b = node(root, "2", 0.5);
		node(b, "seqC", 0.3);
		node(b, "seqD", 0.05);
		return new DefaultTree(root);
	}

	/**
	 * Adds to parent a child with the given name and branch length and returns it, so nested calls
	 * build a tree from the root down.
	 */
	static Node node(Node parent, String name, double length) {
		Node n = new DefaultNode(name);
		n.getBranch().setLength(length);
		parent.addChild(n);
		return n;
	}

	/**
	 * Walks both trees together in child order. Each message carries the expected node's name, so
	 * a failure shows where the trees first differ. Lengths are compared to 1e-12.
	 */
	static void assertSameTree(Node expected, Node actual) {
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getBranch().getLength(), actual.getBranch().getLength(), 1e-12, expected.getName());
		assertEquals(expected.getChildCount(), actual.getChildCount(), expected.getName());
		for (int i = 0; i < expected.getChildCount(); i++)
			assertSameTree(expected.getChildAt(i), actual.getChildAt(i));
	}

	/** Checks that the internal names are exactly "0".."m-1"; returns the leaf names. */
	static Set leafNamesAfterCheckingInternals(Tree tree) {
		// Leaf names go into a set, so the order in which getLeafs lists them does not matter.
		TreeUtilTest.assertNumbered(tree);
		Set leaves = new HashSet();
		for (int i = 0; i < tree.getLeafs().size(); i++)
			leaves.add(((Node) tree.getLeafs().get(i)).getName());
		return leaves;
	}

	/**
	 * The panel is built with null and Calculate is switched off, so a later enabled button can
	 * only come from a load.
	 */
	static PanelSuzuki_Gojobori disabledPanel() {
		PanelSuzuki_Gojobori panel = new PanelSuzuki_Gojobori(null);
		panel.getCalculateButton().setEnabled(false);
		return panel;
	}

	@Test
	void savedTreeLoadsBackEqualAndHandWrittenTreeGetsNumbered() throws Exception {
		Tree tree = sampleTree();
		File file = dir.resolve("tree.xml").toFile();
		TransformationTree saver = new TransformationTree(tree);
		saver.setFileName(file.getAbsolutePath());
		// run is called directly, so the file is fully written on this thread before it is loaded.
		saver.run();

		PanelSuzuki_Gojobori panel = disabledPanel();
		TreeViewPanel view = new TreeViewPanel(null);
		// Called without start, the load finishes before the next line reads the view's tree.
		new LoadTreeThread(view, panel, file.getAbsolutePath()).run();
		assertNotNull(view.getTree());
		assertSameTree(tree.getRoot(), view.getTree().getRoot());
		assertTrue(panel.getCalculateButton().isEnabled());
		// The drawing of four leaves must be taller than three rows.
		assertTrue(view.getPreferredSize().height > 3 * TreeViewPanel.ROW);

		// Hand-written: compact, a DOCTYPE to a missing DTD, an unnamed and a badly named internal node.
		String hand = new File(getClass().getResource("SuzukiGojoboriHandTree.xml").toURI()).getAbsolutePath();
		// Loading the hand-written file renames the internal nodes: the root becomes "0" and its
		// first child "1". Leaf names and branch lengths are kept as written.
		new LoadTreeThread(view, panel, hand).run();
		Node root = view.getTree().getRoot();
		assertEquals("0", root.getName());
		assertEquals("1", root.getChildAt(0).getName());
		assertEquals(0.25, root.getChildAt(0).getBranch().getLength(), 1e-12);
		assertEquals("seqB", root.getChildAt(0).getChildAt(1).getName());
		assertEquals(0.15, root.getChildAt(0).getChildAt(1).getBranch().getLength(), 1e-12);
		assertEquals(Set.of("seqA", "seqB", "seqC"), leafNamesAfterCheckingInternals(view.getTree()));
	}

	/** Save As XML with no tree shows a message, leaves the file as it was and reports the failure. */
	@Test
	void savingXmlWithNoTreeKeepsTheFile() throws Exception {
		// The message box needs a display, so the test is skipped when headless.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		Path file = dir.resolve("tree.xml");
		Files.writeString(file, "old");
		PanelSuzuki_Gojobori panel = disabledPanel();
		// The flag is an array so the lambda can write it. It starts true, so false proves that
		// save returned false.
		boolean[] saved = { true };
		// The save runs on its own thread because the message box it opens blocks until
		// closedBoxTitle disposes it.
		closedBoxTitle(new Thread(() -> saved[0] = panel.save(file.toFile(), panel.getFileFilter()[1])));
		assertFalse(saved[0]);
		assertEquals("old", Files.readString(file));
	}

	/** A tree save whose writing fails, here on a full device, ends in the error message. */
	@Test
	void treeThatCannotBeWrittenShowsMessage() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		// Writing to /dev/full fails for lack of space. Where that device is missing or not
		// writable, the test is skipped.
		Assumptions.assumeTrue(new File("/dev/full").canWrite());
		TransformationTree saver = new TransformationTree(sampleTree());
		saver.setFileName("/dev/full");
		assertEquals("Error", closedBoxTitle(saver));
	}

	/** Starts the thread, closes the message box it shows and waits for it to end; returns the box's title. */
	static String closedBoxTitle(Thread thread) throws Exception {
		thread.start();
		// This fetches the box the started thread opened. It is null when no box appeared.
		JDialog dialog = DataTabWizardTest.dialog();
		assertNotNull(dialog, "no error message");
		// Disposing the box releases the thread that is waiting on it, so the join below can end.
		dialog.dispose();
		// Waits at most 5 s. The title is still readable after dispose.
		thread.join(5000);
		return dialog.getTitle();
	}

	@Test
	void fileThatIsNoTreeShowsMessageAndKeepsView() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		Path data = dir.resolve("data.xml");
		Files.writeString(data, "<?xml version=\"1.0\"?><data><seq name=\"s1\">ACGT</seq></data>");
		Tree tree = sampleTree();
		TreeViewPanel view = new TreeViewPanel(tree);
		PanelSuzuki_Gojobori panel = disabledPanel();
		// The loader is not started here, because closedBoxTitle starts it.
		LoadTreeThread loader = new LoadTreeThread(view, panel, data.toString());
		assertEquals("Error", closedBoxTitle(loader));
		assertFalse(loader.isAlive());
		// The failed load must leave the view on the same Tree object and keep Calculate off.
		assertSame(tree, view.getTree());
		assertFalse(panel.getCalculateButton().isEnabled());
	}

	@Test
	void clickOnBranchReRootsWhileEditable() {
		TreeViewPanel view = new TreeViewPanel(sampleTree());
		// The panel gets the size of its drawing, so the click point falls inside the component.
		view.setSize(view.getPreferredSize());
		// Re-rooting on seqA's branch splits its 0.1 length, leaving seqA 0.05 below the new root.
		// The tree stays binary with 3 internal nodes, and the total stays 1.3 (0.2 + 0.1 + 0.15 +
		// 0.5 + 0.3 + 0.05).
		click(view, "seqA");

		Tree rooted = view.getTree();
		assertEquals("", TreeUtilTest.check(rooted));
		assertEquals(Set.of("seqA", "seqB", "seqC", "seqD"), leafNamesAfterCheckingInternals(rooted));
		assertEquals(3, rooted.getAllNodes().size() - rooted.getLeafs().size());
		Node seqA = rooted.getRoot().getChildAt(0);
		assertEquals("seqA", seqA.getName());
		assertEquals(0.05, seqA.getBranch().getLength(), 1e-12);
		assertEquals(1.3, TreeUtil.getTotalLength(rooted.getRoot()), 1e-12);

		// During a run the tree is locked.
		view.setTreeEditable(false);
		// With editing off the click must leave the very same Tree object.
		click(view, "seqC");
		assertSame(rooted, view.getTree());
		view.setTreeEditable(true);
		click(view, "seqC");
		assertEquals("seqC", view.getTree().getRoot().getChildAt(0).getName());
	}

	/**
	 * Finds the drawn branch of the named node and sends a left click at the middle of its
	 * horizontal span, at its y1. dispatchEvent delivers the click to the listeners before
	 * returning, so the tree has changed when click returns. An AssertionError is thrown if no
	 * branch carries that name.
	 */
	static void click(TreeViewPanel view, String name) {
		for (int i = 0; i < view.branches.size(); i++) {
			Branch2D b = (Branch2D) view.branches.get(i);
			if (b.getNode().getName().equals(name)) {
				int x = (int) Math.round((b.x1 + b.x2) / 2);
				int y = (int) Math.round(b.y1);
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
				return;
			}
		}
		throw new AssertionError("no branch drawn for " + name);
	}

	@Test
	void saveWritesJpegOfTheDrawing() throws Exception {
		TreeViewPanel view = new TreeViewPanel(sampleTree());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		view.save(out);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertNotNull(image);
		assertEquals(view.getPreferredSize().width, image.getWidth());
		assertEquals(view.getPreferredSize().height, image.getHeight());
		// More than 100 dark pixels shows that the tree itself was drawn, not just a blank
		// background.
		assertTrue(darkPixels(image) > 100);

		out.reset();
		// A view with no tree must save an image without a single dark pixel.
		new TreeViewPanel(null).save(out);
		assertEquals(0, darkPixels(ImageIO.read(new ByteArrayInputStream(out.toByteArray()))));
	}

	/**
	 * Counts pixels whose lowest byte, the blue component, is below 128. JPEG compression blurs
	 * edges, so a threshold count is steadier than matching exact colours.
	 */
	static int darkPixels(BufferedImage image) {
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) < 128)
					dark++;
		return dark;
	}
}
