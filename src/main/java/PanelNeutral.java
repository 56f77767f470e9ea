/*
 * Hosts four tabs on the left (parameters, test selection, figures and text), with a Calculate
 * button that starts a NeutralTests run. Switching tabs tells the main window which panel is now
 * active. The button stays disabled during a run until threadStatusChanged sees status 3 from a
 * QualifiedSimpleCoalescent.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelNeutral extends JPanel {
	private PanelNeutral instance;
	protected AnalyzeDna analyzeDna;
	/**
	 * Becomes true after the first run starts, and from then on Calculate asks for confirmation.
	 */
	protected boolean calculated;
	private NeutralTests test;
	public JTabbedPane tabbedPane;
	public NeutralParameterPanel parameterPanel;
	public NeutralSelectedPanel selectTestPanel;
	public NeutralResultFigPanel figPanel;
	public NeutralResultTextPanel textPanel;
	public JButton calculate;

	public PanelNeutral(AnalyzeDna analyzeDna) {
		super(true);
		calculated = false;
		instance = this;
		this.analyzeDna = analyzeDna;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		parameterPanel = new NeutralParameterPanel(instance);
		tabbedPane.addTab("Set Parameters", parameterPanel);
		tabbedPane.setSelectedIndex(0);
		selectTestPanel = new NeutralSelectedPanel();
		tabbedPane.addTab("Select Tests", selectTestPanel);
		figPanel = new NeutralResultFigPanel(analyzeDna, this);
		tabbedPane.addTab("Figures", figPanel);
		textPanel = new NeutralResultTextPanel(analyzeDna, this);
		tabbedPane.addTab("Text", textPanel);
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);
		createTabListener();
		add(tabbedPane, BorderLayout.CENTER);
		JPanel panel = new JPanel(true);
		calculate = new JButton("Calculate");
		calculate.addActionListener(new CalculateActionListener());
		panel.add(calculate);
		add(panel, BorderLayout.SOUTH);
	}

	/**
	 * Added after the tabs are built, so selecting tab 0 in the constructor fires nothing. Each
	 * tab's component has to implement OneUnitPanel, or the cast throws ClassCastException.
	 */
	protected void createTabListener() {
		ChangeListener l = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane) (e.getSource());
				analyzeDna.setPresentComp((OneUnitPanel) (pane
						.getSelectedComponent()));
				analyzeDna.changedActivePanel();
			}
		};
		tabbedPane.addChangeListener(l);
	}

	class CalculateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boolean calcFlag = true;
			JButton button = (JButton) (e.getSource());
			// A repeat run needs confirmation. Answering No, or closing the box, returns with the
			// button still enabled.
			if (calculated)
				if (JOptionPane.showOptionDialog(instance,
						"Are you sure to want to calculate again?", "Warning!",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, null, null) != JOptionPane.YES_OPTION)
					return;
			button.setEnabled(false);
			// Both preparations must succeed. If either fails, calcFlag stays true and the button
			// is enabled again.
			if (parameterPanel.preparingTest()) {
				if (selectTestPanel.preparingTest()) {
					calcFlag = false;
					NeutralData.clearDataList();
					figPanel.getCircleTime().setText("0");
					// Switches to the Figures tab (index 2) before the run begins.
					tabbedPane.setSelectedIndex(2);
					test = new NeutralTests(figPanel, textPanel);
					figPanel.setTest(test);
					figPanel.initial();
					test.begin();
					calculated = true;
				}
			}
			// A started run leaves the button disabled for threadStatusChanged to enable again.
			button.setEnabled(calcFlag);
		}
	}

	/**
	 * Only status 3 from a QualifiedSimpleCoalescent source ends a run. Then the button is enabled
	 * again and both result panels receive the outcome.
	 */
	public void threadStatusChanged(ThreadStatusChangedEvent e) {
		if ((e.getSource()) instanceof QualifiedSimpleCoalescent)
			if (e.getStatus() == 3) {
				calculate.setEnabled(true);
				figPanel.threadStatusChanged(e);
				textPanel.testFinished(test);
			}
	}

	public void update() {
		parameterPanel.update();
	}
}
