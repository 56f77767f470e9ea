/*
 * Runs the program's within-population neutrality tests once and checks what the results tabs
 * show. The setup builds one AnalyzeDna and fills its parameter tab for n = 10, 5 haplotypes and
 * 400 replicates. It ticks all eight tests, presses Calculate and joins the simulation thread.
 * Every test then reads the shared static results of that single run: the histograms in
 * NeutralData.dataList, the text report, and a saved JPEG of the figures. Two tests also check the
 * "calculate again" question and how the pi field is formatted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One run of all eight within-population tests for n = 10, as the Calculate button starts it, and
 * what the Figures and Text tabs make of it.
 */
class WithinPopRunTest {

	/**
	 * The expected count in every histogram, in the circle-time label and in the report line.
	 */
	static final int REPLICATES = 400;

	/**
	 * Built once in run and shared by every test, which all read the results of that one run.
	 */
	static AnalyzeDna analyzeDna;

	/** Fills the parameter tab and ticks every test that can be chosen (left-side). */
	static PanelNeutral fill(String pattern, int n, int haplotypes, String pi, int replicates) {
		// Works on AnalyzeDna.instance, so an AnalyzeDna must already exist before fill is called.
		PanelNeutral p = AnalyzeDna.instance.panelNeutral;
		p.parameterPanel.textPattern.setText(pattern);
		p.parameterPanel.textSampleSize.setText(Integer.toString(n));
		p.parameterPanel.textNumOfHaplotypes.setText(Integer.toString(haplotypes));
		p.parameterPanel.textNumOfSimulatedSamples.setText(Integer.toString(replicates));
		p.parameterPanel.textPi.setText(pi);
		NeutralSelectedPanel s = p.selectTestPanel;
		s.recentButton.setSelected(true);
		s.TajimaD.setSelected(true);
		s.FuAndLiD.setSelected(true);
		s.FuAndLiF.setSelected(true);
		s.FuAndLiD1.setSelected(true);
		s.FuAndLiF1.setSelected(true);
		s.FuFs.setSelected(true);
		s.H_Test.setSelected(true);
		s.H_revised_Test.setSelected(true);
		// Cleared so Calculate starts a run straight away; with it true, the click asks the
		// "calculate again" question instead.
		p.calculated = false;
		// A run of a few replicates may end before Calculate's listener disables the button.
		p.calculate.setEnabled(true);
		return p;
	}

	/** Fills the parameter tab, presses Calculate and waits until the simulation thread has ended. */
	static void calculate(String pattern, int n, int haplotypes, String pi, int replicates) throws Exception {
		fill(pattern, n, haplotypes, pi, replicates).calculate.doClick();
		// Taken right after the click, so this is the thread of this run; join gives up after
		// 60000 ms and the assertion then fails.
		Thread thread = (Thread) AnalyzeDna.instance.getCurrentThread();
		thread.join(60000);
		assertTrue(!thread.isAlive(), "the run did not end");
	}

	@BeforeAll
	static void run() throws Exception {
		analyzeDna = new AnalyzeDna();
		// All later tests depend on this single run, so changing these arguments changes every
		// expectation.
		calculate("1, 3; 2, 1; 5, 1", 10, 5, "1.511111111111111", REPLICATES);
	}

	@Test
	void histogramsHoldEveryReplicate() {
		// Calculate is enabled again once the run has ended.
		assertTrue(analyzeDna.panelNeutral.calculate.isEnabled());
		assertEquals(Integer.toString(REPLICATES), analyzeDna.panelNeutral.figPanel.getCircleTime().getText());
		// One entry for each of the eight tests ticked in fill.
		assertEquals(8, NeutralData.dataList.size());
		int rebinned = 0;
		for (int t = 0; t < NeutralData.dataList.size(); t++) {
			NeutralData data = (NeutralData) NeutralData.dataList.get(t);
			double[] xx = data.getXX();
			double[] yy = data.getYY();
			double count = 0, sum = 0;
			for (int i = 0; i < xx.length; i++) {
				// xx must be strictly ascending; count adds the bin heights, and sum weights each
				// value by its height so that sum / count is the mean.
				assertTrue(i == 0 || xx[i] > xx[i - 1], data.getName() + " not ascending");
				count += yy[i];
				sum += xx[i] * yy[i];
			}
			// Tolerance 0: all 400 replicates must fall into some bin, none lost or counted twice.
			assertEquals(REPLICATES, count, 0, data.getName());
			// The plotted columns, rebinned when there are more values than columns, hold them all.
			double plotted = 0;
			for (double y : (double[]) data.data.get(1)) {
				plotted += y;
			}
			assertEquals(REPLICATES, plotted, 0, data.getName() + " plotted");
			// A histogram counts as rebinned when it has more distinct values than plotted
			// columns; at least one must be.
			if (xx.length > data.getNumOfColumn()) rebinned++;
			if (data.getName().equals(NeutralData.nameOfTajima)) {
				double mean = sum / count;
				// The simulated mean, sum / 400, must lie within 0.35 of zero.
				assertTrue(Math.abs(mean) < 0.35, "mean of simulated Tajima's D " + mean);
			}
		}
		assertTrue(rebinned > 0, "no histogram was rebinned");
	}

	@Test
	void textReportNamesEachTestWithItsObservedValue(@TempDir Path dir) throws Exception {
		NeutralResultTextPanel textPanel = analyzeDna.panelNeutral.textPanel;
		String report = textPanel.textPane.getText();
		String[] names = NeutralData.getNameOfSelectedTests();
		for (int i = 0; i < names.length; i++) {
			NeutralData data = (NeutralData) analyzeDna.panelNeutral.figPanel.getFig(names[i]).getData();
			// Three decimals in the default locale, e.g. 0.5 gives ".500".
			String obs = new java.text.DecimalFormat("#.000").format(data.getObsVal());
			assertTrue(report.contains(names[i] + "\n    Observed value: " + obs + "\n    Critical value of the 5 % left tail: "),
					names[i] + " in\n" + report);
		}
		assertTrue(report.contains("Number of simulated samples: " + REPLICATES), report);
		File f = dir.resolve("report.txt").toFile();
		// The saved file must hold exactly the pane's text.
		assertTrue(textPanel.save(f));
		assertEquals(report, Files.readString(f.toPath()));
	}

	@Test
	void figuresSaveAsJpegWithTheRedTail(@TempDir Path dir) throws Exception {
		File f = dir.resolve("figures.jpg").toFile();
		boolean[] saved = new boolean[1];
		JFrame frame = new JFrame();
		// The frame is shown on the event thread; the save runs in a later invokeAndWait, after
		// this one has finished, and its result leaves the lambda through saved.
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(analyzeDna);
			frame.setSize(900, 700);
			frame.setVisible(true);
			analyzeDna.tabbedPane.setSelectedIndex(2);
		});
		SwingUtilities.invokeAndWait(() -> saved[0] = analyzeDna.panelNeutral.figPanel.save(f));
		// Disposed before the assertions, so a failure leaves no window open.
		frame.dispose();
		assertTrue(saved[0]);
		BufferedImage image = ImageIO.read(f);
		assertNotNull(image);
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				// JPEG is lossy, so red is a range (red above 200, green and blue below 80), not
				// one exact colour.
				if (((rgb >> 16) & 255) > 200 && ((rgb >> 8) & 255) < 80 && (rgb & 255) < 80) red++;
			}
		}
		assertTrue(red > 50, "red tail pixels: " + red);
	}

	/** Closing the "calculate again" box, like answering No, keeps the results and starts no run. */
	@Test
	void closingTheRepeatQuestionKeepsTheResults() throws Exception {
		// If the same thread object is still current after the question, no new run was started.
		Object thread = AnalyzeDna.instance.getCurrentThread();
		fill("1, 3; 2, 1; 5, 1", 10, 5, "1.511111111111111", REPLICATES).calculated = true;
		assertEquals("Are you sure to want to calculate again?", DataTabWizardTest.message(analyzeDna.panelNeutral.calculate));
		assertSame(thread, AnalyzeDna.instance.getCurrentThread());
		assertEquals(8, NeutralData.dataList.size());
	}

	/** Where the locale writes a decimal comma, the pi field still gets the point that Calculate reads. */
	@Test
	void piFieldKeepsItsPointUnderACommaLocale() {
		// The locale is global, so it is restored in finally even if setPi throws.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			analyzeDna.panelNeutral.parameterPanel.setPi(2.5);
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("2.500", analyzeDna.panelNeutral.parameterPanel.textPi.getText());
	}
}
