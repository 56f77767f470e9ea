/*
 * Runs an HKA neutrality test on a background thread. run first calls isDataReady to require at
 * least two selected loci and populations, and one sample size per population across loci. For
 * every pair of populations it then makes three passes over the loci, using K values from Data,
 * mean divergences from calculateD and the harmonic sums an and bn to derive f, t, per-locus theta
 * and a chi-square statistic. The report builds up in result and goes to PanelHKA once, while the
 * shared progress bar moves one step per locus in each pass. setSuspend and setStop change flags
 * while holding this object's lock and call notify.
 */
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JProgressBar;

/**
 * Neutrality test of HKA
 */
public class NeutralTestOfHKA extends Thread implements QualifiedThread
{
    protected Data data;
    protected PanelHKA panelHKA;
    protected String speciesSeparator;
    /**
     * result holds the whole report text and is passed to the panel only at the end of run or
     * after validation fails; nl is read once from AnalyzeDna.newLine in the constructor.
     */
    protected String result, nl;
    /**
     * Flipped by setSuspend and read by isSuspend.
     */
    protected boolean threadSuspended = false;
    protected boolean stop = false;

    public NeutralTestOfHKA(Data data, PanelHKA panelHKA)
    {
        this.data = data;
        this.panelHKA = panelHKA;
        this.nl = AnalyzeDna.newLine;
        // Separator line placed between consecutive population-pair blocks of the report.
        speciesSeparator = new StringBuffer().append(" * * * * * * * * * * * * * * * * * * *").append(this.nl).toString();
    }

    /**
     * Harmonic sum 1 + 1/2 + ... + 1/(n-1): n = 4 gives 1 + 0.5 + 0.333 = 1.833, and for n <= 1
     * the loop never runs and 0.0 is returned.
     */
    protected double an(int n)
    {
        double a = 0.0;
        for (int i = 1; i < n; i++)
            a += 1.0 / i;
        return a;
    }

    /**
     * Sum of inverse squares up to n-1, e.g. n = 3 gives 1 + 0.25 = 1.25; used with an in the
     * variance terms of the chi-square sum.
     */
    protected double bn(int n)
    {
        double b = 0.0;
        for (int i = 1; i < n; i++)
            b += 1.0 / Math.pow(i, 2.0);
        return b;

    }

    /**
     * Mean number of differing sites between the two populations' selected sequences at one locus,
     * weighting each haplotype pair by the product of their counts; two haplotypes with counts 2
     * and 3 that differ at 4 valid sites add 4 * 6 = 24 to d and 6 to sum.
     */
    protected double calculateD(String locus, String nameOfPopulation1, String nameOfPopulation2)
    {
        //get sequence of two populations
        List haplotypes1 = new ArrayList(data.getSize());
        List haplotypes2 = new ArrayList(data.getSize());
        // Because of the else-if, a row goes into at most one list, and rows of other populations
        // or loci are ignored.
        for (int i = 0; i < data.getSize(); i++)
        {
            if (data.isSelected(i) && data.getNameOfLocus(i).equals(locus))
            {
                if (data.getNameOfPopulation(i).equals(nameOfPopulation1))
                {
                    haplotypes1.add(data.getSequence(i));
                }
                else if (data.getNameOfPopulation(i).equals(nameOfPopulation2))
                {
                    haplotypes2.add(data.getSequence(i));
                }
            }
        }
        // get D
        double d = 0;
        int sum = 0;
        // Every haplotype sequence must be at least this long, since charAt is called for each
        // position below it.
        int length = data.getSeqLength(locus);
        int[] delIntKey;

        // When indels count as one nucleotide no position is excluded; otherwise the positions
        // from getDelInt are skipped in the comparison.
        if (data.getDelIntOption() == Data.DEL_INT_AS_ONE_NUCLEOTIDE)
        {
            delIntKey = new int[0];
        }
        else
        {
            delIntKey = data.getDelInt(locus);
        }
        for (int i = 0; i < haplotypes1.size(); i++)
        {
            Haplotype hap1 = (Haplotype) haplotypes1.get(i);
            String sequence1 = hap1.getSeq();
            for (int j = 0; j < haplotypes2.size(); j++)
            {
                int n = 0;
                Haplotype hap2 = (Haplotype) haplotypes2.get(j);
                String sequence2 = hap2.getSeq();
                int count = hap1.getCount() * hap2.getCount();

                for (int k = 0; k < length; k++)
                {
                    boolean isValidPosition = true;
                    // Linear scan of the excluded positions for every site, so the cost grows with
                    // length times the number of excluded positions.
                    for (int m = 0; m < delIntKey.length; m++)
                    {
                        if (delIntKey[m] == k)
                        {
                            isValidPosition = false;
                            break;
                        }
                    }
                    if (!isValidPosition)
                    {
                        continue; // neglect insertions/deletions if any
                    }
                    if (sequence1.charAt(k) != sequence2.charAt(k))
                    {
                        n++;
                    }
                }
                d += (double) (n * count);
                sum += count;
            }
        }
        // If either population has no selected rows at this locus, sum stays 0 and the result is
        // 0.0 / 0, that is NaN.
        return d / sum;
    }

    public void run()
    {
        // Empty data ends the thread silently, before any report or status event.
        if (data.isEmpty())
        {
            return;
        }

        // Failed validation replaces the report with an explanation and returns before any status
        // event is fired.
        if (!isDataReady())
        {
            result = new StringBuffer().append("Please check your data again! The HKA test can NOT be finished because of one of the following reasons:").append(this.nl).toString();
            result = new StringBuffer().append(result).append("  1) At least two loci are wanted by HKA test.").append(this.nl).toString();
            result = new StringBuffer().append(result).append("  2) At least two species or long-term divided populations are wanted.").append(this.nl).toString();
            result = new StringBuffer().append(result).append("  3) The samples from a population or species are of the same size for all loci. ").toString();
            result = new StringBuffer().append(result).append("The restriction, though simplifying compution, is not necessary. We hope we can ").toString();
            result = new StringBuffer().append(result).append("give up the restriction in the coming version.").append(this.nl).toString();
            panelHKA.setDoc(result);
            return;
        }

        // Status code 0 is fired before the computation and code 3 after the report reaches the
        // panel.
        this.fireStatusChanged(new ThreadStatusChangedEvent(this, 0));
        result = new StringBuffer().append(AnalyzeDna.getCurrentTime()).append(this.nl).append(this.nl).toString();
        String[] nameOfLoci = data.getNameOfLoci();
        String[] nameOfPopulations = data.getNameOfPopulations();

        // open the JProgressBar when starting the test
        JProgressBar progressBar = AnalyzeDna.instance.getProgressBar();
        // One progress step per locus in each of the three passes per pair: 3 populations and 2
        // loci give 3 pairs * 3 * 2 = 18 steps.
        int maximum = (nameOfPopulations.length * (nameOfPopulations.length - 1) / 2) * 3 * nameOfLoci.length;
        progressBar.setMaximum(maximum);

        // calculate pairwise comparison of populations
        String formatStr = "#.";
        // The decimal property sets the number of fraction digits, so 3 builds the pattern
        // "#.000"; a missing or non-numeric value makes parseInt throw.
        int decimalNum = Integer.parseInt((String) AnalyzeDna.instance.getProperties().get("decimal"));
        for (int k = 0; k < decimalNum; k++)
        {
            formatStr = new StringBuffer().append(formatStr).append("0").toString();
        }
        DecimalFormat df = new DecimalFormat(formatStr);
        // Pairs are visited as (0,1), (0,2), ..., (1,2), so each unordered pair appears once.
        for (int i = 0; i < nameOfPopulations.length - 1; i++)
        {
            String pop1 = nameOfPopulations[i];
            int sampleSize1 = data.getSampleSize(nameOfLoci[0], pop1); // Note the precondition that all loci have the same sample size for each population.
            for (int j = i + 1; j < nameOfPopulations.length; j++)
            {
                // Only the first pair, (0,1), has j equal to 1, so the separator precedes every
                // block after the first.
                if (j > 1)
                {
                    result = new StringBuffer().append(result).append(speciesSeparator).toString();
                }
                String pop2 = nameOfPopulations[j];
                int sampleSize2 = data.getSampleSize(nameOfLoci[0], pop2); // Note the precondition that all loci have the same sample size for each population.

                // Note the precondition that all loci have equal sample size n and m for two populations respectively
                // and equal population size of the two populations respectively.
                // The assumption makes the computing rapider. If not in such situation, we can not use these formula.
                // Therefore, if this condition is not met, we can not finish the test. Analysis of n : m should be done.
                int sumK1 = 0;
                int sumK2 = 0;
                double sumD = 0;
                // First pass: totals of K for each population and of the mean divergence over all
                // loci, which f and t need.
                for (int k = 0; k < nameOfLoci.length; k++)
                {
                    progressBar.setValue(progressBar.getValue() + 1);
                    sumK1 += data.getK(nameOfLoci[k], pop1);
                    sumK2 += data.getK(nameOfLoci[k], pop2);
                    double dij = calculateD(nameOfLoci[k], pop1, pop2);
                    sumD += dij;
                }
                // Ratio of the two K totals, each scaled by the other population's harmonic sum:
                // with an(n1) = 1.5, an(n2) = 2, sumK1 = 10 and sumK2 = 16, f = 1.5 * 16 / (2 *
                // 10) = 1.2.
                double f = an(sampleSize1) * sumK2 / (an(sampleSize2) * sumK1);
                // Scaled total divergence minus the ancestral share (1 + f) / 2; continuing the
                // example with sumD = 20, t = 1.5 * 20 / 10 - 1.1 = 1.9.
                double t = (an(sampleSize1) * sumD / sumK1) - (1 + f) / 2;
                double[] theta = new double[nameOfLoci.length];
                int[] kPopulation1 = new int[nameOfLoci.length];
                int[] kPopulation2 = new int[nameOfLoci.length];
                double[] dij = new double[nameOfLoci.length];
                // Second pass recomputes K and calculateD per locus and keeps them for the
                // chi-square pass; each theta is the locus total over the summed multipliers, here
                // 1.9 + 1.1 + 1.5 + 2 * 1.2 = 6.9.
                for (int k = 0; k < nameOfLoci.length; k++)
                {
                    progressBar.setValue(progressBar.getValue() + 1);
                    int kValuePopulation1 = data.getK(nameOfLoci[k], pop1);
                    int kValuePopulation2 = data.getK(nameOfLoci[k], pop2);
                    double dijValue = calculateD(nameOfLoci[k], pop1, pop2);
                    theta[k] = (kValuePopulation1 + kValuePopulation2 + dijValue)
                            / (t + (1 + f) / 2 + an(sampleSize1) + an(sampleSize2) * f);
                    kPopulation1[k] = kValuePopulation1;
                    kPopulation2[k] = kValuePopulation2;
                    dij[k] = dijValue;
                }
                // Third pass adds, per locus, three (observed - expected)^2 / variance terms:
                // population 1's K against an(n1)*theta, population 2's K against an(n2)*f*theta,
                // and the divergence against (t + (1 + f) / 2)*theta.
                double X2 = 0;
                for (int k = 0; k < nameOfLoci.length; k++)
                {
                    progressBar.setValue(progressBar.getValue() + 1);
                    X2 += Math.pow(kPopulation1[k] - an(sampleSize1) * theta[k], 2) / (an(sampleSize1) * theta[k] + bn(sampleSize1) * theta[k] * theta[k]);
                    X2 += Math.pow(kPopulation2[k] - an(sampleSize2) * (f * theta[k]), 2) / (an(sampleSize2) * (f * theta[k]) + bn(sampleSize2) * (f * theta[k]) * (f * theta[k]));
                    X2 += Math.pow(dij[k] - (t + (1 + f) / 2) * theta[k], 2) / ((t + (1 + f) / 2) * theta[k] + Math.pow(theta[k] * (1 + f) / 2, 2));
                }

                // With L loci the test has 2L - 2 degrees of freedom, e.g. 4 for three loci.
                int dfValue = 2 * nameOfLoci.length - 2;
                result = new StringBuffer().append(result).append(pop1).append(" - ").append(pop2).append(this.nl).append(this.nl).toString();
                result = new StringBuffer().append(result).append("Degree of freedom: ").append(dfValue).append(this.nl).toString();
                result = new StringBuffer().append(result).append("X-square value = ").append(df.format(X2)).append(this.nl).toString();
                // Rejection is decided at 5% and then at 1% separately, so both verdicts appear in
                // the report.
                if (ChiSquareTable.reject(X2, 0.05, dfValue))
                {
                    result = new StringBuffer().append(result).append("The null hypothesis (neutrality hypothesis) is rejected at 5% significance level.").append(this.nl).toString();
                }
                else
                {
                    result = new StringBuffer().append(result).append("The null hypothesis (neutrality hypothesis) can NOT be rejected at 5% significance level.").append(this.nl).toString();
                }

                if (ChiSquareTable.reject(X2, 0.01, dfValue))
                {
                    result = new StringBuffer().append(result).append("The null hypothesis (neutrality hypothesis) is rejected at 1% significance level.").append(this.nl).toString();
                }
                else
                {
                    result = new StringBuffer().append(result).append("The null hypothesis (neutrality hypothesis) can NOT be rejected at 1% significance level.").append(this.nl).toString();
                }

                // The p-value from ChiSquareTable.getAlpha uses the same decimal pattern as the
                // other numbers.
                result = new StringBuffer().append(result).append("P-value is about ").append(df.format(ChiSquareTable.getAlpha(X2, dfValue))).append(this.nl).append(this.nl).toString();

                result = new StringBuffer().append(result).append("Assume that the effective population sizes of the two species (populations), ").append(pop1).append(" and ").append(pop2).append(", ").toString();
                result = new StringBuffer().append(result).append("are N1 and N2 = fN1 respectively, and the effective population size of their common ancestral population is ").toString();
                result = new StringBuffer().append(result).append("N = (1 + f) N1 / 2. Suppose that the two species (populations) diverged T generations ago. We note ").toString();
                result = new StringBuffer().append(result).append("theta_i = 4 * N1 * ui, and ui is the mutation rate per sequence per generation at locus i. Then").append(this.nl).toString();

                result = new StringBuffer().append(result).append("t = T / 2N1 = ").append(df.format(t)).append(this.nl).toString();
                result = new StringBuffer().append(result).append("f = ").append(df.format(f)).append(this.nl).toString();
                // Population 2's theta is printed as f times population 1's, in line with N2 = fN1
                // in the text above.
                for (int k = 0; k < nameOfLoci.length; k++)
                {
                    result = new StringBuffer().append(result).append("  ").append(pop1).append(": value of theta (theta_i) on the locus of ").append(nameOfLoci[k]).append(" = ").append(df.format(theta[k])).append(this.nl).toString();
                    result = new StringBuffer().append(result).append("  ").append(pop2).append(": value of theta (theta_i) on the locus of ").append(nameOfLoci[k]).append(" = ").append(df.format(f * theta[k])).append(this.nl).toString();
                }


            }
        }
        // The panel receives the report once, after all pairs are done.
        panelHKA.setDoc(result);
        this.fireStatusChanged(new ThreadStatusChangedEvent(this, 3));
    }

    /**
     * 1) at least two loci are wanted by HKA test
     * 2) at least two species or long-term divided populations are wanted
     * 3) only both loci and populations in the selection zones, did they be valid for calculating
     * 4) the same population/species has the same sample size
     */
    private boolean isDataReady()
    {
        if (data.isEmpty())
        {
            return false; // no data in the sequence list
        }

        String[] nameOfLoci = data.getNameOfLoci();
        String[] nameOfPopulations = data.getNameOfPopulations();

        // These counts cover every name in the data, selected or not; the selection is checked
        // separately below.
        if (nameOfPopulations.length < 2)
        {
            return false; // at least two species or long-term divided populations are wanted
        }
        if (nameOfLoci.length < 2)
        {
            return false; // at least two loci are wanted by HKA test
        }

        int size = data.getSize();
        Set selectedPopulations = new HashSet(nameOfPopulations.length);
        Set selectedLoci = new HashSet(nameOfLoci.length);
        // Only selected rows add names, so loci or populations that are never selected do not
        // count toward the minimum of two.
        for (int i = 0; i < size; i++)
        {
            if (data.isSelected(i))
            {
                selectedPopulations.add(data.getNameOfPopulation(i));
                selectedLoci.add(data.getNameOfLocus(i));
            }
        }

        if (selectedPopulations.size() < 2)
        {
            return false; // at least two species or long-term divided populations are wanted
        }
        if (selectedLoci.size() < 2)
        {
            return false; // at least two loci are wanted by HKA test
        }

        //the same population/species has the same sample size
        for (int i = 0; i < nameOfPopulations.length; i++)
        {
            // Sizes are read for every locus name, selected or not, and adjacent values are
            // compared, so any mismatch for a population fails the check.
            String population = nameOfPopulations[i];
            int[] sampleSizes = new int[nameOfLoci.length];
            for (int j = 0; j < nameOfLoci.length; j++)
            {
                String locus = nameOfLoci[j];
                sampleSizes[j] = data.getSampleSize(locus, population);
            }

            boolean isSameSize = true;
            for (int j = 0; j < sampleSizes.length - 1; j++)
            {
                if (sampleSizes[j] != sampleSizes[j + 1])
                {
                    isSameSize = false;
                    break;
                }
            }
            if (!isSameSize)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Forwards each status event to the shared AnalyzeDna instance.
     */
    public void fireStatusChanged(ThreadStatusChangedEvent e)
    {
        AnalyzeDna.instance.threadStatusChanged(e);
    }

    public boolean isSuspend()
    {
        return threadSuspended;
    }


    /**
     * Each call flips the flag and calls notify only when resuming; status code 1 follows a
     * suspend and code 2 a resume.
     */
    public synchronized void setSuspend()
    {
        threadSuspended = !threadSuspended;
        if (!threadSuspended)
        {
            notify();  //wake up the specific thread.
        }

        if (this.isSuspend())
        {
            this.fireStatusChanged(new ThreadStatusChangedEvent(this, 1));
        }
        else
        {
            this.fireStatusChanged(new ThreadStatusChangedEvent(this, 2));
        }
    }

    /**
     * Sets the stop flag and wakes one thread waiting on this object's monitor, if any.
     */
    public synchronized void setStop()
    {
        stop = true;
        notify(); //wake up the specific thread first.
    }
}
