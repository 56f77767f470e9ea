import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds one neutrality test's simulated distribution for plotting; the static fields carry the
 * input parameters and test selection shared by every test.
 */
public class NeutralData extends JPlotData {

	/* Static fields common in subclasses */
	protected static int[] segregatingPattern;
	protected static String segregatingPatternStr;
	protected static int sampleSize;
	protected static double pi;
	protected static int numOfSimulatedTimes = 5000; /* default 5000 */
	protected static int numOfHaplotype;
	protected String neutralityTestName;
	protected double observed; /* observed value for each test */


	public static final int PRESENT_NUM_PROVIDED_NEUTRAL_TEST = 10;

	public static final int numColInNeutralTestFigMax = 100;
	public static final int numColInNeutralTestFigMin = 20;
	public static int numColInNeutralTestFig = 50;

	/* Type of neutrality tests */
	public static int typeOfTest = -1; /* N.B. not valid value */
	public static boolean selectedTajima = false;
	public static boolean selectedFu_and_Li_D = false;
	public static boolean selectedFu_Fs = false;
	public static boolean selectedFu_and_Li_Ds = false;
	public static boolean selectedFu_and_Li_F = false;
	public static boolean selectedFu_and_Li_Fs = false;
	public static boolean selectedStrobeck = false;
	public static boolean selectedFuGXi = false;
	public static boolean selectedFuGEta = false;
	public static boolean selectedFuW = false;
	public static boolean selectedH_Test = false;
	public static boolean selectedH_revised_Test = false;

	public static int selectedCount;

	/* Name of neutrality test */
	public static final String nameOfTajima = "Tajima's D";
	public static final String nameOfFu_and_Li_D = "Fu and Li's D";
	public static final String nameOfFu_Fs = "Fu's Fs";
	public static final String nameOfFu_and_Li_Ds = "Fu and Li's Ds";
	public static final String nameOfFu_and_Li_F = "Fu and Li's F";
	public static final String nameOfFu_and_Li_Fs = "Fu and Li's Fs";
	public static final String nameOfStrobeck = "Strobeck test";
	public static final String nameOfFu_GXi = "Fu's G (xi)";
	public static final String nameOfFu_GEta = "Fu's G (eta)";
	public static final String nameOfFu_W = "Fu's W";
	public static final String nameOfH_Test = "H Test";
	public static final String nameOfH_revised_Test = "H Test (revised)";

	/* Probability */
	public static int RIGHT_SIDE_TEST = 0;
	public static int LEFT_SIDE_TEST = 1;

	/** Original data's x value after given Num. of Column in Figure Panel */
	protected double[] xx;

	/** Original data's y value after given Num. of Column in Figure Panel */
	protected double[] yy;

	/** Current num. of column made from original data */
	protected int numOfColumn;

	/**
	 * Every constructed instance is appended here and stays until clearDataList() is called.
	 */
	public static Vector dataList = new Vector(10);

	/* Methods for all classes */
	public NeutralData(String neutralityTestName) {
		this.neutralityTestName = neutralityTestName;
		// Throws NumberFormatException if the "numOfColumn" property is absent or not an integer.
		this.numOfColumn = Integer.parseInt((String) AnalyzeDna.instance
				.getProperties().get("numOfColumn"));
		dataList.add(this);
	}

	public static void clearDataList() {
		dataList.clear();
	}

	/* Following methods can be called by e.g.
	 * 
	 * NeutralData.choosenTajima()
	 * NeutralData.getName_Tajima()
	 */
	public static boolean choosenTajima() { return selectedTajima; }
	public static boolean choosenFu_and_Li_D() { return selectedFu_and_Li_D; }
	public static boolean choosenFu_Fs() { return selectedFu_Fs; }
	public static boolean choosenFu_and_Li_Ds() { return selectedFu_and_Li_Ds; }
	public static boolean choosenFu_and_Li_F() { return selectedFu_and_Li_F; }
	public static boolean choosenFu_and_Li_Fs() { return selectedFu_and_Li_Fs; }
	public static boolean choosenH_Test() { return selectedH_Test; }
	public static boolean choosenH_revised_Test() { return selectedH_revised_Test; }

	public static String getName_Tajima() { return nameOfTajima; }
	public static String getName_Fu_and_Li_D() { return nameOfFu_and_Li_D; }
	public static String getName_Fu_Fs() { return nameOfFu_Fs; }
	public static String getName_Fu_and_Li_Ds() { return nameOfFu_and_Li_Ds; }
	public static String getName_Fu_and_Li_F() { return nameOfFu_and_Li_F; }
	public static String getName_Fu_and_Li_Fs() { return nameOfFu_and_Li_Fs; }
	public static String getName_Strobeck() { return nameOfStrobeck; }
	public static String getName_Fu_GXi() { return nameOfFu_GXi; }
	public static String getName_Fu_GEta() { return nameOfFu_GEta; }
	public static String getName_Fu_W() { return nameOfFu_W; }
	public static String getName_H_Test() { return nameOfH_Test; }
	public static String getName_H_revised_Test() { return nameOfH_revised_Test; }

	/* Getters */

	public static String getSegSitePatternStr() {
		return segregatingPatternStr;
	}
	public static int[] getSegSitePattern() {
		return segregatingPattern;
	}
	/**
	 * Sum of all pattern entries. For "1, 1; 2, 2; 3, 0; 4, 6" with sample size 5 the array is {1,
	 * 2, 0, 6}, so k = 9. Throws NullPointerException before any pattern has been set.
	 */
	public static int getK() {
		int k = 0;
		for (int i = 0; i < segregatingPattern.length; i++) {
			k += segregatingPattern[i];
		}
		return k;
	}
	public static int getSampleSize() {
		return sampleSize;
	}
	public static double getPi() {
		return pi;
	}
	public static int getNumOfSimulatedTimes() {
		return numOfSimulatedTimes;
	}
	public static int getNumOfHaplotype() {
		return numOfHaplotype;
	}

	/* Setters */
	public static void setSegSitePattern(String segregatingPatternStr, int sampleSize)
	throws IllegalArgumentException {
		// The pattern is parsed first, so if parsing fails neither static field changes.
		NeutralData.segregatingPattern = mutSizes(segregatingPatternStr, sampleSize);
		NeutralData.segregatingPatternStr = segregatingPatternStr;
	}
	public static void setSampleSize(int sampleSize)
	throws IllegalArgumentException {

		if (sampleSize < 0) throw new IllegalArgumentException();
		NeutralData.sampleSize = sampleSize;
	}
	public static void setPi(double pi)
	throws IllegalArgumentException {

		if (pi < 0) throw new IllegalArgumentException();
		NeutralData.pi = pi;
	}
	public static void setNumOfSimulatedTimes(int numOfSimulatedTimes)
	throws IllegalArgumentException {

		if (numOfSimulatedTimes < 0) throw new IllegalArgumentException();
		NeutralData.numOfSimulatedTimes = numOfSimulatedTimes;
	}
	public static void setNumOfHaplotype(int numOfHaplotype)
	throws IllegalArgumentException {

		if (numOfHaplotype < 0) throw new IllegalArgumentException();
		NeutralData.numOfHaplotype = numOfHaplotype;

	}

	public String getName() {
		return neutralityTestName;
	}
	/** probability of obtained statistics on random distribution to left tail.
	 * It is used when neutrality test is right side test
	 * e.g. if proportion = 0.95 and it returns 3.56 for Fu's Fs,
	 * the Fu's fs = 3.56 is below at the point an empirical probability is
	 * 95 %
	 */
	public double getLeftTail(double proportion) {
		// These locals shadow the fields and read the series stored by update(), i.e. the rebinned
		// columns, not the raw arrays.
		double[] xx = (double[]) data.get(0);
		double[] yy = (double[]) data.get(1);

		double dataSum = 0.0;
		for (int i = 0; i < yy.length; i++) {
			dataSum += yy[i];
		}

		double result = 0;
		double sum = 0;
		// Returns the x of the first column whose cumulative share of the total is strictly above
		// proportion. With y = {1, 2, 3, 4} and proportion 0.5 the shares are 0.1, 0.3, 0.6, so
		// the third x is returned. Returns 0 if no column passes, e.g. for proportion >= 1 or an
		// all-zero y.
		for (int i = 0; i < xx.length; i++) {
			sum += yy[i];
			if (sum/dataSum > proportion) {
				result = xx[i];
				break;
			}
		}
		return result;
	}
	/** returns column number which is included in proportion. 
	 * It is used when neutrality test is right side test.
	 */
	public int getLeftTailColCount(double proportion) {
		int result = 0;
		double leftTail = getLeftTail(proportion);
		double[] xx = (double[]) data.get(0);

		// Index of the first column lying above the tail value, minus one, floored at 0. With x =
		// {-1, 0, 1, 2} and a tail of 1 this gives 2. It also gives 0 if no column lies above the
		// tail.
		for (int i = 0; i < xx.length; i++) {
			if (xx[i] > leftTail) {
				result = i;
				break;
			}
		}
		if (--result < 0) result = 0;
		return result;
	}
	/** probability of obtained statistics on random distribution to right tail.
	 * It is used when neutrality test is left side test
	 * e.g. if proportion = 0.95 and it returns -3.56 for Fu's Fs,
	 * the Fu's fs = -3.56 is below at the point an empirical probability is
	 * 5 % (i.e. 1.0 - 0.95).
	 * Setting 'proportion' to 1.0 gives you the minimum value in
	 * simulated population.
	 */
	public double getRightTail(double proportion) {
		return getLeftTail(1.0 - proportion);
	}
	/** returns column number which is included in proportion. 
	 * It is used when neutrality test is left side test.
	 */
	public int getRightTailColCount(double proportion) {
		int result = 0;
		double rightTail = getRightTail(proportion);
		double[] xx = (double[]) data.get(0);

		// Counts the columns at or above the tail value, and never returns less than 1.
		for (int i = 0; i < xx.length; i++) {
			if (xx[i] >= rightTail) {
				result++;
			}
		}
		if (result == 0) {
			result = 1;
		}
		return result;
	}


	/** Returns observed statistic value of a data set.
	 *  This method must be called after probability for the data set is obtained.
	 */
	public double getObsVal() {
		return observed;
	}
	/** Save observed statistic value for a data set.
	 *  This method called after probability for the data set is obtained.
	 */
	public void setObsVal(double obsVal) {
		this.observed = obsVal;
	}
	public static void setSelectedFu_and_Li_D(boolean selectedFu_and_Li_D) {
		NeutralData.selectedFu_and_Li_D = selectedFu_and_Li_D;
	}
	public static void setSelectedFu_and_Li_Ds(boolean selectedFu_and_Li_Ds) {
		NeutralData.selectedFu_and_Li_Ds = selectedFu_and_Li_Ds;
	}
	public static void setSelectedFu_and_Li_F(boolean selectedFu_and_Li_F) {
		NeutralData.selectedFu_and_Li_F = selectedFu_and_Li_F;
	}
	public static void setSelectedFu_and_Li_Fs(boolean selectedFu_and_Li_Fs) {
		NeutralData.selectedFu_and_Li_Fs = selectedFu_and_Li_Fs;
	}
	public static void setSelectedFu_Fs(boolean selectedFu_Fs) {
		NeutralData.selectedFu_Fs = selectedFu_Fs;
	}
	public static void setSelectedFu_GEta(boolean selectedFuGEta) {
		NeutralData.selectedFuGEta = selectedFuGEta;
	}
	public static void setSelectedFu_GXi(boolean selectedFuGXi) {
		NeutralData.selectedFuGXi = selectedFuGXi;
	}
	public static void setSelectedFu_W(boolean selectedFuW) {
		NeutralData.selectedFuW = selectedFuW;
	}
	public static void setSelectedStrobeck(boolean selectedStrobeck) {
		NeutralData.selectedStrobeck = selectedStrobeck;
	}
	public static void setSelectedTajima(boolean selectedTajima) {
		NeutralData.selectedTajima = selectedTajima;
	}
	public static void setSelectedH_Test(boolean selectedH_Test) {
		NeutralData.selectedH_Test = selectedH_Test;
	}
	public static void setSelectedH_revised_Test(boolean selectedH_revised_Test) {
		NeutralData.selectedH_revised_Test = selectedH_revised_Test;
	}


	/* Methods */

	/**
	 * Converts selection pattern from a
	 * comma-separated-values string (e.g.
	 * 1, 1; 2, 2; 3, 0; 4, 6) into an int
	 * array where each value in each place
	 * indicates the length between the
	 * segragating sites.
	 */
	public static int[] mutSizes(String ts, int samplesize) 
	throws IllegalArgumentException {
		try {
			// Commas and semicolons become spaces, so the tokens alternate between a 1-based site
			// index and its value.
			ts = ts.replace(',',' ');
			ts = ts.replace(';',' ');
			// Valid indexes run from 1 to samplesize - 1. Indexes that are not listed stay 0, and
			// a repeated index keeps its last value.
			int[] mut = new int[samplesize - 1];

			StringTokenizer st = new StringTokenizer(ts);
			while (st.hasMoreTokens()) {
				int index = Integer.parseInt(st.nextToken()) - 1;
				int value = Integer.parseInt(st.nextToken());
				mut[index] = value;
			}
			return mut;
		} catch (Exception e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Recounts on each call and also overwrites the static selectedCount.
	 */
	public static int getNumOfTests() {
		selectedCount = 0;
		if (selectedTajima) selectedCount++;
		if (selectedFu_and_Li_D) selectedCount++;
		if (selectedFu_Fs) selectedCount++;
		if (selectedFu_and_Li_Ds) selectedCount++;
		if (selectedFu_and_Li_F) selectedCount++;
		if (selectedFu_and_Li_Fs) selectedCount++;
		if (selectedStrobeck) selectedCount++;
		if (selectedFuGXi) selectedCount++;
		if (selectedFuGEta) selectedCount++;
		if (selectedFuW) selectedCount++;
		if (selectedH_Test) selectedCount++;
		if (selectedH_revised_Test) selectedCount++;
		return selectedCount;
	}

	public static String[] getNameOfSelectedTests() {
		// The array is sized by getNumOfTests(), so the flags checked here must stay the same as
		// the flags counted there. Names come out in this fixed order.
		String[] list = new String[NeutralData.getNumOfTests()];
		int index = 0;
		if (selectedTajima) list[index++] = NeutralData.getName_Tajima();
		if (selectedFu_and_Li_D) list[index++] = NeutralData.getName_Fu_and_Li_D();
		if (selectedFu_Fs) list[index++] = NeutralData.getName_Fu_Fs();
		if (selectedFu_and_Li_Ds) list[index++] = NeutralData.getName_Fu_and_Li_Ds();
		if (selectedFu_and_Li_F) list[index++] = NeutralData.getName_Fu_and_Li_F();
		if (selectedFu_and_Li_Fs) list[index++] = NeutralData.getName_Fu_and_Li_Fs();
		if (selectedStrobeck) list[index++] = NeutralData.getName_Strobeck();
		if (selectedFuGXi) list[index++] = NeutralData.getName_Fu_GXi();
		if (selectedFuGEta) list[index++] = NeutralData.getName_Fu_GEta();
		if (selectedFuW) list[index++] = NeutralData.getName_Fu_W();
		if (selectedH_Test) list[index++] = NeutralData.getName_H_Test();
		if (selectedH_revised_Test) list[index++] = NeutralData.getName_H_revised_Test();
		return list;
	}

	public static void setTypeOfTest(int type) {
		// Any other value is ignored, and typeOfTest keeps its previous value (initially -1).
		if (type == LEFT_SIDE_TEST || type == RIGHT_SIDE_TEST) {
			typeOfTest = type;
		}
	}
	public int getNumOfColumn() {
		return numOfColumn;
	}
	public double[] getXX() { return xx; } 
	public double[] getYY() { return yy; } 
	/**
	 * Changing either the column count or the data rebuilds the plotted series at once.
	 */
	public void setNumOfColumn(int numOfColumn) {
		this.numOfColumn = numOfColumn;
		this.update();
	}
	public void setXX_YY(double[] xx, double[] yy) {
		this.xx = xx;
		this.yy = yy;
		this.update();
	}

	/** Build a new frequency for xx and yy.
	*/
	protected double[][] getNewFreq(double[] xx, double[] yy, int numOfColumn)
	throws IllegalArgumentException {

		if (numOfColumn < 1) throw new IllegalArgumentException();
		if (xx.length != yy.length)	throw new IllegalArgumentException();

		double[][] result = new double[2][];
		// Rebins into equal-width columns between xx[0] and the last x, which assumes xx is
		// ascending. Each column's x is its midpoint and its y is the sum of the y values in
		// [left, right); the last column also takes the maximum.
		if (xx.length > numOfColumn) { /* must make hist into new frequency */
			int samples = xx.length / numOfColumn;
			if (samples < 1) samples = 1;

			// For example, 105 points into 50 columns gives 51 columns, each of width (max - min)
			// / 51.
			if (xx.length % numOfColumn != 0) ++numOfColumn; /* some data goes the last column */
			result[0] = new double[numOfColumn];
			result[1] = new double[numOfColumn];

			double min = xx[0];
			double max = xx[xx.length - 1];
			double range = max - min;
			double width = range / numOfColumn;
			for (int i = 0; i < numOfColumn; i++) {
				double left = min + i * width;
				double right = left + width;
				result[0][i] = (right + left) / 2.0;

				for (int j = 0; j < xx.length; j++) {
					if (xx[j] >= left && (xx[j] < right || i == numOfColumn - 1)) {
						result[1][i] += yy[j];
					}
					if (xx[j] > max) {
						System.out.println("xx[" + j + "] > max " + xx[j] + " " + max);
					}
				}
			}
		} else { /* keeps old frequencies */
			// With no more points than columns, the input arrays themselves are returned, not
			// copies.
			result[0] = xx;
			result[1] = yy;
		}
		return result;
	}

	public void update() {
		// Nothing is plotted until both arrays are set. On any exception the previously stored
		// series is kept.
		if (xx != null && yy != null) {
			try {
				double[][] xxyy = getNewFreq(xx, yy, numOfColumn);
				double[] xx = xxyy[0];
				double[] yy = xxyy[1];

				// The first call adds the series; later calls replace series 0.
				if (isEmpty()) {
					add(xx, yy);
				} else {
					set(0, xx, yy);
				}
			} catch (Exception e) {

			}
		}
	}

}
