import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The main window with its four tabs: data loaded through File > Input New Data, and the Summary
 * made the panel that takes the commands when the data tab is left (SummaryTest reads what it
 * shows).
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class AnalyzeDnaTest {

	@Test
	void inputNewDataThenLeaveTheDataTab() throws Exception {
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
	}

	/** Without a readable properties resource the defaults alone start the window. */
	@Test
	void startsOnTheDefaultProperties() {
		AnalyzeDna app = new AnalyzeDna() {
			protected void loadProperties() {
				properties = new java.util.Properties();
				createDefaultProperties();
			}
		};
		assertEquals("3", app.getProperties().get("decimal"));
	}
}
