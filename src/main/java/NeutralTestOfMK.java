import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * NeutralTestOfMK can do neutrality testing for sequencies using
 * McDonald and Kreitman test.
 * Only exon sequences can be tested by this test.
 */
public class NeutralTestOfMK extends NeutralTestForProtein {

    //////////////// FIELD VARIABLES ////////////////
    /** The original data */
    protected Data data;

    /** The panel displaying the output */
    protected PanelMK panelMK;

    /** Separaters between two loci and between two population pairs. */
    protected String locusSeparator, populationSeparator;

    /** A message about insertion and deletion. */
    protected String warningMsg;

    /** The result. This variable is updated as the testing proceeds. */
    protected String result;

    /** Used as a new line */
    protected String nl;

    /**
     * Any codon containing this gap character, in any sequence of either population, is left out
     * of the counts for that population pair.
     */
    protected String insDel = "-"; // insertion and deletion

    /////////////// PROGRESS BAR ///////////////
    protected JProgressBar progressBar; // progressBar


    //////////////// CONSTRUCTOR ////////////////
    public NeutralTestOfMK(Data data, PanelMK panelMK) {
        // The progress bar is read once here, so every run of this object advances the same bar.
        this.data = data;
        this.panelMK = panelMK;

        // Both separators end with the platform newline, so the output has one blank line after
        // each separator.
        nl = AnalyzeDna.newLine;
        locusSeparator = "* * * * * * * * * * * * * * * * * * * *"+nl;
        populationSeparator = "- - - - - - - - - - - - - - - - - - - -"+nl;
        
        progressBar = AnalyzeDna.instance.getProgressBar();
    }

    /**
     * Counts the number of tri-nucleotide (expected number of steps of raising
     * up the progressBar). A tri-nucleotide is a strong unit. It contains
     * three nucleotides.
     */
    protected int countStep() {
        // (1) Count the number of populations of each locus
        String[] nameOfLoci = data.getNameOfLoci();
        // Only selected sequences count, matching testForOneLocus, so the step total agrees with
        // the steps the test really takes.
        int[] populationCountOfEachLocus = new int[nameOfLoci.length];
        for (int i=0; i<nameOfLoci.length; i++) {
            String currentLocus = nameOfLoci[i];
            Set<String> populationSet = new HashSet<String>(10);
            for (int j=0; j<data.getSize(); j++) {
                if (!data.isSelected(j)) continue;
                if (data.getNameOfLocus(j).equals(currentLocus)) {
                    String currentPopulation = data.getNameOfPopulation(j);
                    populationSet.add(currentPopulation);
                }
            }
            populationCountOfEachLocus[i] = populationSet.size();
        }

        // (2) Get the sequence length of each locus.
        int[] sequenceLengthOfEachLocus = new int[nameOfLoci.length];
        for (int i=0; i<nameOfLoci.length; i++) {
            String currentLocus = nameOfLoci[i];
            sequenceLengthOfEachLocus[i] = data.getSeqLength(currentLocus);
        }

        // (3) Count the number of steps, i.e., the number of comparisons
        int alignmentLength, pairs;
        int totalSteps=0;
        for (int i=0; i<populationCountOfEachLocus.length; i++) {
            // Loci with fewer than two populations produce no comparisons, because testForOneLocus
            // returns early for them.
            if (populationCountOfEachLocus[i]<2) continue;
            // Integer division drops a trailing partial codon, matching the "start + 3 >
            // seqLength" skips; e.g. length 100 gives 33 codons.
            alignmentLength = sequenceLengthOfEachLocus[i]/3;
            // Each unordered population pair is tested once; e.g. 3 populations, 100 bases: 3
            // pairs times 33 codons gives 99 steps.
            pairs = populationCountOfEachLocus[i]*(populationCountOfEachLocus[i]-1)/2;
            totalSteps += pairs*alignmentLength;
        }

        return totalSteps;
    }

    /////////////// MAIN METHOD ///////////////
    public void run() {
        // Bad data
        if (data==null || data.isEmpty()) {
            // These checks come before countStep, so the progress bar is untouched when there is
            // nothing to test.
            panelMK.setDoc("No sequences are available!", "");
            return;
        }
        
        // No coding sequences
        if (!data.isCodingSequence()) {
            panelMK.setDoc("Coding sequences are wanted!", "");
            return;
        }
        
        // Initialize the threadStatus
        fireStatusChanged(new ThreadStatusChangedEvent(this, 0));

        // Prepare the progressBar
        progressBar.setMaximum(countStep());

        // Initialize
        warningMsg = "";
        // The result is rebuilt from scratch on every run, so text from an earlier run never
        // carries over.
        result = AnalyzeDna.getCurrentTime()+nl+nl;

        // (1) Get the loci name
        String[] nameOfLoci = data.getNameOfLoci();

        // (2) For each locus
        for (int i=0; i<nameOfLoci.length; i++) {
            result += locusSeparator+nl;
            result += "Locus: "+nameOfLoci[i]+nl;
            testForOneLocus(nameOfLoci[i]);
        }

        // (3) Display the result
        panelMK.setDoc(result, warningMsg);

        // Finish
        fireStatusChanged(new ThreadStatusChangedEvent(this, 3));
    }
    
    /**
     * Does the test for the locus, <code>locusName</code>.
     * For each loci, there should be at least two populations. Otherwise
     * we can not do the test.
     */
    protected void testForOneLocus(String locusName) {
        // Find populations for the locus
        List<String> populationVec = new Vector<String>(10);
        // The set drops repeated populations, and the list keeps first-seen order, so pairs come
        // out in input order.
        Set<String> population = new HashSet<String>(10);
        for (int j=0; j<data.getSize(); j++) {
            if (!data.isSelected(j)) continue;

            if (data.getNameOfLocus(j).equals(locusName)) {
                String currentPopulation = data.getNameOfPopulation(j);
                if (population.add(currentPopulation)) { // Remember that <code>add</code>
                                                         // will return <code>false</code>
                                                         // if duplicated element is found
                populationVec.add(currentPopulation);
                }
            }
        }

        // There are only one population. No test will be conducted.
        if (populationVec.size()<2) {
            result += "There is only "+populationVec.size()+
            " population for this locus. You can NOT do McDonald-Kreitman test."+nl+nl;
            return;
        }
        
        // There are more than one populations
        String firstPopulation, secondPopulation;
        // With n populations this makes n(n-1)/2 pairs, and no population is paired with itself.
        for (int i=0; i<populationVec.size(); i++) {
            for (int j=i+1; j<populationVec.size(); j++) {
                firstPopulation = populationVec.get(i);
                secondPopulation= populationVec.get(j);
                testForTwoPopulations(locusName, firstPopulation, secondPopulation);

                // A line for separating different results
                result += populationSeparator+nl;
            }
        } // End of for
    }
    
    /**
     * Tests the neutrality of selection for two populations.
     */
    protected void testForTwoPopulations(String locusName, String firstPop, String secondPop) {
        List<Haplotype> firstPopVec, secondPopVec;
        // Get sequences for each population
        firstPopVec = new Vector<Haplotype>(data.getSize());
        secondPopVec = new Vector<Haplotype>(data.getSize());
        for (int i=0; i<data.getSize(); i++) {
            if (!data.isSelected(i)) continue;
            if (data.getNameOfLocus(i).equals(locusName)) { // For this locus
                if (data.getNameOfPopulation(i).equals(firstPop)) { // population 1
                    firstPopVec.add(data.getSequence(i));
                }
                else if (data.getNameOfPopulation(i).equals(secondPop)) { // population 2
                    secondPopVec.add(data.getSequence(i));
                }
            }
        }
        // No output is written and the progress bar is not advanced when either population has no
        // selected sequence here.
        if (firstPopVec.isEmpty() || secondPopVec.isEmpty()) return;

        // Get the length of the sequences of these populations
        int seqLength = data.getSeqLength(locusName);

        // Display the first line of the result
        result += firstPop+" - "+secondPop+nl;

        // Find the hapolotype. The status of each nucleotide in the
        // hapolotype is recorded.
        Haplotype hap1, hap2;
        GeneticCode geneticCode = data.getCurrentGeneticCode();
        double syn_within=0, syn_between=0, nonsyn_within=0, nonsyn_between=0;

        ///////////////////////////////////////////////////////////
        // Find all the trinucleotides which have insertion/deletion
        // at least one sequence, because this trinucleotide can
        // not be included in the test.
        ///////////////////////////////////////////////////////////
        // Each element in <code>positionsSet<code> represents the
        // position at which some insertion and deletion is found.
        Set<Integer> positionsSet = new HashSet<Integer>(20);
        int start;
        String currentTrinucl;

        // For all sequences
        for (int i=0; i<firstPopVec.size(); i++) {
            hap1 = firstPopVec.get(i);
            String seq = hap1.getSeq(), seqName = hap1.getName();
            // Positions step by whole codons from 0, so the reading frame is fixed to the start of
            // the sequence.
            for (int j=0; j<seqLength; j+=3) {
                start = j;
                if (start + 3 > seqLength) continue;
                currentTrinucl = seq.substring(start, start+3);
                // Find ins/del or unknow nucleotide
                if (currentTrinucl.indexOf(insDel)!=-1 ||
                        isArbitraryNuclIncluded(currentTrinucl)) {
                    // Only the codon start goes into the set, so repeats collapse there; the
                    // warning is still added once per sequence and codon.
                    Integer intValue = new Integer(j);

                    // Add to positionsSet if there is no such integer
                    positionsSet.add(intValue);
                    // Give a warning
                    warningMsg += "WARNING: There is at least one ins/del or arbitrary nucleotide in "+
                        seqName+": pos "+(start+1)+" - "+(start+3)+nl;
                }
            }
        }

        // For all sequences in the second population
        for (int k=0; k<secondPopVec.size(); k++) {
            hap2 = secondPopVec.get(k);
            String seq = hap2.getSeq(), seqName = hap2.getName();
            for (int l=0; l<seqLength; l+=3) {
                start = l;
                if (start + 3 > seqLength) continue;
                currentTrinucl = seq.substring(start, start+3);
                if (currentTrinucl.indexOf(insDel)!=-1 ||
                        isArbitraryNuclIncluded(currentTrinucl)) {
                    // Find the i, the value of each position where
                    // some insert/delete is found.
                    Integer intValue = new Integer(l);
                    positionsSet.add(intValue);
                    warningMsg += "WARNING: There is at least one ins/del or arbitrary nucleotide in "+
                        seqName+": pos "+(start+1)+" - "+(start+3)+nl;
                }
            }
        }

        // positionsArray contains the values of all sites having ins/del.
        Object[] objectArray = positionsSet.toArray();
        int[] positionsArray = new int[objectArray.length];
        for (int i=0; i<objectArray.length; i++) {
            positionsArray[i] = ((Integer)objectArray[i]).intValue();
        }

        ////////////////////////////////////////////////////////////
        // Conduct the test for each tri-nucleotide without ins/del.
        ////////////////////////////////////////////////////////////
        double[] countsOfFourKinds;
        for (int i=0; i<seqLength; i+=3) {
            start = i;
            // This skips the same partial codon as countStep, so the bar is raised exactly once
            // per counted codon.
            if (start + 3 > seqLength) continue;
            // Raise the prograssBar by one step for each tri-nucleotide.
            progressBar.setValue(progressBar.getValue()+1);
            // See if there is no insertion/deletion at the nucleotide
            // If so, do the test.
            boolean hasInsDel = false;
            for (int k=0; k<positionsArray.length; k++) {
                // The stored positions are codon starts, so this check marks a codon that any
                // sequence of either population flagged.
                if (positionsArray[k]>=start && positionsArray[k]<=(start+2)) {
                    hasInsDel = true;
                    break;
                }
            }
            if (!hasInsDel) {
                // Get the number of four kinds of mutations. They
                // are <code>syn_within</code>, <code>nonsyn_within</code>,
                // <code>syn_between</code> and <code>nonsyn_between</code>.
                // They are saved in the returned double array.
                countsOfFourKinds = getMutationsInTriNucl(firstPopVec, secondPopVec, start, geneticCode);
                syn_within += countsOfFourKinds[0];
                nonsyn_within += countsOfFourKinds[1];
                syn_between += countsOfFourKinds[2];
                nonsyn_between += countsOfFourKinds[3];
            }
        }

        ////////////////////////////////////////////////////////////
        // Print out the result
        ////////////////////////////////////////////////////////////
        String pattern = "#.";
        // The "decimal" property sets the digits after the point; e.g. 3 gives "#.000", which
        // prints 2.5 as "2.500".
        int decimal = Integer.parseInt((String) AnalyzeDna.instance.getProperties().get("decimal"));
        for (int i=0; i<decimal; i++) {
            pattern += "0";
        }
        DecimalFormat df = new DecimalFormat(pattern);

        // Line 1
        result += "    The testing result for "+firstPop+" and "+secondPop+nl;
        // Line 2
        result += "            Within populations:"+nl;
        result += "                   Synonymous: "+df.format(syn_within)+nl;
        result += "                Nonsynonymous: "+df.format(nonsyn_within)+nl;
        // Line 3
        result += "            Between populations:"+nl;
        result += "                   Synonymous: "+df.format(syn_between)+nl;
        result += "                Nonsynonymous: "+df.format(nonsyn_between)+nl+nl;
        // Line 4, the X-square value of the 2x2 table
        double chiSquare = (syn_within+syn_between+nonsyn_within+nonsyn_between) *
                             Math.pow((syn_within*nonsyn_between - syn_between*nonsyn_within), 2) /
                             ((syn_within+syn_between)*(syn_within+nonsyn_within)*
                              (syn_between+nonsyn_between)*(nonsyn_within+nonsyn_between));
        
        // Any zero row or column total forces the cross product to zero as well, so a zero total
        // gives 0/0 = NaN here, never infinity.
        if (Double.isNaN(chiSquare)) {
            result += "        Failed to calculat the X-square because it is divided by 0."+nl;
        }
        else {
            // Example: syn_within 2, syn_between 6, nonsyn_within 8, nonsyn_between 4 gives
            // 20*40^2/9600 = 3.333, so neutrality is not rejected.
            result += "        X-square value = "+df.format(chiSquare)+nl;
            result += "        Degree of freedom (d.f.) = 1"+nl;

            //////////////// Result of X-square test ////////////////
            // the critial value is come from standard chi-square test. The
            // critical values are as follows:
            //   d.f.=1, with P=0.01, X-square value = 6.635
            //   d.f.=1, with P=0.05, X-square value = 3.841
            if (chiSquare > 3.841) // out of acceptance region; rejected
                result += "        The null hypothesis (neutrality hypothesis) is rejected at 5% significance level."+nl;
            else // in acceptance region
                result += "        The null hypothesis (neutrality hypothesis) can NOT be rejected at 5% significance level."+nl;
        }

    }
    
    /**
     * Returns four kinds of mutations.
     * The return array has four elements, which are
     * syn_within, nonsyn_within, syn_between, and nonsyn_between.
     * In the halpotype, the status at each position can be multiple.
     */
    protected double[] getMutationsInTriNucl(List<Haplotype> firstPopVec, List<Haplotype> secondPopVec,
                                             int start, GeneticCode geneticCode) {
        // Get tri-nucleoties from the sequences from two populations
        String[] firstPopTNucl = new String[firstPopVec.size()];
        String[] secondPopTNucl = new String[secondPopVec.size()];

        // Tri-nucleotides of the sequences in the first population
        for (int i=0; i<firstPopTNucl.length; i++) {
            // Every sequence must be at least start+3 long. Upper-casing makes "acg" and "ACG" the
            // same haplotype.
            firstPopTNucl[i] = firstPopVec.get(i).getSeq().substring(start, start+3);
            firstPopTNucl[i] = firstPopTNucl[i].toUpperCase(); // No lower case
        }
        
        // Tri-nucleotides of the sequences in the second population
        for (int i=0; i<secondPopTNucl.length; i++) {
            secondPopTNucl[i] = secondPopVec.get(i).getSeq().substring(start, start+3);
            secondPopTNucl[i] = secondPopTNucl[i].toUpperCase(); // No lower case
        }

        // Get the half types of each the sequences in each population.
        // Only unique halplotypes are used.
        String[] hap1 = getHaplotype(firstPopTNucl);
        String[] hap2 = getHaplotype(secondPopTNucl);

        double syn_within=0, syn_between=0, nonsyn_within=0, nonsyn_between=0;

        ////////////////////////
        // Within populations //
        ////////////////////////

        // Get the number of synonymous and nonsynonymous within
        // the sequences in population 1.
        double[] synAndNonsynWithinFirstPop;
        // A single distinct codon is not polymorphic, so it adds nothing to the within counts.
        if (hap1.length>1) {
            synAndNonsynWithinFirstPop = getMutInPopulations(hap1, geneticCode);
            syn_within += synAndNonsynWithinFirstPop[0];
            nonsyn_within += synAndNonsynWithinFirstPop[1];
        }

        // Get the number of synonymous and nonsynonymous within
        // the sequences in population 2.
        double[] synAndNonsynWithinSecondPop;
        if (hap2.length>1) {
            synAndNonsynWithinSecondPop = getMutInPopulations(hap2, geneticCode);
            syn_within += synAndNonsynWithinSecondPop[0];
            nonsyn_within += synAndNonsynWithinSecondPop[1];
        }

        ///////////////////////////
        // Between populations   //
        ///////////////////////////
        // hap1 hap2 have same codon site number.
        // Get the number of synonymous and nonsynonymous mutations
        // between the two populations.
        double[] synAndNonsynBetweenPops = getMutBetweenPopulations(hap1, hap2, geneticCode);
        // This is an assignment, not a sum, because there is only one between-population count per
        // codon.
        syn_between = synAndNonsynBetweenPops[0];
        nonsyn_between = synAndNonsynBetweenPops[1];

        double[] mutationsInTriNucl = new double[4];
        mutationsInTriNucl[0] = syn_within;
        mutationsInTriNucl[1] = nonsyn_within;
        mutationsInTriNucl[2] = syn_between;
        mutationsInTriNucl[3] = nonsyn_between;

        return mutationsInTriNucl;
    }

    /** Find the number of synonymous and nonsynonymous mutations
        between two populations. */
    protected double[] getMutBetweenPopulations(String[] hap1, String[] hap2,
                                       GeneticCode geneticCode) {
        // Get the status of each nucleotide, i.e. multistate.
        char[][] statusOfFirstPop = getStatus(hap1);
        char[][] statusOfSecondPop = getStatus(hap2);

        // Compare each nucleotide of the two tri-nucleotides.
        // If there is a position where two populations both have only one status
        // and these two status are different, there is fixed difference.
        // At least two populations have fixed difference at the site.
        int numberOfFixedDiff = 0;
        // A position is a fixed difference only when the two populations share no state there;
        // e.g. {A} and {G} count, {A,G} and {G} do not.
        for (int i=0; i<3; i++) {
            // If one of the two populations has more than one state,
            // the site is a fixed difference only if the two populations
            // share no state.
            if ((statusOfFirstPop[i].length != 1 || statusOfSecondPop[i].length != 1)) {
                boolean hasFixedDiff = true;
                String statusOfI_Pop1 = new String(statusOfFirstPop[i]),
                statusOfI_Pop2 = new String(statusOfSecondPop[i]);
                for (int j=0; j<statusOfFirstPop[i].length; j++) {
                    for (int k=0; k<statusOfSecondPop[i].length; k++) {
                        if (statusOfFirstPop[i][j] == statusOfSecondPop[i][k]) {
                            hasFixedDiff = false;
                            break;
                        }
                    }
                }

                if (hasFixedDiff) numberOfFixedDiff++;
            }
            // Both populations have only one state at this site.
            else if (statusOfFirstPop[i][0] != statusOfSecondPop[i][0])
                numberOfFixedDiff++;
        }

        double synMut = 0;
        double nonsynMut = 0;

        // The pairwise pathway counts only set the synonymous and nonsynonymous proportions. The
        // total stays numberOfFixedDiff.
        if (numberOfFixedDiff>0) {
            // For each pair of haplotypes from the two populations, find the
            // numbers of synonymous and nonsynonymous mutations.
            String[] mutTwoHaps = new String[2];
            for (int i=0; i<hap1.length; i++) {
                mutTwoHaps[0] = hap1[i];
                for (int j=0; j<hap2.length; j++) {
                    mutTwoHaps[1] = hap2[j];
                    double[] synAndNonsyn = getMutInTwoHaps(mutTwoHaps, geneticCode);
                    synMut += synAndNonsyn[0];
                    nonsynMut += synAndNonsyn[1];
                }
            }

            // Get the average of syn and nonsyn. mutation.
            if (synMut>0 && nonsynMut>0) {
                double value = synMut + nonsynMut;
                // Example: 2 fixed differences, synMut 3, nonsynMut 1 gives 1.5 synonymous and 0.5
                // nonsynonymous.
                synMut = numberOfFixedDiff*synMut/value; // Only one state (nucleotide position) is concerned
                nonsynMut = numberOfFixedDiff*nonsynMut/value;
            }
            else {
                // When neither count is positive, the else branch puts all fixed differences into
                // the nonsynonymous count.
                if (synMut>0) {
                    synMut = numberOfFixedDiff;
                    nonsynMut = 0;
                }
                else {
                    synMut = 0;
                    nonsynMut = numberOfFixedDiff;
                }
            }
        } // End of if.
        
        double[] synAndNonsyn = new double[2];
        synAndNonsyn[0] = synMut;
        synAndNonsyn[1] = nonsynMut;
        return synAndNonsyn;
    }
    
    /**
     * Finds synonymous and nonsynonymous mutations for one population.
     *
     * @param  hap  The unique tri-nucleotides of the population.
     * @param  geneticCode  The genetic code used for translation.
     * @exception  IllegalArgumentException  Passed on from getMutInTwoHaps.
     * @return  synonymous and nonsynonymous mutations. In return array,
     *          the first position is synonymous, whereas the second position is nonsynonymous.
     */
    protected double[] getMutInPopulations(String[] hap, GeneticCode geneticCode)
        throws IllegalArgumentException {
        String[] mutationTwoHaps = new String[2];
        double synMut = 0;
        double nonsynMut = 0;
		double totalSyn, totalNonsyn;
        // Each unordered pair of distinct codons is compared once, so with k codons there are
        // k(k-1)/2 comparisons.
        for (int i=0; i<hap.length-1; i++)  {
            mutationTwoHaps[0] = hap[i];
            for (int j=i+1; j<hap.length; j++) {
                mutationTwoHaps[1] = hap[j];
                double[] synAndNonsyn = getMutInTwoHaps(mutationTwoHaps, geneticCode);
                synMut += synAndNonsyn[0];
                nonsynMut += synAndNonsyn[1];
            }
        }
        // The next <code>if</code> block scales <code>synMut</code> and
        // <code>nonsynMut</code> to the number of segregating states.
        char[][] statusOfHap = getStatus(hap);
        // Example: positions with 2, 1 and 3 states give 1 + 0 + 2 = 3 segregating states.
        int totalNucl = 0; // The number of extra states over the three positions.
        for (int i=0; i<statusOfHap.length; i++) {
            totalNucl += statusOfHap[i].length-1;
        }

        if (synMut>0 && nonsynMut>0) {
			totalSyn = synMut + nonsynMut;
			// Example: 3 segregating states, synMut 2, nonsynMut 6 gives 0.75 synonymous and 2.25
			// nonsynonymous.
			return new double[]{totalNucl*synMut/totalSyn, totalNucl*nonsynMut/totalSyn}; // Synonymous, nonsynonymous
        }
        else if (synMut>0) {
			synMut = totalNucl;
			nonsynMut = 0;
        }
        else {
			// This branch also runs when both counts are zero, and it puts every segregating state
			// into the nonsynonymous count.
			synMut = 0;
			nonsynMut = totalNucl;
        }
			
        return new double[]{synMut, nonsynMut}; // Synonymous, nonsynonymous
    }
    
    /**
     * Finds the numbers of synonymous and nonsynonymous mutations between two haplotypes.
     *
     * @exception  IllegalArgumentException  Only two nucleotide are wanted.
     */
    protected double[] getMutInTwoHaps(String[] hap, GeneticCode geneticCode)
        throws IllegalArgumentException {
        // Callers reuse one two-element array for every pair, so this check guards that shape.
        if (hap.length != 2)
            throw new IllegalArgumentException("Two tri-nucleotides are wanted.");

        double synMut = 0, nonsynMut = 0;

        // Number of differing positions between the two tri-nucleotides.
        int mutNum = getMut(hap[0], hap[1]);

        // A single difference is either synonymous or nonsynonymous;
        // multiple differences are averaged over all mutational pathways.
        if (mutNum == 1) {
            // Indicator of nonsynonymous mutation or synonymous mutation
            if (geneticCode.translate(hap[0])==geneticCode.translate(hap[1]))
                synMut++;
            else nonsynMut++;
        }
        else if (mutNum >1) {  // Find all pathways.
            // Identical codons (mutNum 0) skip both branches and return zero for both counts.
            int totalSynonymousMut=0;
            int totalNonsynonymousMut=0;
            int pathwayNumber=0;
            // The intermediate haplotypes between the two haplotypes are
            // found and used to build all pathways between them.
			char[][] sta = getStatus(hap);
            // The intermediate codons are made unique before pathways are built, so each pathway
            // is counted only once.
            String[] intermediateHap = getHaplotype(buildHistory(sta));
            String[][] eachPathway = buildPathway(intermediateHap, hap);
            // For each pathway
            for (int i=0; i<eachPathway.length; i++) {
                pathwayNumber++;
                // Go through the pathway step by step
                for (int j=0; j<eachPathway[i].length-1; j++) {
                    if (geneticCode.translate(eachPathway[i][j]) ==
                        geneticCode.translate(eachPathway[i][j+1]))
                        totalSynonymousMut++;
                    else totalNonsynonymousMut++;
                }
            }

            // Example: two pathways of two steps, one with 1 synonymous and 1 nonsynonymous step
            // and one with 2 nonsynonymous, give 0.5 and 1.5.
            synMut = (double)totalSynonymousMut/pathwayNumber;
            nonsynMut = (double)totalNonsynonymousMut/pathwayNumber;
        }
        return new double[]{synMut, nonsynMut};
    }

}
