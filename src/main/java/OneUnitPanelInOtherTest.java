import javax.swing.JButton;

/**
 *The interface to provide functions to the objects which extend a JPanel in the tabbedPane
 */
public interface OneUnitPanelInOtherTest
{
	/**
	 * To decide whether a algorithm can be carried out on a panel
	 */
	public boolean isCalculatable();

	/**
	 * To return the calculate button in the panel
	 */
	public JButton getCalculateButton();

}
