import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * The "Text" tab of the within-population tests: after a run, the parameters and, for each chosen
 * test, its observed value, the critical value of the 5 % tail and the share of simulated values
 * at or beyond the observed one. The text sits in a scrolled PanelSummary, which does the cutting,
 * copying, pasting, deleting, saving and printing as on the Summary tab.
 */
public class NeutralResultTextPanel extends JPanel implements OneUnitPanel {

	protected PanelSummary textPane;

	public NeutralResultTextPanel(AnalyzeDna analyzeDna, PanelNeutral panelNeutral) {
		textPane = new PanelSummary(analyzeDna);
		textPane.setBackground(Color.white);
		setLayout(new BorderLayout());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	/**
	 * Writes the report of a finished run. The figures' NeutralData (NeutralData.dataList) hold
	 * the observed values and the simulated values with their counts.
	 */
	public void testFinished(NeutralTests test) {
		String nl = AnalyzeDna.newLine;
		String pattern = "#.";
		int decimal = Integer.parseInt((String) AnalyzeDna.instance.getProperties().get("decimal"));
		for (int i = 0; i < decimal; i++) {
			pattern += "0";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		boolean left = NeutralData.typeOfTest == NeutralData.LEFT_SIDE_TEST;

		StringBuffer s = new StringBuffer();
		s.append(AnalyzeDna.getCurrentTime()).append(nl).append(nl);
		s.append("Tests of neutrality within a population").append(nl);
		s.append("Pattern of segregating sites: ").append(NeutralData.getSegSitePatternStr()).append(nl);
		s.append("Sample size: ").append(NeutralData.getSampleSize()).append(nl);
		s.append("Number of haplotypes: ").append(NeutralData.getNumOfHaplotype()).append(nl);
		s.append("Mean of nucleotide differences (pi): ").append(df.format(NeutralData.getPi())).append(nl);
		s.append("Theta (Watterson) of the simulation: ").append(df.format(test.obsWa)).append(nl);
		s.append("Number of simulated samples: ").append(NeutralTests.getCycleTimes()).append(nl);
		s.append(left ? "Left-side test (excess of recent mutations or rare alleles)"
				: "Right-side test (excess of ancient mutations or common alleles)").append(nl);

		for (int t = 0; t < NeutralData.dataList.size(); t++) {
			NeutralData data = (NeutralData) NeutralData.dataList.get(t);
			double obs = data.getObsVal();
			s.append(nl).append(data.getName()).append(nl);
			s.append("    Observed value: ").append(df.format(obs)).append(nl);
			double[] xx = data.getXX();
			double[] yy = data.getYY();
			double total = 0;
			for (int i = 0; xx != null && i < yy.length; i++) {
				total += yy[i];
			}
			if (total == 0) {
				s.append("    No simulated values").append(nl);
				continue;
			}
			// The critical value is the last simulated value, counted from the tail's end, whose
			// share of values at or beyond it is still at most 5 %.
			double beyond = 0;
			String critical = "none";
			for (int j = 0; j < xx.length; j++) {
				int i = left ? j : xx.length - 1 - j;
				beyond += yy[i];
				if (beyond / total > 0.05) {
					break;
				}
				critical = df.format(xx[i]);
			}
			double share = 0;
			for (int i = 0; i < xx.length; i++) {
				if (left ? xx[i] <= obs : xx[i] >= obs) {
					share += yy[i];
				}
			}
			s.append("    Critical value of the 5 % ").append(left ? "left" : "right")
					.append(" tail: ").append(critical).append(nl);
			s.append("    Share of simulated values ").append(left ? "<=" : ">=")
					.append(" observed: ").append(df.format(share / total))
					.append(share / total <= 0.05 ? " (significant at 5 %)" : "").append(nl);
		}
		textPane.createDoc(s.toString());
	}

	public boolean isImportable() {
		return textPane.isImportable();
	}

	public boolean isAppendable() {
		return textPane.isAppendable();
	}

	public boolean isPrintable() {
		return textPane.isPrintable();
	}

	public boolean isPrintPreviewable() {
		return textPane.isPrintPreviewable();
	}

	public String getFileName() {
		return textPane.getFileName();
	}

	public void setFileName(String fileName) {
		textPane.setFileName(fileName);
	}

	public boolean isSavable() {
		return textPane.isSavable();
	}

	public boolean isUndoable() {
		return textPane.isUndoable();
	}

	public boolean isCutable() {
		return textPane.isCutable();
	}

	public boolean isCopyable() {
		return textPane.isCopyable();
	}

	public boolean isPasteable() {
		return textPane.isPasteable();
	}

	public boolean isDeleteable() {
		return textPane.isDeleteable();
	}

	public boolean save(File file) {
		return textPane.save(file);
	}

	public boolean save(File file, FileFilter filter) {
		return textPane.save(file, filter);
	}

	public FileFilter[] getFileFilter() {
		return textPane.getFileFilter();
	}

	public void print_2() {
		textPane.print_2();
	}

	public void printPreview() {
		textPane.printPreview();
	}

	public String getSupportedFileSurfix() {
		return textPane.getSupportedFileSurfix();
	}

	public void update() {
		textPane.update();
	}

	public void cut() {
		textPane.cut();
	}

	public void copy() {
		textPane.copy();
	}

	public void paste() {
		textPane.paste();
	}

	public void delete() {
		textPane.delete();
	}

	public void threadStatusChanged(ThreadStatusChangedEvent e) {
		textPane.threadStatusChanged(e);
	}
}
