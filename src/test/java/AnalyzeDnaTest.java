import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The main window with its four tabs: data loaded through File > Input New Data, and the Summary
 * filled when the data tab is left.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class AnalyzeDnaTest {

	@Test
	void inputNewDataThenLeavingTheDataTabFillsTheSummary() throws Exception {
		AnalyzeDna app = new AnalyzeDna();
		String[] titles = { "Your data", "Summary", "Within Population Test", "Between Populations Test" };
		assertEquals(titles.length, app.tabbedPane.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], app.tabbedPane.getTitleAt(i));
		}

		SwingUtilities.invokeAndWait(() -> app.menuInputNewData.doClick());
		Wizard wizard = (Wizard) app.presentComp;
		wizard.textFileName.setText(Paths.get(getClass().getResource("/datatab/seq.phy").toURI()).toString());
		SwingUtilities.invokeAndWait(() -> wizard.buttonOk.doClick());
		assertSame(app.panelData, app.presentComp);
		assertEquals(3, app.panelData.getData().getSize());

		SwingUtilities.invokeAndWait(() -> app.tabbedPane.setSelectedIndex(AnalyzeDna.INDEX_PANEL_SUMMARY));
		assertSame(app.panelSummary, app.presentComp);
		for (int i = 0; i < 200 && app.panelSummary.getText().isEmpty(); i++) {
			Thread.sleep(50);
		}
		String summary = app.panelSummary.getText();
		assertTrue(summary.contains("Sample size = 3 sequences"), summary);
		assertTrue(summary.contains("Number of segregating sites = 1"), summary);
		assertTrue(summary.contains("Number of alleles = 2"), summary);
	}
}
