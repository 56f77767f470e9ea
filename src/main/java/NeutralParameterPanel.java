/*
 * A Swing form that gathers the inputs for neutrality-test simulation: sample size, haplotype
 * count, number of simulated samples, mean nucleotide difference and the segregating-site pattern.
 * Its fields start from the static values held in NeutralData, and update() refills them from the
 * loaded data set. preparingTest() reads the fields back, checks them and writes them into
 * NeutralData's shared static state, returning false after a warning dialog on the first bad
 * value. The Next button only switches the parent PanelNeutral's tabbed pane.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * As a OneUnitPanel it reports nearly every edit, print and save capability as off; only importing
 * is reported as available.
 */
public class NeutralParameterPanel extends JPanel implements OneUnitPanel {

	/* Super Panel */
	protected PanelNeutral panelNeutral;

	/* Global parameters */
	protected int numOfSimulatedSamples; /* usually 5000 at least */
	protected double meanNuclDiff;
	protected int defaultSampleSize;
	protected int defaultNumOfHaplotypes;
	protected int defaultNumOfSimulatedSamples;
	protected double defaultMeanNuclDiff;

	/* Comoponents */
	protected JLabel labelSampleSize;
	protected JLabel labelNumOfHaplotypes;
	protected JLabel labelNumOfSimulatedSamples;
	protected JLabel labelPi;
	protected JLabel labelPattern;
	private JButton next;

	public JTextField textSampleSize;
	protected JTextField textNumOfHaplotypes;
	protected JTextField textNumOfSimulatedSamples;
	protected JTextField textPi;
	protected JTextField textPattern;

	/**
	 * An empty array rather than null, so callers of getFileFilter can loop over it without a
	 * check.
	 */
	protected FileFilter[] fileFilters = new FileFilter[0];

	/* constructor */
	public NeutralParameterPanel(PanelNeutral panelNeutral) {

		/*
		 * Set up parent panel
		 */
		super(true);
		this.panelNeutral = panelNeutral;
		this.setLayout(new GridBagLayout());
		this.setBackground(UIManager.getColor("control"));
		this.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		/*
		 * Create componets
		 */
		labelSampleSize = new JLabel("Sample Size");
		labelNumOfHaplotypes = new JLabel("Num. of Haplotypes");
		labelNumOfSimulatedSamples = new JLabel("Num. of Samples for Simulation");
		labelPi = new JLabel("Mean of Nucleotide Difference");
		labelPattern = new JLabel("Pattern of Segregating Sites");


		/* setup labels and insert them into parent panel */
		gridBagConstraints.gridx = 0;
		// The pattern label and its wide text field take rows 0 and 1. The four numeric labels sit
		// in column 0 on rows 2 to 5, with gridwidth values that differ per label.
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(5,5,5,2);
		this.add(labelPattern, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.insets = new Insets(5,5,20,2);
		textPattern = new JTextField(25);
		textPattern.setText(NeutralData.getSegSitePatternStr());
		this.add(textPattern, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(5,5,5,2);
		this.add(labelSampleSize, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 2;
		this.add(labelNumOfHaplotypes, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 4;
		this.add(labelNumOfSimulatedSamples, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridwidth = 3;
		this.add(labelPi, gridBagConstraints);

		/*
		 * Set up text fields
		 */
		textSampleSize = new JTextField(7);
		textSampleSize.setText(Integer.toString(NeutralData.getSampleSize()));
		textNumOfHaplotypes = new JTextField(7);
		textNumOfHaplotypes.setText(Integer.toString(NeutralData.getNumOfHaplotype()));
		textNumOfSimulatedSamples = new JTextField(7);
		textNumOfSimulatedSamples.setText(Integer.toString(NeutralData.getNumOfSimulatedTimes()));
		textPi = new JTextField(7);
		textPi.setText(Double.toString(NeutralData.getPi()));

		/* insert them into parent panel */
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5,2,5,2);
		this.add(textSampleSize, gridBagConstraints);
		gridBagConstraints.gridy++;
		this.add(textNumOfHaplotypes, gridBagConstraints);
		gridBagConstraints.gridy++;
		this.add(textNumOfSimulatedSamples, gridBagConstraints);
		gridBagConstraints.gridy++;
		this.add(textPi, gridBagConstraints);


		/* Place next button */
		next = new JButton("Next >");
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(20,2,20,2);
		this.add(next, gridBagConstraints);
		// The listener keeps its own reference to the parent panel, which it uses to change tabs.
		next.addActionListener(new NextActionListener(panelNeutral));


	}

	public void setPi(double pi) {
		// Three decimals with no forced leading digit: 2.5 shows as "2.500" and 0.25 as ".250".
		// The point is kept in every locale, so both parse back with Double.parseDouble.
		DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
		textPi.setText(df.format(pi));
	}

	/**
	 * The "#" pattern has no grouping separator, so 12000 shows as "12000", which the
	 * Integer.parseInt calls in preparingTest accept.
	 */
	public void setSampleSize(int sampleSize) {
		DecimalFormat df = new DecimalFormat("#");
		textSampleSize.setText(df.format(sampleSize));
	}

	public void setNumOfHaplotypes(int numOfHaplotypes) {
		DecimalFormat df = new DecimalFormat("#");
		textNumOfHaplotypes.setText(df.format(numOfHaplotypes));
	}

	public void setNumOfSimulatedSamples(int numOfSimulatedSamples) {
		DecimalFormat df = new DecimalFormat("#");
		textNumOfSimulatedSamples.setText(df.format(numOfSimulatedSamples));
	}

	/**
	 * Fields are filled from the data only when exactly one locus is loaded. With no data or
	 * several loci, the pattern is cleared and sample size, haplotypes and pi are set to 0. The
	 * simulated-sample count is left unchanged in every case.
	 */
	public void update() {
		Data data = AnalyzeDna.instance.panelData.getData();
		if (!data.isEmpty()) {
			String[] nameOfLoci = data.getNameOfLoci();
			// The pattern, sample size, haplotype count and pi are all looked up by this single
			// locus name.
			if (nameOfLoci.length == 1) {
				String nameLocus = nameOfLoci[0];
				textPattern.setText(data.getSegSitePattern(nameLocus));
				setSampleSize(data.getSampleSize(nameLocus));
				setNumOfHaplotypes(data.getNumOfHaplotype(nameLocus));
				setPi(data.getPi(nameLocus));
			} else {
				textPattern.setText("");
				setSampleSize(0);
				setNumOfHaplotypes(0);
				setPi(0);
			}
		} else {
			textPattern.setText("");
			setSampleSize(0);
			setNumOfHaplotypes(0);
			setPi(0);
		}
	}

	/**
	 * Returns true only when the system clipboard holds text that is not blank after trimming.
	 * Empty or missing contents, non-text contents and any exception from reading the clipboard
	 * all give false.
	 */
	protected boolean isPasteContentAvailable() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
		boolean result = false;
		try {
			String str = (String)contents.getTransferData(DataFlavor.stringFlavor);
			if (str.trim().length() > 0) {
				result = true;
			}
		} catch (Throwable ex) {

		};
		return result;
	}


	/**
	 * Every capability query below returns false except isImportable, and the matching action
	 * methods do nothing.
	 */
	public boolean isPrintable() {
		return false;
	}
	public boolean isPrintPreviewable() {
		return false;
	}
	public boolean isSavable() {
		return false;
	}
	public boolean isUndoable() {
		return false;
	}
	public boolean isCutable() {
		return false;
	}
	public boolean isCopyable() {
		return false;
	}
	public boolean isPasteable() {
		return false;
	}
	public boolean isDeleteable() {
		return false;
	}
	public void printPreview() {
	}
	public void print_2() {
	}
	public void cut() {
	}
	public void copy() {
	}
	public void paste() {
	}
	public void delete() {
	}
	public String getFileName() {
		return null;
	}
	public void setFileName(String filename) {
	}
	public String getSupportedFileSurfix() {
		return "";
	}
	public boolean isImportable() {
		return true;
	}
	public boolean isAppendable() {
		return false;
	}
	public void threadStatusChanged(ThreadStatusChangedEvent e) {
	}

	/**
	 * The four numeric fields are checked in order and the first failure stops the rest. The
	 * pattern is checked only after them, because setSegSitePattern needs the sample size that was
	 * just parsed.
	 */
	public boolean preparingTest() {
		int sampleSize = 0;

		/*
		 * Save default parameters
		 */
		try {
			// Each value goes to its NeutralData setter before the stricter bound here is tested.
			// The setters throw only on negatives, so a value such as sampleSize 1 is stored and
			// then rejected by this panel.
			sampleSize = Integer.parseInt(textSampleSize.getText());
			NeutralData.setSampleSize(sampleSize);
			// At least 2 is required because the pattern array gets sampleSize - 1 slots.
			if (sampleSize <= 1) throw new Exception();

			int numOfHaplotypes = Integer.parseInt(textNumOfHaplotypes.getText());
			NeutralData.setNumOfHaplotype(numOfHaplotypes);
			if (numOfHaplotypes < 1) throw new Exception();

			int numOfSimulatedSamples = Integer.parseInt(textNumOfSimulatedSamples.getText());
			NeutralData.setNumOfSimulatedTimes(numOfSimulatedSamples);
			if (numOfSimulatedSamples < 1) throw new Exception();

			double pi = Double.parseDouble(textPi.getText());
			NeutralData.setPi(pi);
			if (pi < 0) throw new Exception();

		} catch (Exception e) { /* if one of values are wrong, inform an error */
			JOptionPane.showMessageDialog(
					AnalyzeDna.instance, 
					"You put an invalid value or leave an empty blank in parameters ",
					"Invalid input",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/*
		 * Save segregating site pattern
		 */
		String str = textPattern.getText().trim();
		// An empty pattern gets its own message instead of the generic format error below.
		if (str.length() == 0) {
			JOptionPane.showMessageDialog(
					AnalyzeDna.instance, 
					"Segregating sites are empty!",
					"Invalid input",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			// mutSizes reads the text as pairs of 1-based position and count, with commas and
			// semicolons treated as spaces. For example, "1, 1; 2, 2" with sampleSize 4 gives [1,
			// 2, 0]. A position outside 1..sampleSize-1, a non-number or an odd count of tokens
			// raises IllegalArgumentException.
			NeutralData.setSegSitePattern(str, sampleSize);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(
					AnalyzeDna.instance, 
					"Wrong format on segregating sites!",
					"Invalid input",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public boolean save(File file, FileFilter ff) {
		return false;
	}

	public boolean save(File file) {
		return false;
	}
	public FileFilter[] getFileFilter() {
		return fileFilters;
	}


	class NextActionListener implements ActionListener {

		PanelNeutral panelNeutral;

		NextActionListener(PanelNeutral panelNeutral) {
			this.panelNeutral = panelNeutral;
		}

		public void actionPerformed(ActionEvent e) {

			// Only selects tab index 1. The field values are not validated or saved here.
			panelNeutral.tabbedPane.setSelectedIndex(1);
		}
	}
}
