import coalescent.analysis.AbstractSummaryStatistic;
import coalescent.analysis.Fu_Fs;
import coalescent.analysis.Fu_and_Li_D;
import coalescent.analysis.Fu_and_Li_Ds;
import coalescent.analysis.Fu_and_Li_F;
import coalescent.analysis.Fu_and_Li_Fs;
import coalescent.analysis.Hprime;
import coalescent.analysis.SummaryStatisticDistribution;
import coalescent.analysis.Tajima_T;
import coalescent.analysis.Watterson;
import coalescent.parameter.SampleSize;
import coalescent.parameter.Theta;

/**
 *For the DNA data set which will do neutral tests,therefore give the common data of
 *all the information,and the tests that will to do.
 */
public class NeutralTests{

	/**
	 *To inform the figPanel of the test finishing and the data produced
	 */
	protected NeutralResultFigPanel figPanel;

	/**
	 *To inform the textPanel of the information of test
	 */
	protected NeutralResultTextPanel textPanel;

	/**
	 *The data computed from experience data 
	 */
	public double obsWa,pi,obsEw;

	/**
	 *The data produced from Simulating data 
	 */
	public double meanWa,meanTa,meanEw;

	/**
	 *The number of simulated replicates
	 */
	protected int cycleTimes;

	/**
	 *The number of the sequences in this data,that is,just the sample size
	 */
	protected int numSeq;		

	/**
	 *The frequncy of segregating sites and excluding fixed sites
	 */
	protected int [] freq;

	/**
	 * Number of distinct haplotypes, passed to Fu's Fs as its observed input.
	 */
	protected int nalleles;
	/**
	 *Shared cycle counter read and written through getCycleTimes and setCycleTimes
	 */
	public static int cycle = 0;

	/**
	 *The test will do
	 */
	protected Tajima_T ta_Test = null;
	protected Fu_Fs fu_Fs_Test = null;
	protected Fu_and_Li_D fu_and_Li_D_Test = null;
	protected Fu_and_Li_Ds fu_and_Li_Ds_Test = null;
	protected Fu_and_Li_F fu_and_Li_F_Test = null;
	protected Fu_and_Li_Fs fu_and_Li_Fs_Test = null;
	protected H_Test h_Test = null;
	protected Hprime h_revised_Test = null;
	
	/**
	 * the constructor of the class NeutralTests
	 * 
	 * @param figPanel
	 * 		The data produced after test will be transmitted to this Panel
	 * @param neutralityTestsText
	 * 		Some textual information after test will be transmitted to this Panel
	 */
	public NeutralTests(NeutralResultFigPanel figPanel, NeutralResultTextPanel neutralityTestsText)
	{
		this.figPanel = figPanel;
		this.textPanel = neutralityTestsText;
		// These values are copied when the object is built; later changes in NeutralData do not
		// reach them.
		cycleTimes = NeutralData.getNumOfSimulatedTimes();
		numSeq = NeutralData.getSampleSize();
		freq = NeutralData.getSegSitePattern();
		nalleles = NeutralData.getNumOfHaplotype();
	}
	
	/**
	 * cycle is static, so every instance reads and writes the same counter.
	 */
	public static int getCycleTimes()
	{
		return cycle;
	}
	
	public static void setCycleTimes(int cycle)
	{
		NeutralTests.cycle = cycle;
	}
	

	/**
	 * To return a test which is specified by the parameter
	 * @param i
	 * The parameter which denotes a test
	 * @return
	 * a test 
	 */
	public AbstractSummaryStatistic getTest(int i) throws IndexOutOfBoundsException
	{
		// Position i counts only the tests that are not null, in the field order Tajima, Fs, D,
		// D*, F, F*, H, H'. This is not the order begin() creates them in. For example, if only
		// Tajima and H were chosen, getTest(0) returns Tajima and getTest(1) returns H.
		int index = -1;

		if(ta_Test != null) index++;
		if(index == i) return ta_Test;

		if(fu_Fs_Test != null) index++;
		if(index == i) return fu_Fs_Test;

		if(fu_and_Li_D_Test != null) index++;
		if(index == i) return fu_and_Li_D_Test;
		
		if(fu_and_Li_Ds_Test != null) index++;
		if(index == i) return fu_and_Li_Ds_Test;
		
		if(fu_and_Li_F_Test != null) index++;
		if(index == i) return fu_and_Li_F_Test;

		if(fu_and_Li_Fs_Test != null) index++;
		if(index == i) return fu_and_Li_Fs_Test;
		
		if(h_Test != null) index++;
		if(index == i) return h_Test;
		
		if(h_revised_Test != null) index++;
		if(index == i) return h_revised_Test;

		// Reached when i is not less than the number of chosen tests. Before begin() runs every
		// test is null, so any i of zero or more ends here.
		throw new IndexOutOfBoundsException();
	}

	public void begin()
	{
		// Theta for the simulation is the Watterson estimate from the observed segregating-site
		// pattern, so the simulated samples match the observed diversity. It must be computed
		// before the Theta parameter is built.
		obsWa = Watterson.estimate(freq);
		// k and pi are only used for the observed Tajima value.
		int k = NeutralData.getK();
		pi = NeutralData.getPi();
		// The haplotype count is read again here, so Fs uses the value at begin time. The sample
		// size, pattern and replicate count still come from construction.
		nalleles = NeutralData.getNumOfHaplotype();
		
		QualifiedSimpleCoalescent coalescent = new QualifiedSimpleCoalescent();
		
		SampleSize size = new SampleSize(numSeq);
		Theta theta = new Theta(obsWa);

		coalescent.setParameter(size);
		coalescent.setParameter(theta);

		// The step counter is registered before any distribution, so it hears each replicate
		// first.
		coalescent.addResultListener(new NeutralTestStepCount(figPanel));

		if(NeutralData.choosenTajima()){
			String name = NeutralData.getName_Tajima();
			ta_Test = new Tajima_T();
			ta_Test.setSampleSize(numSeq);
			// Each distribution must be a listener before the thread starts, or it misses
			// replicates. The observed value comes from the real data and is stored on the figure
			// of the same name.
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(ta_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(ta_Test.getValue(k, pi));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenFu_and_Li_D()){
			String name = NeutralData.getName_Fu_and_Li_D();
			fu_and_Li_D_Test = new Fu_and_Li_D();
			fu_and_Li_D_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(fu_and_Li_D_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(fu_and_Li_D_Test.getValue(freq, obsWa));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenFu_Fs()){
			String name = NeutralData.getName_Fu_Fs();
			fu_Fs_Test = new Fu_Fs();
			fu_Fs_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(fu_Fs_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(fu_Fs_Test.getValue(freq,nalleles));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenFu_and_Li_Ds()){
			String name = NeutralData.getName_Fu_and_Li_Ds();
			fu_and_Li_Ds_Test = new Fu_and_Li_Ds();
			fu_and_Li_Ds_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(fu_and_Li_Ds_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(fu_and_Li_Ds_Test.getValue(freq,obsWa));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenFu_and_Li_F()){
			String name = NeutralData.getName_Fu_and_Li_F();
			fu_and_Li_F_Test = new Fu_and_Li_F();
			fu_and_Li_F_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(fu_and_Li_F_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(fu_and_Li_F_Test.getValue(freq, obsWa));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenFu_and_Li_Fs()){
			String name = NeutralData.getName_Fu_and_Li_Fs();
			fu_and_Li_Fs_Test = new Fu_and_Li_Fs();
			fu_and_Li_Fs_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(fu_and_Li_Fs_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(fu_and_Li_Fs_Test.getValue(freq,obsWa));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenH_Test()){
			String name = NeutralData.getName_H_Test();
			h_Test = new H_Test();
			h_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(h_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(h_Test.getValue(freq));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}	
		if(NeutralData.choosenH_revised_Test()){
			String name = NeutralData.getName_H_revised_Test();
			h_revised_Test = new Hprime();
			h_revised_Test.setSampleSize(numSeq);
			SummaryStatisticDistribution distribution = new SummaryStatisticDistribution(h_revised_Test);
			coalescent.addResultListener(distribution);
			((NeutralData)figPanel.getFig(name).getData()).setObsVal(h_revised_Test.getValue(freq));
			distribution.addPropertyChangeListener(new MonitoringTestOfNeutrality(name, figPanel.getFig(name)));
		}
		
		// The replicate count and the progress maximum both use cycleTimes, so the bar is full
		// after the last replicate.
		coalescent.setReplicate(cycleTimes);
		AnalyzeDna.instance.getProgressBar().setMaximum(cycleTimes);

		NeutralityTestsThread thread= new NeutralityTestsThread(coalescent);
		// Lowest priority so the user interface stays responsive during the simulation.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start(); // to do some test
		// The thread is handed to the main frame so its suspend and stop controls can reach it.
		AnalyzeDna.instance.setCurrentThread(thread);
	}
	
}
