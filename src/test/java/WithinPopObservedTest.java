/*
 * Runs the within-population Calculate on two fixed input patterns through WithinPopRunTest. It
 * then checks, to 1e-9, the observed value each of the eight statistic figures stores. A second
 * test checks that a negative parameter is refused with a message and that a later valid run still
 * gives the reference value. One main window, made before all tests, serves them through
 * AnalyzeDna.instance.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The observed values of the eight within-population statistics, as Calculate stores them on the
 * figures (reference values worked out from the formulas of the statistics).
 */
class WithinPopObservedTest {

	@BeforeAll
	static void start() {
		// Only the construction is needed here. The tests reach the window through
		// AnalyzeDna.instance.
		new AnalyzeDna();
	}

	static void assertObserved(String name, double expected) {
		// The figure is looked up by the statistic's name, and its data, read as NeutralData,
		// holds the observed value.
		NeutralData data = (NeutralData) AnalyzeDna.instance.panelNeutral.figPanel.getFig(name).getData();
		assertEquals(expected, data.getObsVal(), 1e-9, name);
	}

	@Test
	void observedValuesOfBothReferencePatterns() throws Exception {
		WithinPopRunTest.calculate("1, 3; 2, 1; 5, 1", 10, 5, "1.511111111111111", 5);
		assertObserved(NeutralData.nameOfTajima, -0.5815180275970404);
		assertObserved(NeutralData.nameOfFu_and_Li_D, -0.9511770475914794);
		assertObserved(NeutralData.nameOfFu_and_Li_F, -1.0179975825224066);
		assertObserved(NeutralData.nameOfFu_and_Li_Ds, -0.6859953584661046);
		assertObserved(NeutralData.nameOfFu_and_Li_Fs, -0.740176058805404);
		assertObserved(NeutralData.nameOfFu_Fs, -1.249394092118294);
		assertObserved(NeutralData.nameOfH_Test, -0.8);
		assertObserved(NeutralData.nameOfH_revised_Test, -0.630182416685137);

		WithinPopRunTest.calculate("1, 1; 2, 2; 3, 0; 4, 6", 5, 4, "4.0", 5);
		assertObserved(NeutralData.nameOfTajima, -0.5264025406911668);
		assertObserved(NeutralData.nameOfFu_and_Li_D, 1.4659335588818174);
		assertObserved(NeutralData.nameOfFu_and_Li_F, 1.2403703372142902);
		assertObserved(NeutralData.nameOfFu_and_Li_Ds, -0.5264025406911652);
		assertObserved(NeutralData.nameOfFu_and_Li_Fs, -0.5533836935409394);
		assertObserved(NeutralData.nameOfFu_Fs, 0.13353139262452252);
		assertObserved(NeutralData.nameOfH_Test, 6.5);
		assertObserved(NeutralData.nameOfH_revised_Test, 3.139949621527548);
	}

	/** A negative parameter gives the message at once and is not kept: the next good value runs. */
	@Test
	@Timeout(value = 1, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void negativeParameterIsRefusedAndTheNextGoodValueRuns() throws Exception {
		PanelNeutral p = WithinPopRunTest.fill("1, 3; 2, 1; 5, 1", 10, 5, "-1", 5);
		// The message comes from pressing calculate, before any run starts.
		assertEquals("You put an invalid value or leave an empty blank in parameters ", DataTabWizardTest.message(p.calculate));
		// The same pattern with a valid value gives the first test's Tajima value, showing that
		// the refused -1 was not kept.
		WithinPopRunTest.calculate("1, 3; 2, 1; 5, 1", 10, 5, "1.511111111111111", 5);
		assertObserved(NeutralData.nameOfTajima, -0.5815180275970404);
	}
}
