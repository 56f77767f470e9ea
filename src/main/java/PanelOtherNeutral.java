/*
 * Groups four test panels as tabs on the left, with the first tab selected. Each tab switch
 * reports the new panel to the main window as the active one. The constructor reads panelData, so
 * that must exist before this panel is built.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelOtherNeutral extends JPanel {

	protected JTabbedPane tabbedPane;
	public PanelHKA panelHKA;
	public PanelLi panelLi;
	public PanelSuzuki_Gojobori panelSuzuki_Gojobori;
	public PanelMK panelMK;
	protected AnalyzeDna analyzeDna;
	protected Data data;

	public PanelOtherNeutral(AnalyzeDna analyzeDna) {
		this.analyzeDna = analyzeDna;
		data = analyzeDna.panelData.getData();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		panelMK = new PanelMK(analyzeDna);
		tabbedPane.addTab("McDonald-Kreitman", panelMK);
		tabbedPane.setSelectedIndex(0);
		panelHKA = new PanelHKA(analyzeDna);
		tabbedPane.addTab("Hudson-Kreitman-Aquade", panelHKA);
		panelLi = new PanelLi(analyzeDna);
		tabbedPane.addTab("Wu-Li1993", panelLi);
		panelSuzuki_Gojobori = new PanelSuzuki_Gojobori(analyzeDna);
		tabbedPane.addTab("Suzuki-Gojobori", panelSuzuki_Gojobori);
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);
		createTabListener();
		add(tabbedPane, BorderLayout.CENTER);

	}

	/**
	 * Every tab component needs to implement both OneUnitPanel and OneUnitPanelInOtherTest. A tab
	 * that lacks the second throws ClassCastException at the second cast, after the main window
	 * has already been switched to it.
	 */
	protected void createTabListener() {
		ChangeListener l = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane) (e.getSource());
				analyzeDna.setPresentComp((OneUnitPanel) (pane
						.getSelectedComponent()));
				analyzeDna.changedActivePanel();
				@SuppressWarnings("unused")
				OneUnitPanelInOtherTest unitPanelInOtherTest = (OneUnitPanelInOtherTest) pane
						.getSelectedComponent();
			}
		};
		tabbedPane.addChangeListener(l);
	}
}
