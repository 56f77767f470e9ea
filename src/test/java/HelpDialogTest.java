/*
 * Clicks the first item of the fourth menu of a new main window, then polls up to 100 times, 50 ms
 * apart, until the help dialog's editor pane holds the page heading.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HelpDialogTest {
	static final String HEADING = "Tests of neutrality: documentation";

	@Test
	void documentationMenuShowsThePage() throws Exception {
		AnalyzeDna analyzeDna = new AnalyzeDna();
		// The click goes through the event thread, as Swing components need.
		SwingUtilities.invokeAndWait(() -> analyzeDna.menuBar.getMenu(3).getItem(0).doClick());
		HelpDialog dialog = analyzeDna.helpDialog;
		try {
			assertTrue(dialog.isShowing());
			// The page may load in the background.
			for (int i = 0; i < 100 && !dialog.editorPane.getText().contains(HEADING); i++) {
				Thread.sleep(50);
			}
			assertTrue(dialog.editorPane.getText().contains(HEADING), dialog.editorPane.getText());
		} finally {
			// This runs in finally so the dialog is closed even when an assertion fails.
			SwingUtilities.invokeAndWait(() -> dialog.dispose());
		}
	}
}
