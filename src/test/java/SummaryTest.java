import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Summary tab's figures per locus for coding sequences, at the number of decimals set
 * by Option > Decimal, filled when the data tab is left.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SummaryTest {

	/**
	 * between/two.xml, locus L1: a1-a4 differ at 7 sites, 3 with the minor base once and 4 twice;
	 * pairwise differences 2, 4, 5, 6, 7, 1 give pi = 25 / 6. With a = 1 + 1/2 + 1/3 and
	 * b = 1 + 1/4 + 1/9: theta = 7 / a = 3.81818, var = theta / a + b theta^2 / a^2 = 7.98634,
	 * var(pi) = theta 5 / 9 + 2 theta^2 23 / 108 = 8.33058. Locus L2: 4 sites (1 once, 3 twice),
	 * 3 alleles, pi = 15 / 6, theta = 4 / a = 2.18182.
	 */
	static String summary(int type, String resource, boolean coding) throws Exception {
		AnalyzeDna app = new AnalyzeDna();
		Data data = new Data(type, Paths.get(SummaryTest.class.getResource(resource).toURI()).toString());
		SwingUtilities.invokeAndWait(() -> {
			app.panelData.setData(data);
			data.setCodingSequence(coding);
			app.getProperties().setProperty("decimal", "5");
			app.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_SUMMARY);
		});
		for (int i = 0; i < 200 && app.panelSummary.getText().isEmpty(); i++) {
			Thread.sleep(50);
		}
		return app.panelSummary.getText();
	}

	@Test
	void leavingTheDataTabShowsEachLocusFigures() throws Exception {
		String text = summary(Data.SEQUENCE_XML, "/between/two.xml", true);
		String l1 = "L1\nSample size = 4 sequences\nNumber of segregating sites = 7\nNumber of alleles = 4\n\n"
				+ "The average number of pairwise nucleotide difference between the DNA sequences examined is 4.16667\n\n"
				+ "Pattern of segregating sites:\n1 3, 2 4, \n\nESTIMATION OF THETA:\n---------------------------------------\n"
				+ "Watterson's estimate = 3.81818 var = 7.98634\nTajima's estimate = 4.16667 var = 8.33058\n\n"
				+ "a1: MLAKFG\na2: MLAKFG\na3: MLAELG\na4: ILAELG\n";
		assertTrue(text.contains(l1), text);
		String l2 = "L2\nSample size = 4 sequences\nNumber of segregating sites = 4\nNumber of alleles = 3\n\n"
				+ "The average number of pairwise nucleotide difference between the DNA sequences examined is 2.50000\n\n"
				+ "Pattern of segregating sites:\n1 1, 2 3, \n\nESTIMATION OF THETA:\n---------------------------------------\n"
				+ "Watterson's estimate = 2.18182 var = 3.11782\nTajima's estimate = 2.50000 var = 3.23967\n\n"
				+ "b1: KPGF\nb2: KPGF\nb3: KPGF\nb4: KPGF\n";
		assertTrue(text.contains(l2), text);
	}

	/**
	 * datatab/seq.arp: h1 x2, h3 x1, h2 x2. h1-h3 and h1-h2 differ at one site, h3-h2 at two, so
	 * the 10 pairs of the 5 sequences hold 2 + 4 + 4 = 10 differences: pi = 1.
	 */
	@Test
	void piCountsThePairsWithinARowOfCountAboveOne() throws Exception {
		String text = summary(Data.SEQUENCE_ARLEQUIN, "/datatab/seq.arp", false);
		assertTrue(text.contains("examined is 1.00000\n"), text);
		assertTrue(text.contains("Tajima's estimate = 1.00000 "), text);
	}

	/** Suspended before its first check, the summary thread finishes on a resume and stops on Stop. */
	@Test
	void suspendedSummaryThreadResumesOrStops() throws Exception {
		summary(Data.SEQUENCE_XML, "/between/two.xml", false);
		for (boolean stop : new boolean[] {false, true}) {
			SummaryUpdateThread t = new SummaryUpdateThread(AnalyzeDna.instance);
			t.setSuspend();
			t.start();
			while (t.getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
			if (stop) t.setStop(); else t.setSuspend();
			t.join(10000);
			assertFalse(t.isAlive());
			assertEquals(!stop, AnalyzeDna.instance.panelSummary.getText().contains("Sample size = 4"));
		}
	}

	/** A locus with no selected row has no length, so its figures need no pass over the sites. */
	@Test
	void locusWithNoSelectedRowHasNoLength() throws Exception {
		Data data = new Data(Data.SEQUENCE_PHYLIP, DataTabReadTest.path("seq.phy"));
		for (int i = 0; i < data.getSize(); i++) {
			data.setSelected(i, false);
		}
		assertEquals(0, data.getSeqLength("locus1"));
		assertEquals(0, data.getK("locus1"));
	}
}
