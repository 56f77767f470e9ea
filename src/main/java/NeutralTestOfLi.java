/*
 * Estimates Li's synonymous (Ks) and nonsynonymous (Ka) distances between pairs of selected coding
 * sequences and tests whether the mean Ka/Ks differs from 1. run() checks the data and stores the
 * current genetic code, which test() and getClassification() need. For each locus it then gathers
 * Ka/Ks for every pair within a population and for every pair across two populations, and
 * printTestResult() reports the mean, the variance and a one-sample t-test from t_Test(). A final
 * section prints Ks, Ka, their ratio and their variances for every selected pair in each locus.
 * Codons holding a non-ACGT base in either sequence are left out of every count.
 */
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Neutrality test of Li.
 */
public class NeutralTestOfLi extends NeutralTestForProtein implements QualifiedThread {
  /**
   * Site-class codes returned by getClassification and used as switch labels in test; each also
   * indexes the r, s and u counters, so 0, 1 and 2 map to the suffixes 00, 11 and 22.
   */
  public final static int NONDEGENERATE = 0;
  public final static int TWOFOLD = 1;
  public final static int FOURFOLD = 2;

  /** Sequence data to be analyzed. */
  protected Data data;
  /**
   * Output target for all report text and the parent of the warning dialogs.
   */
  protected PanelLi panelLi;
  protected String nl;
  /**
   * Set in run before any pair is tested; getClassification dereferences it, so test must not be
   * called before run has assigned it.
   */
  protected GeneticCode geneticCode;

  public NeutralTestOfLi(Data data, PanelLi panelLi) {
    this.data = data;
    this.panelLi = panelLi;
    this.nl = AnalyzeDna.newLine;
  }

  /**
   * Counts the entries that are not NaN; NaN marks a pair whose Ks was zero, so such pairs drop
   * out of mean, variance and degrees of freedom.
   */
  protected int getN(double[] d) {
    int n = 0;
    for (int i = 0; i < d.length; i++) if (!Double.isNaN(d[i])) n++;
    return n;
  }

  /**
   * Averages only non-NaN entries, e.g. {0.5, NaN, 1.5} gives n = 2 and mean 1.0; if every entry
   * is NaN or the array is empty the result is 0/0 = NaN.
   */
  protected double mean(double[] d) {
    double tot = 0;
    int n = getN(d);
    for (int i = 0; i < d.length; i++) if (!Double.isNaN(d[i])) tot += d[i];
    return tot / n;
  }

  /**
   * Sample variance with an n - 1 divisor over non-NaN entries, e.g. {0.5, NaN, 1.5} gives (0.25 +
   * 0.25) / 1 = 0.5; a single value gives 0/0 = NaN.
   */
  protected double variance(double[] d) {
    double ave = mean(d);
    int n = getN(d);
    double tot = 0;
    for (int i = 0; i < d.length; i++) if (!Double.isNaN(d[i])) tot += Math.pow(d[i] - ave, 2.0);
    return tot / (n - 1.0);
  }

  public void run() {
    if ((data == null) || data.isSelectedEmpty()) {
      JOptionPane.showMessageDialog(panelLi,"No sequences are available!", "Warning!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (!data.isCodingSequence()) {
      JOptionPane.showMessageDialog(panelLi,"It's non-coding sequence(s).!", "Warning!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    geneticCode = data.getCurrentGeneticCode();
    if (geneticCode == null) {
      JOptionPane.showMessageDialog(panelLi,"The genetic code is not available.!", "Warning!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    // countHaps counts selected sequences across all loci and populations, not per locus.
    if (countHaps() < 2) {
      JOptionPane.showMessageDialog(panelLi,"At least two selected sequences are wanted!", "Warning!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    int n = data.getSize();
    String[] loci = data.getNameOfLoci();
    String[] pops = data.getNameOfPopulations();

    // Builds the number pattern from the "decimal" property, e.g. decimal = 3 gives "#.000";
    // Integer.parseInt throws NumberFormatException if the property is absent or not numeric.
    String pattern = "#.";
    int decimal = Integer.parseInt((String)AnalyzeDna.instance.getProperties().get("decimal"));
    for (int i = 0; i< decimal; i++) {
      pattern +="0";
    }
    DecimalFormat formatter = new DecimalFormat(pattern);

    // setDoc replaces any earlier report, so each run starts a fresh document headed by a
    // timestamp; everything after this only appends.
    panelLi.setDoc(AnalyzeDna.getCurrentTime() + nl + nl);
    for (int i = 0; i < loci.length; i++) {
      String locusName = loci[i];
      // Rounds the locus length down to whole codons, e.g. 100 becomes 99, so the codon loops in
      // test never read a partial codon.
      int nBases = data.getSeqLength(locusName) / 3 * 3;
      if (nBases <= 0) continue;
      // Number of selected sequences of this locus in each population; it sizes the ratio arrays
      // below and decides which comparisons are printed.
      int[] sampleSizes = new int[pops.length];
      for(int j = 0; j < pops.length; j++) {
        int sampleSize = 0;
        String popName = pops[j];
        for (int k = 0; k < data.getSize(); k++) {
          if (data.isSelected(k) && (data.getNameOfLocus(k).equals(locusName)) && (data.getNameOfPopulation(k).equals(popName))) sampleSize ++;
        }
        sampleSizes[j] = sampleSize;
      }

      for(int j = 0; j < pops.length; j++) {
        // Only populations with more than two sequences are tested, giving at least three pairs;
        // the array holds n(n-1)/2 pairs, e.g. 4 sequences give 6 slots, filled in the same order
        // as the m < p loop.
        if (sampleSizes[j] > 2) {
          String popName = pops[j];
          panelLi.appendDoc(locusName + ": Within the population (group) of " + popName + nl);
          double[] dMean = new double[sampleSizes[j] * (sampleSizes[j] - 1) / 2];
          int counter = 0;
          for (int m = 0; m < data.getSize(); m++) {
            if ((data.isSelected(m)) && (data.getNameOfLocus(m).equals(locusName)) && (data.getNameOfPopulation(m).equals(popName))) {
              String seq1 = data.getSeq(m).substring(0, nBases);
              for(int p = m + 1; p < data.getSize(); p++) {
                if ((data.isSelected(p)) && (data.getNameOfLocus(p).equals(locusName)) && (data.getNameOfPopulation(p).equals(popName))) {
                  String seq2 = data.getSeq(p).substring(0, nBases);
                  double[] div = test(seq1, seq2);
                  double kS = div[0];
                  double kA = div[1];
                  // A zero Ks would make the ratio divide by zero, so the pair is stored as NaN
                  // and ignored by the statistics.
                  if (kS == 0) {
                    dMean[counter] = Double.NaN;
                  } else {
                    dMean[counter] = kA / kS;
                  }
                  counter++;
                }
              }
            }
          }
          printTestResult(dMean, formatter);
        }
      }

      for(int j = 0; j < pops.length; j++) {
        String popName1 = pops[j];
        for (int k = j + 1; k < pops.length; k++) {
          String popName2 = pops[k];
          // A product above 1 skips only the one-against-one case, e.g. sizes 1 and 2 give 2 pairs
          // and are tested; the inner loop starts at 0 because every pair crosses the two
          // populations.
          if (sampleSizes[j]*sampleSizes[k] > 1) {
            panelLi.appendDoc(locusName + ": Between the populations (groups) of " + popName1 + " and " + popName2 + nl);
            double[] dMean = new double[sampleSizes[j] * sampleSizes[k]];
            int counter = 0;
            for (int m = 0; m < data.getSize(); m++) {
              if ((data.isSelected(m)) && (data.getNameOfLocus(m).equals(locusName)) && (data.getNameOfPopulation(m).equals(popName1))) {
                String seq1 = data.getSeq(m).substring(0, nBases);
                for(int p = 0; p < data.getSize(); p++) {
                  if ((data.isSelected(p)) && (data.getNameOfLocus(p).equals(locusName)) && (data.getNameOfPopulation(p).equals(popName2))) {
                    String seq2 = data.getSeq(p).substring(0, nBases);
                    double[] div = test(seq1, seq2);
                    double kS = div[0];
                    double kA = div[1];
                    if (kS == 0) {
                      dMean[counter] = Double.NaN;
                    } else {
                      dMean[counter] = div[1] / div[0];
                    }
                    counter++;
                  }
                }
              }
            }
            printTestResult(dMean, formatter);
          }
        }
      }
    }

    // Separator before the per-pair detail section, which covers all selected sequences of a locus
    // whatever their population.
    panelLi.appendDoc("*  *  *  *  *  *  *  *  *  *  *  *  *  *  *" + nl);
    for (int i = 0; i < loci.length; i++) {
      String locusName = loci[i];
      int nBases = data.getSeqLength(locusName) / 3 * 3;
      if (nBases <= 0) continue;

      for (int j = 0; j < n; j++) {
        if ((data.isSelected(j)) && (data.getNameOfLocus(j).equals(locusName))) {
          String seq1 = data.getSeq(j).substring(0, nBases);
          String name1 = data.getNameOfSequence(j);
          for(int k = j + 1; k < n; k++) {
            if ((data.isSelected(k)) && (data.getNameOfLocus(k).equals(locusName))) {
              String seq2 = data.getSeq(k).substring(0, nBases);
              String name2 = data.getNameOfSequence(k);
              panelLi.appendDoc(name1 + " - " + name2 + ":" + nl);
              // Identical sequences are reported without calling test.
              if (seq1.equals(seq2)) {
                panelLi.appendDoc("    Identical with each other." + nl);
              } else {
                double[] div = test(seq1, seq2);
                double kS = div[0];
                double kA = div[1];
                // Unlike the grouped sections, a zero kS reaches this division directly, so the
                // printed ratio can be Infinity or NaN.
                double kA_kS = kA / kS;
                double varKs = div[2];
                double varKa = div[3];
                String str = "";
                str += "    Ks = " + formatter.format(kS) + " Ka = " + formatter.format(kA);
                str += " Ka / Ks = " + formatter.format(kA_kS) + nl;
                str += "    Var(Ks) = " + formatter.format(varKs);
                str += " Var(Ka) = " + formatter.format(varKa) + nl;
                panelLi.appendDoc(str);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Prints mean, variance and the non-NaN ratios, then the t-test; an exception from t_Test, such
   * as fewer than two usable values, is caught and written into the report instead of stopping the
   * run.
   */
  protected void printTestResult(double[] value, DecimalFormat formatter) {
    double ave = mean(value);
    double var = variance(value);
    int n = getN(value);
    String str = "";
    panelLi.appendDoc("    average value of Ka / Ks = " + formatter.format(ave) + nl);
    panelLi.appendDoc("    variance of Ka / Ks = " + formatter.format(var) + nl);
    for (int i = 0; i < value.length; i++) {
      if (!Double.isNaN(value[i])) str += formatter.format(value[i]) + " ";
    }
    panelLi.appendDoc("    values of Ka / Ks = " + str + nl);
    try {
      double[] t = t_Test(value);
      double rejection = t[0];
      double tv = t[1];
      // result[0] stays 0 when neither threshold is exceeded, so no significance line is printed,
      // but t and d.f. still are.
      if (rejection == T_Table.ALPHA_05) panelLi.appendDoc("    t-test's result: *  (p <= 0.05)" + nl);
      if (rejection == T_Table.ALPHA_01) panelLi.appendDoc("    t-test's result: ** (p <= 0.01)" + nl);
      // Degrees of freedom use the non-NaN count, matching t_Test.
      int df = n - 1;
      str = "    t = " + formatter.format(tv) + " d.f. = " + df + nl;
      panelLi.appendDoc(str);
    } catch (Exception e) {
      String msg = e.getMessage();
      panelLi.appendDoc("    t-test failed. " + msg + nl);
    }
  }

  /**
   * returns rejection probability (5% or 1%) and t value.
   * @throws IllegalArgumentException if fewer than two values are available
   * @return double[]
   */
  protected double[] t_Test(double[] value) throws IllegalArgumentException {
    double[] result = new double[2];
    double ave = mean(value);
    double var = variance(value);
    int n = getN(value);
    // With fewer than two values the variance is NaN or undefined, so the test is refused.
    if (n < 2) throw new IllegalArgumentException("The number of values for t-test is less than 2.");
    // One-sample t against a ratio of 1, e.g. {0.2, 0.4, 0.6}: mean 0.4, variance 0.04, sqrt(0.04
    // / 3) = 0.1155, t = -0.6 / 0.1155 = -5.20 with 2 d.f.
    double t = (ave - 1) / Math.pow(var / n, 0.5);
    result[1] = t;
    int df = n - 1;
    // The stricter 1% level is checked first so the stronger result wins; only the 5% level is
    // tried when it fails.
    if (T_Table.getT(T_Table.ALPHA_01, df) < Math.abs(t)) {
      result[0] = T_Table.ALPHA_01;
    } else if (T_Table.getT(T_Table.ALPHA_05, df) < Math.abs(t)) {
      result[0] = T_Table.ALPHA_05;
    }
    return result;
  }

  /**
   * returns Ks, Ka, Var(Ks) and Var(Ka) of seq1 and seq2.
   *
   * @throws IllegalArgumentException if the lengths of the sequences differ
   * @return double[]
   */
  protected double[] test(String seq1, String seq2) throws IllegalArgumentException {
    // Positions are compared index by index, so unequal lengths are rejected before any counting.
    if (seq1.length() != seq2.length()) throw new IllegalArgumentException();
    // r counts sites, s transitions and u transversions, each per site class.
    double r00 = 0;
    double r11 = 0;
    double r22 = 0;
    double s00 = 0;
    double s11 = 0;
    double s22 = 0;
    double u00 = 0;
    double u11 = 0;
    double u22 = 0;

    String _seq1 = seq1.toUpperCase();
    String _seq2 = seq2.toUpperCase();
    // Positions with a non-ACGT base in either sequence; isExcluded drops the whole codon
    // containing one.
    int[] excluded = getExcludedPos(_seq1, _seq2);

    // Site counts come from both sequences and are averaged afterwards, since a site's class can
    // differ between the two codons.
    for (int i = 0; i < _seq1.length(); i++) {
      if (!isExcluded(i, excluded)) {
        switch (getClassification(_seq1, i)) {
          case NONDEGENERATE:
            r00 += 1;
            break;
          case TWOFOLD:
            r11 += 1;
            break;
          case FOURFOLD:
            r22 += 1;
        }
      }
    }

    for (int i = 0; i < _seq2.length(); i++) {
      if (!isExcluded(i, excluded)) {
        switch (getClassification(_seq2, i)) {
          case NONDEGENERATE:
            r00 += 1;
            break;
          case TWOFOLD:
            r11 += 1;
            break;
          case FOURFOLD:
            r22 += 1;
        }
      }
    }

    // The numbers of non-degenerate, two-fold degenerate and four-fold degenerate sites,
    // respectively, in the coding region of each sequence.
    r00 /= 2;
    r11 /= 2;
    r22 /= 2;

    // Despite the name, this is the number of codons.
    int nBase = _seq1.length() / 3;

    // Count transitions and transversions per site class, codon by codon.
    for (int i = 0; i < nBase; i++) {
      int index1 = i * 3;
      int index2 = index1 + 2;
      // Checking the first base is enough because isExcluded tests the whole codon.
      if (!isExcluded(index1, excluded)) {
        String c1 = _seq1.substring(index1, index2 + 1);
        String c2 = _seq2.substring(index1, index2 + 1);
        if (!c1.equals(c2)) {
          for (int j = 0; j < 3; j++) {
            if (c1.charAt(j) != c2.charAt(j)) {
              boolean transition = Mutation.isTransition(c1.charAt(j) , c2.charAt(j));
              // Each difference is classed by its site in seq1 only, while the site totals average
              // both sequences.
              switch (getClassification(_seq1, index1 + j)) {
                case NONDEGENERATE:
                  if (transition) {
                    s00 += 1;
                  } else {
                    u00 += 1;
                  }
                  break;
                case TWOFOLD:
                  if (transition) {
                    s11 += 1;
                  } else {
                    u11 += 1;
                  }
                  break;
                case FOURFOLD:
                  if (transition) {
                    s22 += 1;
                  } else {
                    u22 += 1;
                  }
              }
            }
          }
        }
      }
    }

    // Per-class proportions of transitional (sD) and transversional (uD) differences; a class with
    // no sites gives 0/0 = NaN, which spreads into Ks or Ka.
    double sD0 = s00 / r00;
    double sD1 = s11 / r11;
    double sD2 = s22 / r22;

    double uD0 = u00 / r00;
    double uD1 = u11 / r11;
    double uD2 = u22 / r22;

    // Kimura two-parameter terms k = 1 / (1 - 2P - Q) and l = 1 / (1 - 2Q); a proportion too high
    // makes the denominator zero or negative, and the logs below then give Infinity or NaN.
    double k0 = 1 / (1 - 2 * sD0 - uD0);
    double k1 = 1 / (1 - 2 * sD1 - uD1);
    double k2 = 1 / (1 - 2 * sD2 - uD2);

    double l0 = 1 / (1 - 2 * uD0);
    double l1 = 1 / (1 - 2 * uD1);
    double l2 = 1 / (1 - 2 * uD2);

    double k_l0 = (k0 - l0) / 2;
    double k_l1 = (k1 - l1) / 2;
    double k_l2 = (k2 - l2) / 2;

    // Ka0..Ka2 hold each class's transitional component and Ks0..Ks2 its transversional component;
    // e.g. 10 fourfold sites with 1 transition and no transversion give k2 = 1.25, l2 = 1, Ka2 =
    // 0.5 ln 1.25 = 0.112, Ks2 = 0.
    double Ka0 = 0.5 * Math.log(k0) - 0.25 * Math.log(l0);
    double Ka1 = 0.5 * Math.log(k1) - 0.25 * Math.log(l1);
    double Ka2 = 0.5 * Math.log(k2) - 0.25 * Math.log(l2);

    double Ks0 = 0.5 * Math.log(l0);
    double Ks1 = 0.5 * Math.log(l1);
    double Ks2 = 0.5 * Math.log(l2);

    double var_sD0 = (k0 * k0 * sD0 + k_l0 * k_l0 * uD0 - Math.pow(k0 * sD0 + k_l0 * uD0, 2)) / r00;
    double var_sD1 = (k1 * k1 * sD1 + k_l1 * k_l1 * uD1 - Math.pow(k1 * sD1 + k_l1 * uD1, 2)) / r11;
    double var_sD2 = (k2 * k2 * sD2 + k_l2 * k_l2 * uD2 - Math.pow(k2 * sD2 + k_l2 * uD2, 2)) / r22;

    double var_uD0 = l0 * l0 * uD0 * (1 - uD0) / r00;
    double var_uD1 = l1 * l1 * uD1 * (1 - uD1) / r11;
    double var_uD2 = l2 * l2 * uD2 * (1 - uD2) / r22;

    // Ks joins the site-weighted transitional components of the twofold and fourfold classes with
    // the fourfold transversional component; Ka joins the nondegenerate transitional component
    // with the site-weighted transversional components of the nondegenerate and twofold classes.
    double Ks = (r11 * Ka1 + r22 * Ka2) / (r11 + r22) + Ks2;
    double Ka = Ka0 + (r00 * Ks0 + r11 * Ks1) / (r00 + r11);
    double V_Ks = (r11 * r11 * var_sD1 + r22 * r22 * var_sD2) / (Math.pow((r11 + r22), 2)) + var_uD2 - (l2 * uD2 * (2 * k2 * sD2 - k_l2 * (1 - uD2)) / (r11 + r22));
    double V_Ka = var_sD0 + (r00 * r00 * var_uD0 + r11 * r11 * var_uD1) / (Math.pow((r00 + r11), 2)) - (l0 * uD0 * (2 * k0 * sD0 - k_l0 * (1 - uD0)) / (r00 + r11));

    // Negative estimates are clamped to zero; NaN fails both comparisons and is returned
    // unchanged.
    if (Ka < 0) Ka = 0;
    if (Ks < 0) Ks = 0;

    double[] result = new double[4];
    result[0] = Ks;
    result[1] = Ka;
    result[2] = V_Ks;
    result[3] = V_Ka;
    return result;
  }

  /**
   * returns i (i = 0, 1 or 2; non-degenerate, two-fold degenerate or four-fold degenerate).
   * This sequence should be coding region (i.e., the length should be multiple of three).
   * @return int
   */
  protected int getClassification(String sequence, int pos) {
    // posB is the first base of the codon holding pos and pos2 is the offset within it, e.g. pos 7
    // gives codon 6..8 and offset 1.
    int posB = pos / 3 * 3;
    int posE = posB + 2;
    int pos2 = pos % 3;
    String codon = sequence.substring(posB, posE + 1).toUpperCase();
    char aa = geneticCode.translate(codon);
    char base = codon.charAt(pos2);
    char[] atgc = new char[] {'A', 'T', 'C', 'G'};
    int result = 0;
    // Counts how many of the three other bases at this position keep the same amino acid, e.g.
    // under the standard code GCT's third base gives 3 (GCA, GCC and GCG all code alanine), which
    // makes it fourfold.
    for (int i = 0; i < atgc.length; i++) {
      if (atgc[i] != base) {
        String codon2 = codon.substring(0, pos2) + atgc[i] + codon.substring(pos2 + 1);
        if (geneticCode.translate(codon2) == aa) result++;
      }
    }
    // The order matters: 2 becomes TWOFOLD (1) only after the check for 1 has run, and the check
    // for 3 cannot match it again.
    if (result == 0) result = NONDEGENERATE;
    if (result == 1) result = TWOFOLD;
    if (result == 2) result = TWOFOLD;
    if (result == 3) result = FOURFOLD;
    return result;
  }

  protected boolean isExcluded(int pos, int[] excluded) {
    // True when any excluded position falls in the same codon as pos, e.g. pos 7 with excluded
    // position 8 (codon 6..8).
    int posB = pos / 3 * 3;
    int posE = posB + 2;
    for (int i = 0; i < excluded.length; i++) {
      if (posB <= excluded[i] && posE >= excluded[i]) return true;
    }
    return false;
  }

  protected int[] getExcludedPos(String s1, String s2) {
    // The capacity is only a starting size; a position bad in both sequences is added twice, which
    // isExcluded tolerates.
    List v = new ArrayList(s1.length() / 50);
    String _s = s1.toUpperCase();
    for (int i = 0; i < _s.length(); i++) {
      char c = _s.charAt(i);
      switch (c) {
        case 'A': break;
        case 'T': break;
        case 'C': break;
        case 'G': break;
        default: v.add(new Integer(i));
      }
    }
    _s = s2.toUpperCase();
    // The bound is s1's length; test has already made both lengths equal.
    for (int i = 0; i < s1.length(); i++) {
      char c = _s.charAt(i);
      switch (c) {
        case 'A': break;
        case 'T': break;
        case 'C': break;
        case 'G': break;
        default: v.add(new Integer(i));
      }
    }
    int[] result = new int[v.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer)v.get(i)).intValue();
    }
    return result;
  }

  /**
   * Counts every selected sequence, used only as a quick check that at least two exist.
   */
  protected int countHaps() {
    int n = data.getSize();
    int nHaps = 0;
    for(int i = 0; i < n; i++) {
      if (data.isSelected(i)) nHaps ++;
    }
    return nHaps;
  }

  /**
   * Pause and stop flags changed under the object's monitor by setSuspend and setStop.
   */
  protected boolean threadSuspended = false;
  protected boolean stop = false;
  public boolean isSuspend() {
    return threadSuspended;
  }

  public void fireStatusChanged(ThreadStatusChangedEvent e) {
    AnalyzeDna.instance.threadStatusChanged(e);
  }

  /**
   * Toggles the pause flag, wakes one waiting thread when resuming, and reports status 1 after
   * pausing or 2 after resuming.
   */
  public synchronized void setSuspend() {
    threadSuspended = !threadSuspended;
    if (!threadSuspended) notify();
    if (isSuspend()) {
      fireStatusChanged(new ThreadStatusChangedEvent(this, 1));
    } else {
      fireStatusChanged(new ThreadStatusChangedEvent(this, 2));
    }
  }

  /**
   * Sets the stop flag and wakes one waiting thread so a paused worker can see it.
   */
  public synchronized void setStop() {
    stop = true;
    notify();
  }
}
