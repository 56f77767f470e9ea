import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The McDonald-Kreitman, HKA and Wu-Li tabs, each run as its Calculate button runs it on
 * data that leaving the data tab hands over. The figures are worked out by hand from the formulas
 * in the code. between/two.xml holds two loci of coding sequences, two of P1 and two of P2 each.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BetweenTest {

	static AnalyzeDna app;

	@BeforeAll
	static void start() {
		app = new AnalyzeDna();
	}

	/**
	 * Puts the file's data on the data tab with the given rows unselected, turns Coding sequence on,
	 * sets Decimal to 5, and leaves the data tab for the Between Populations Test tab.
	 */
	static void load(String name, int... unselected) throws Exception {
		Data data = new Data(Data.SEQUENCE_XML, Paths.get(BetweenTest.class.getResource("/between/" + name).toURI()).toString());
		for (int row : unselected) {
			data.setSelected(row, false);
		}
		SwingUtilities.invokeAndWait(() -> {
			app.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_DATA);
			app.panelData.setData(data);
			data.setCodingSequence(true);
			app.getProperties().setProperty("decimal", "5");
			app.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_OTHER_NEUTRAL);
		});
	}

	/** Presses Calculate, waits for the test's thread and gives the panel's text, spaces squeezed. */
	static String calculate(JButton button, JTextPane pane) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
		((Thread) app.getCurrentThread()).join();
		return text(pane).replaceAll(" +", " ");
	}

	/** The text as the pane's document holds it. */
	static String text(JTextPane pane) throws Exception {
		return pane.getDocument().getText(0, pane.getDocument().getLength());
	}

	/**
	 * L1 codons: ATG/ATA within P2 (Met/Ile) and CTT/CTC, GGT/GGC within P1 (Leu, Gly) give
	 * within 2 synonymous, 1 not; fixed GCT/GCA (Ala), AAA/GAA (Lys/Glu) and TTT/CTC (two steps,
	 * one of each kind on both pathways) give between 2 and 2. X^2 = 7 (2 2 - 2 1)^2 / (4 3 4 3).
	 * L2 has no nonsynonymous change, so a margin is 0.
	 */
	@Test
	void mcDonaldKreitmanTable() throws Exception {
		load("two.xml");
		String text = calculate(app.panelOtherNeutral.panelMK.calculateButton, app.panelOtherNeutral.panelMK.textPane);
		assertTrue(text.contains("Locus: L1\nP1 - P2\n The testing result for P1 and P2\n Within populations:\n"
				+ " Synonymous: 2.00000\n Nonsynonymous: 1.00000\n Between populations:\n Synonymous: 2.00000\n Nonsynonymous: 2.00000\n\n"
				+ " X-square value = .19444\n Degree of freedom (d.f.) = 1\n"
				+ " The null hypothesis (neutrality hypothesis) can NOT be rejected at 5% significance level.\n"), text);
		assertTrue(text.contains(" Synonymous: 1.00000\n Nonsynonymous: .00000\n Between populations:\n Synonymous: 3.00000\n"
				+ " Nonsynonymous: .00000\n\n Failed to calculat the X-square because it is divided by 0.\n"), text);
	}

	/**
	 * n = 2 everywhere, so a = b = 1. K(P1) = 2, 1; K(P2) = 1, 0; mean differences between P1 and
	 * P2: D = 22 / 4, 14 / 4. Then f = 1 / 3, t = 9 / 3 - (1 + f) / 2 = 7 / 3, theta_i = (K1 + K2 +
	 * D) / (13 / 3) = 25.5 / 13, 13.5 / 13, and X^2 = 0.42953 with 2 d.f., P = exp(-X^2 / 2).
	 * Save As writes that text.
	 */
	@Test
	void hkaTestAndItsSavedText(@TempDir Path dir) throws Exception {
		load("two.xml");
		PanelHKA panel = app.panelOtherNeutral.panelHKA;
		String text = calculate(panel.calculateButton, panel.textPane);
		assertTrue(text.contains("P1 - P2\n\nDegree of freedom: 2\nX-square value = .42953\n"
				+ "The null hypothesis (neutrality hypothesis) can NOT be rejected at 5% significance level.\n"
				+ "The null hypothesis (neutrality hypothesis) can NOT be rejected at 1% significance level.\n"
				+ "P-value is about .80673\n"), text);
		assertTrue(text.contains("t = T / 2N1 = 2.33333\nf = .33333\n"
				+ " P1: value of theta (theta_i) on the locus of L1 = 1.96154\n P2: value of theta (theta_i) on the locus of L1 = .65385\n"
				+ " P1: value of theta (theta_i) on the locus of L2 = 1.03846\n P2: value of theta (theta_i) on the locus of L2 = .34615\n"), text);

		File file = dir.resolve("hka.txt").toFile();
		assertTrue(panel.save(file, panel.getFileFilter()[0]));
		assertEquals(text(panel.textPane), new String(Files.readAllBytes(file.toPath())));
	}

	/** With the rows of locus L2 unselected only one locus is left, and HKA says why it cannot run. */
	@Test
	void hkaRefusesOneLocus() throws Exception {
		load("two.xml", 2, 3, 6, 7);
		String text = calculate(app.panelOtherNeutral.panelHKA.calculateButton, app.panelOtherNeutral.panelHKA.textPane);
		assertTrue(text.startsWith("Please check your data again! The HKA test can NOT be finished"), text);
		assertTrue(text.contains("1) At least two loci are wanted by HKA test."), text);
	}

	/** The chi-square critical values HKA's 5 % and 1 % verdicts rest on, for 2 and 3 loci. */
	@Test
	void chiSquareTailAtCriticalValues() {
		double[][] cases = { { 5.9915, 2, 0.05 }, { 9.2103, 2, 0.01 }, { 9.4877, 4, 0.05 }, { 13.2767, 4, 0.01 } };
		for (double[] c : cases) {
			int df = (int) c[1];
			assertEquals(c[2], ChiSquareTable.getAlpha(c[0], df), 1e-5);
			assertTrue(ChiSquareTable.reject(c[0] + 0.01, c[2], df));
			assertFalse(ChiSquareTable.reject(c[0] - 0.01, c[2], df));
		}
	}

	/**
	 * between/wuli.xml: w1 = (CCC AAA) x 10, each site non-, two- or four-fold degenerate in
	 * 40 : 10 : 10. w2 and w3 each add one four-fold (CCC/CCT) and one non-degenerate (AAA/GAA)
	 * transition. w1 - w2: Ks = (10 0 + 10 A2) / 20 with A2 = ln(1 / (1 - 2 / 10)) / 2, Ka = A0 =
	 * ln(1 / (1 - 2 / 40)) / 2; w2 - w3 has twice the changes. The t value (mean - 1) / sqrt(var / 3)
	 * lies beyond the 1 % value 9.925 for 2 d.f.
	 */
	@Test
	void wuLiKaKsAndTheOnePercentMark() throws Exception {
		load("wuli.xml");
		JTextPane pane = app.panelOtherNeutral.panelLi.textPane;
		String text = calculate(app.panelOtherNeutral.panelLi.calculateButton, pane);
		assertTrue(text.contains("W: Within the population (group) of P1\n average value of Ka / Ks = .44399\n"
				+ " variance of Ka / Ks = .00074\n values of Ka / Ks = .45973 .45973 .41251 \n"
				+ " t-test's result: ** (p <= 0.01)\n t = -35.32231 d.f. = 2\n"), text);
		assertTrue(text.contains("w1 - w2:\n Ks = .05579 Ka = .02565 Ka / Ks = .45973\n Var(Ks) = .00352 Var(Ka) = .00068\n"), text);
		assertTrue(text.contains("w2 - w3:\n Ks = .12771 Ka = .05268 Ka / Ks = .41251\n Var(Ks) = .01111 Var(Ka) = .00147\n"), text);
		// Stop, here after the run, takes the thread's monitor before it notifies.
		((QualifiedThread) app.getCurrentThread()).setStop();
	}
}
