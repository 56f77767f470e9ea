import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * The documentation of the program, the page help.html among the resources, shown read-only in a
 * scrolled pane. AnalyzeDna creates it once and shows it again on every Help > Documentation.
 */
public class HelpDialog extends JDialog {
	public static final String helpPage = "help.html";

	protected JEditorPane editorPane;

	public HelpDialog(AnalyzeDna analyzeDna, JFrame owner) {
		super(owner, "Documentation", false);
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		URL url = getClass().getClassLoader().getResource(helpPage);
		try {
			editorPane.setPage(url);
		} catch (IOException e) {
			editorPane.setText("The documentation " + helpPage + " cannot be read.");
		}
		JScrollPane scrollPane = new JScrollPane(editorPane);
		scrollPane.setPreferredSize(new Dimension(600, 500));
		getContentPane().add(scrollPane);
		pack();
		setLocationRelativeTo(analyzeDna);
	}
}
