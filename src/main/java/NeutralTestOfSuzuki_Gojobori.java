/*
 * Tests each codon of a single coding locus for positive and negative selection on a fixed tree,
 * and writes the results into the panel's styled document. run checks the data, gathers the
 * clone() of each selected sequence of the one locus, and confirms the tree leaves match them by
 * name. It then collects positions holding anything other than A, C, G or T and calls test over
 * the whole sequence. test takes parsimony ancestral codons from Hartigan1973 for every internal
 * node and compares them with each child's codons to build per-codon site and substitution totals.
 * It turns those totals into two binomial tail p-values, then lists the ancestral codons; the
 * excludedSites field is filled by run, grown inside test and read again for the p-values, while
 * the inherited stop and threadSuspended flags let another thread pause or cancel both passes.
 */
import coalescent.tree.Node;
import coalescent.tree.Tree;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Class to perform Suzuki and Gojobori's method to detect positive and negative selection at single codons,
 * using synonymous and non-synonymous substitutions on the branches of a pre-defined tree.
 */
public class NeutralTestOfSuzuki_Gojobori extends NeutralTestForProtein implements QualifiedThread {

	/**
	 * Reference of document to contain output.
	 */
	protected StyledDocument document;
	protected int type;
	/**
	 * Reference of Data object.
	 */
	protected Data data;
	/**
	 * Reference of Tree object.
	 */
	protected Tree tree;
	/**
	 * Panel used for Suzuki and Gojobori method.
	 */
	protected PanelSuzuki_Gojobori panelSuzuki_Gojobori;
	/**
	 * String for new line.
	 */
	protected String nl;
	/**
	 * String for separation line.
	 */
	protected String seqSeparator;
	/**
	 * Array of sequence positions which have been excluded from the analysis.
	 */
	protected int[] excludedSites;
	/**
	 * Only stores the inputs and the line strings; the output document is taken from the panel
	 * later, in run, not here.
	 */
	public NeutralTestOfSuzuki_Gojobori(Data data, Tree tree, PanelSuzuki_Gojobori panelSuzuki_Gojobori) {
		super();
		this.data = data;
		this.tree = tree;
		this.panelSuzuki_Gojobori = panelSuzuki_Gojobori;
		nl = AnalyzeDna.newLine;
		seqSeparator = " - - - - - - - - - - - - - - - - - - - - - - - - - - - - " + nl;
	}
	/**
	 * Returns true only when the tree has as many leaves as there are haplotypes and every leaf
	 * name equals the name of some haplotype; each leaf is checked against the whole list. An
	 * empty tree with an empty list returns true.
	 */
	protected boolean checkExternalName(Tree tree, List leafHaplotypes) {
		List leafs = tree.getLeafs();
		if(leafs.size() != leafHaplotypes.size())
			return false;
		for(int i = 0; i < leafs.size(); i++) {
			Node n = (Node)leafs.get(i);
			boolean ok = false;
			for(int j = 0; j < leafHaplotypes.size(); j++) {
				String s = ((Haplotype)leafHaplotypes.get(j)).getName();
				if(s.equals(n.getName())) {
					ok = true;
					break;
				}
			}
			if(!ok)
				return false;
		}
		return true;
	}
	/**
	 * Grows the array by one and appends p at the end, so the order of addition is kept and
	 * repeated values are allowed; excludedSites must already be set, which run does before test.
	 */
	protected void addExcludedSites(int p) {
		int[] sites = new int[excludedSites.length + 1];
		for(int i = 0; i < excludedSites.length; i++)
			sites[i] = excludedSites[i];
		sites[excludedSites.length] = p;
		excludedSites = sites;
	}
	/**
	 * Each failed check shows an error dialog, makes the tree editable again and returns before
	 * any status event, so status 0 is fired only once all checks pass. The locus count is checked
	 * before nameOfLoci[0] is read.
	 */
	public void run() {
		if(data.isEmpty()) {
			JOptionPane.showMessageDialog(panelSuzuki_Gojobori, "No sequences available. Test failed.", "Error", JOptionPane.ERROR_MESSAGE);
			panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
			return;
		}
		if(!data.isCodingSequence) {
			JOptionPane.showMessageDialog(panelSuzuki_Gojobori, "The sequences are not coding-sequences. Test failed.", "Error", JOptionPane.ERROR_MESSAGE);
			panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
			return;
		}
		String[] nameOfLoci = data.getNameOfLoci();
		if(nameOfLoci.length > 1) {
			JOptionPane.showMessageDialog(panelSuzuki_Gojobori, "Multiple locus are choosen. Test failed.", "Error", JOptionPane.ERROR_MESSAGE);
			panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
			return;
		}
		GeneticCode currentGeneticCode = data.getCurrentGeneticCode();
		if(currentGeneticCode == null) {
			JOptionPane.showMessageDialog(panelSuzuki_Gojobori, "The genetic code is not available because of the missing file. Test failed.", "Error", JOptionPane.ERROR_MESSAGE);
			panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
			return;
		}
		String locusName = nameOfLoci[0];
		// Only sequences that are selected and belong to the single locus are kept, each through
		// its clone() result.
		List haplotypes = new ArrayList(data.getSize());
		for(int i = 0; i < data.getSize(); i++)
		    if(data.isSelected(i))
		    	if(data.getNameOfLocus(i).equals(locusName))
		    		haplotypes.add(data.getSequence(i).clone());
		if(!checkExternalName(tree, haplotypes)) {
			JOptionPane.showMessageDialog(panelSuzuki_Gojobori, "It seems the data has been changed after building tree. Rebuild tree again. Test failed.", "Error", JOptionPane.ERROR_MESSAGE);
			panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
			return;
		}
		fireStatusChanged(new ThreadStatusChangedEvent(this, 0));
		document = panelSuzuki_Gojobori.getStyledDocument();
		// The field is set here before test, because test and addExcludedSites both read and
		// replace it.
		this.excludedSites = findPosOfInsDelAndArbitraryNucl(locusName);
		int seqLength = data.getSeqLength(locusName);
		// Each codon advances the bar once in the scoring pass and once in the listing pass of
		// test, hence two steps per three bases; e.g. 300 bases gives a maximum of 200.
		AnalyzeDna.instance.getProgressBar().setMaximum(2 * seqLength / 3);
		try {
			test(haplotypes, 0, seqLength - 1, currentGeneticCode, excludedSites);
			// A stopped run leaves the panel's document unset; any exception from test is shown in
			// a dialog, and in every case the tree is made editable again and status 3 is fired.
			if(!stop)
				panelSuzuki_Gojobori.setDoc(document);
		} catch(Exception e) {
			JOptionPane.showMessageDialog(AnalyzeDna.instance, "An error has occurred. The test failed. " + e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
		}
		panelSuzuki_Gojobori.getTreeViewPanel().setTreeEditable(true);
		fireStatusChanged(new ThreadStatusChangedEvent(this, 3));
	}

	/**
	 * pos is the first base of a codon, which is left out when any excluded position lies in
	 * pos..pos+2. E.g. with excludedSites {7}, pos 6 covers 6 to 8 and returns false, while pos 9
	 * returns true. An empty array includes every codon.
	 */
	protected boolean isIncludedInAnalysis(int pos, int[] excludedSites) {
		boolean include = true;
		for(int i = 0; i < excludedSites.length; i++) {
			if(pos <= excludedSites[i] && pos + 2 >= excludedSites[i]) {
				include = false;
				break;
			}
		}
		return include;
	}
	/**
	 * Treats the '.' that translate returns as a stop codon.
	 */
	protected boolean isTerminalCode(String codon, GeneticCode currentGeneticCode) {
		if(currentGeneticCode.translate(codon) == '.') 
			return true;
		else return false;
	}
	/**
	 * Find the positions with gaps or arbitrary nucleotides, which are excluded from the test.
	 */
	protected int[] findPosOfInsDelAndArbitraryNucl(String locusName) {
		Vector v = new Vector(10);
		int seqLength = data.getSeqLength(locusName);
		// Scans every selected sequence of the locus up to the locus length, upper-cased, and
		// records each position holding any character other than A, C, G or T, such as a gap;
		// positions are kept in the order first found, not sorted.
		for(int h = 0; h < data.getSize(); h++) {
			if(data.isSelected(h)) {
				if(data.getNameOfLocus(h).equals(locusName)) {
					String seq = data.getSeq(h).toUpperCase();
					for(int i = 0; i < seqLength; i++) {
						switch(seq.charAt(i)) {
							case 'A':
							case 'C':
							case 'G':
							case 'T':
								break;
							default: {
								boolean found = true;
								// found stays true when the position is not yet in v, so each
								// position is stored once however many sequences share it.
								for(int j = 0; j < v.size(); j++)
									if(((Integer)v.get(j)).intValue() == i) {
										found = false;
										break;
									}
								if(found)
									v.add(new Integer(i));
							}
						}
					}
				}
			}
		}
		int[] excludedSites = new int[v.size()];
		for(int i = 0; i < excludedSites.length; i++)
			excludedSites[i] = ((Integer)v.get(i)).intValue();
		return excludedSites;
	}
	/**
	 * Runs two passes over the codons from start to end: the first fills per-codon totals and
	 * writes the p-values, the second lists the ancestral codons of each internal node. One or two
	 * trailing bases that do not make a whole codon are ignored.
	 */
	protected void test(List haplotypes, int start, int end, GeneticCode currentGeneticCode, int[] excludedSites) {
		JProgressBar progressBar = AnalyzeDna.instance.getProgressBar();
		Hartigan1973 hartigan1973 = new Hartigan1973(tree, haplotypes);
		// Internal nodes are counted as all nodes minus the leaves, and are later looked up by the
		// names "0" up to this count minus one.
		int numOfAncestralNodes = hartigan1973.getNumOfNodes(tree) - haplotypes.size();
		int length = end - start + 1;
		SimpleAttributeSet sas = new SimpleAttributeSet();
		sas.addAttribute(StyleConstants.Bold, Boolean.TRUE);
		sas.addAttribute(StyleConstants.Foreground, Color.black);
		// The number of decimals comes from the application properties; e.g. a value of 3 gives
		// the pattern "#.000".
		String formatString = "#.";
		int decimal = Integer.parseInt((String)AnalyzeDna.instance.getProperties().get("decimal"));
		for(int i = 0; i < decimal; i++)
			formatString = formatString + "0";
		DecimalFormat formatter = new DecimalFormat(formatString);
		SimpleAttributeSet attrSetNull = new SimpleAttributeSet();
		String time = AnalyzeDna.getCurrentTime();
		String attr = time + nl + nl;
		try {
			document.insertString(document.getLength(), attr, attrSetNull);
		} catch (BadLocationException e) {
		}  
		/**
		 * Calculate total branch length of the tree, as the weights in calculating rates.
		 */
		List allNodes = tree.getAllNodes();
		// The summed branch lengths of all nodes divide each branch length below, so site counts
		// are weighted by the branch's share of the tree.
		double treeLength = 0;
		for(int i = 0; i < allNodes.size(); i++)
			treeLength += ((Node)allNodes.get(i)).getBranch().getLength();
		// Per codon, st and nt hold the weighted synonymous and non-synonymous sites, and sc and
		// nc the substitution counts, each summed over all branches below internal nodes.
		double[] st = new double[length / 3];
		double[] nt = new double[length / 3];
		double[] sc = new double[length / 3];
		double[] nc = new double[length / 3];
		for(int i = 0; i < length / 3; i++) {
			if(stop)
				break;
			progressBar.setValue(progressBar.getValue() + 1);
			// start_ and end_ are the first and last base of codon i; e.g. i = 2 from start 0
			// covers bases 6 to 8.
			int start_ = i * 3 + start;
			int end_ = start_ + 2;
			// Codons touching a gap or arbitrary base keep their zero totals; only the array
			// passed in is checked here, not positions added during this loop.
			if(!isIncludedInAnalysis(start_, excludedSites))
				continue;
			/**
			 * Getting the list of maximum parsimony estimates of ancestral states for each ancestral nodes.
			 */
			for(int j = 0; j < numOfAncestralNodes; j++) {
				// While suspended, the thread waits on its own monitor until resumed or stopped;
				// the stop check then ends the node loop.
				if(threadSuspended) {
	        		try {
	        			synchronized(this) {
	        	        	while (threadSuspended && !stop)
	        	        		wait();
	        	       }
	        		} catch (InterruptedException e) {
	        		}
	        	}
				if(stop)
					break;
	    		// ancestors is the set of equally parsimonious codons for internal node j at this
	    		// codon.
	    		String[] ancestors = hartigan1973.getAncestor(Integer.toString(j), start_, end_);
	    		// A node whose only possible codon is a stop adds this codon to the field, so it
	    		// is later reported as failed, but the remaining nodes are still scored. The same
	    		// position may be added once per such node.
	    		if(ancestors.length == 1 && currentGeneticCode.translate(ancestors[0]) == '.') {
	    			this.addExcludedSites(start_);
	    			continue;
	    		}
	    		Node ancestorNode = getNode(tree, Integer.toString(j));
	    		for(int u = 0; u < ancestorNode.getChildCount(); u++) {
		    		Node childNode = ancestorNode.getChildAt(u);
		    		int numPaths = 0;
		    		double st_sum = 0, nt_sum = 0, sc_sum = 0, nc_sum = 0;
		    		// Every pairing of a possible ancestor codon with a possible child codon
		    		// counts as one path, and the branch totals are the mean over paths.
		    		for(int a = 0; a < ancestors.length; a++) {
		    			String ancestor = ancestors[a];
		    			/**
		    			 * Getting the states of the child node based on an assumed ancestoral state.
		    			 */
		    			String[] descendants = hartigan1973.getAncestor(childNode.getName(), start_, end_, ancestor);
		    			for(int b = 0; b < descendants.length; b++) {
		    				String descendant = descendants[b];
		    				/**
		    				 * At present, codons translated to termination are not included
		    				 */
		    				if(isTerminalCode(ancestor, currentGeneticCode))
		    					continue;
		    				if(isTerminalCode(descendant, currentGeneticCode))
		    					continue;
		    				numPaths++;
		    				double sa = 0, na = 0, s = 0, n = 0;
		    				// An unchanged codon contributes its own site counts and no
		    				// substitutions.
		    				if(ancestor.equals(descendant)) {
		    					sa = getNumOfSynSitesForOneCoden(ancestor, currentGeneticCode);
		    					na = getNumOfNonsynSitesForOneCoden(ancestor, currentGeneticCode);
		    				} else {
		    					int diff = getNumDiff(ancestor, descendant);
		    					// For two or three differences the steps are split over the
		    					// pathways from buildPathway, and any pathway passing through a
		    					// stop codon is dropped.
		    					if(diff != 1) {
			    					String[][] pathways = buildPathway(getHaplotype(buildHistory(getStatus(new String[] {ancestor, descendant}))), new String[] {ancestor, descendant});
			    					int codons = 0;
			    					int stepsInPath = 0;
			    					for(int c = 0; c < pathways.length; c++) {
			    						boolean hasTerminalCode = false;
			    						for(int d = 0; d < pathways[c].length; d++)
			    							if(isTerminalCode(pathways[c][d], currentGeneticCode)) {
			    								hasTerminalCode = true;
			    								break;
			    							}
			    						if(hasTerminalCode)
			    							continue;
			    						for(int d = 0; d < pathways[c].length; d++) {
				    						sa = sa + this.getNumOfSynSitesForOneCoden(pathways[c][d], currentGeneticCode);
				    						na = na + this.getNumOfNonsynSitesForOneCoden(pathways[c][d], currentGeneticCode);
			    							codons++;
			    						}
			    						for(int d = 0; d < pathways[c].length - 1; d++) {
			        						if(currentGeneticCode.translate(pathways[c][d]) == currentGeneticCode.translate(pathways[c][d + 1]))
			        							s++;
			        						else n++;
			        						stepsInPath++;
			    						}
			    					}
			    					// Site counts are averaged over all codons of the kept
			    					// pathways, and s and n over the kept pathways, each of diff steps.
			    					// With two kept pathways of 3 codons each, codons = 6, stepsInPath = 4
			    					// and s + n = 2. If no pathway is kept, the results are NaN.
			    					sa = sa / codons;
			    					na = na / codons;
			    					s = s * diff / stepsInPath;
			    					n = n * diff / stepsInPath;
		    					} else {
		    						// With one difference, sites are the mean of the two codons,
		    						// and the single change is synonymous when both translate to
		    						// the same amino acid. E.g. site counts 1.0 and 0.5 give sa =
		    						// 0.75.
		    						sa = (getNumOfSynSitesForOneCoden(ancestor, currentGeneticCode) + getNumOfSynSitesForOneCoden(descendant, currentGeneticCode)) / 2;
		    						na = (getNumOfNonsynSitesForOneCoden(ancestor, currentGeneticCode) + getNumOfNonsynSitesForOneCoden(descendant, currentGeneticCode)) / 2;
		    						if(currentGeneticCode.translate(ancestor) == currentGeneticCode.translate(descendant))
		    							s++;
		    						else
		    							n++;
		    					}
		    				}
		    				// Sites are weighted by branch length over tree length, while
		    				// substitution counts are not; e.g. sa = 1.5 on a branch of 0.2 in a
		    				// tree of 1.0 adds 0.3.
		    				st_sum += sa * childNode.getBranch().getLength() / treeLength;
		    				nt_sum += na * childNode.getBranch().getLength() / treeLength;
		    				sc_sum += s; 
		    				nc_sum += n;
		    			}
		    		}
		    		// If every pair was skipped, numPaths is 0 and 0.0/0 gives NaN, which carries
		    		// into the codon's totals and later makes it report as failed.
		    		st_sum = st_sum / numPaths;
		    		nt_sum = nt_sum / numPaths;
		    		sc_sum = sc_sum / numPaths;
		    		nc_sum = nc_sum / numPaths;
		    		// The totals of every internal node's branches add up into the codon's entry.
		    		st[i] += st_sum;
		    		nt[i] += nt_sum;
		    		sc[i] += sc_sum;
		    		nc[i] += nc_sum;
	    		}
	    	}
		}
		double[] pvaluePositive = new double[st.length], pvalueNegative = new double[st.length];
		for(int i = 0; i < pvaluePositive.length; i++)
			pvaluePositive[i] = pvalueNegative[i] = Double.NaN;
		for(int i = 0; i < st.length; i++) {
			// Excluded codons, also those with a stop codon as an ancestor's only codon, keep NaN
			// p-values and are reported as failed.
			if(!isIncludedInAnalysis(i * 3, this.excludedSites))
				continue;
			// Counts are rounded to whole substitutions for the binomial test, while the report
			// below shows them unrounded.
			int c = (int)Math.round(sc[i]), m = (int)Math.round(nc[i]);
			double ks = st[i], kn = nt[i];
			// Before weighting, a pair's synonymous and non-synonymous sites sum to 3, so dividing
			// the weighted totals by 3 gives the chances p and q; e.g. ks = 0.75 and kn = 2.25
			// give p = 0.25 and q = 0.75.
			double p = ks / 3, q = kn / 3;
			double sum = 0;
			if(Double.isNaN(st[i]) || Double.isNaN(nt[i]))
				pvaluePositive[i] = pvalueNegative[i] = Double.NaN;
			else {
				int n = c + m;
				// pNegative is the upper tail P(X >= c) for X binomial with n = c + m trials and
				// chance p, so a small value means more synonymous changes than p predicts. E.g. c
				// = 2, m = 0, p = 0.25, q = 0.75 gives 0.25^2 = 0.0625.
				for(int k = c; k <= n; k++) {
					// binomial coefficient C(n, k)
					double top = n;
					double combine = 1;
					// The coefficient is built in doubles as n/k times (n-1)/(k-1) and so on,
					// avoiding integer overflow; e.g. n = 4, k = 2 gives 4/2 = 2, then 2 times 3/1
					// = 6.
					for(int r = k; r >= 1; r--) {
						combine *= top / r;
						top--;
					}
					sum += combine * (Math.pow(p, k) * Math.pow(q, n - k));
				}
				double pNegative = sum;
				sum = 0;
				// The positive test mirrors it as the tail P(Y >= m) with chance q for a
				// non-synonymous change; in the example above it sums to (q + p)^2 = 1.
				for(int k = m; k <= n; k++) {
					double top = n;
					double combine = 1;
					for(int r = k; r >= 1; r--) {
						combine *= top / r;
						top--;
					}
					sum += combine * (Math.pow(q, k) * Math.pow(p, n - k));
				}
				pvaluePositive[i] = sum;
				pvalueNegative[i] = pNegative;
			}
		}
		SimpleAttributeSet attrSet = attrSetNull;
		try {
			attrSet = new SimpleAttributeSet();
			String odTest = "* * * * * * * * * * * * " + nl;
			odTest = odTest + "One-tailed test" + nl;
			odTest = odTest + "* * * * * * * * * * * * " + nl;
			attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
			attrSet.addAttribute(StyleConstants.Foreground, Color.black);
			document.insertString(document.getLength(), odTest, attrSet);
		} catch (BadLocationException e1) {
		}  
		// Codon numbers in the report count from the first base of the sequence; start is 0 when
		// called from run.
		for(int i = 0; i < st.length; i++) {
			try {
				double s = sc[i];
				double n = nc[i];
				double s_s = st[i];
				double n_s = nt[i];
				attrSet = new SimpleAttributeSet();
				attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
				attrSet.addAttribute(StyleConstants.Foreground, Color.black);
				String aaNum = "AA " + Integer.toString(i + 1) + " (" + Integer.toString(i * 3 + 1) + " - " + Integer.toString(i * 3 + 3) + " bp): " +  nl;
				document.insertString(document.getLength(), aaNum, attrSet);
				// The NaN check comes first, so excluded codons are reported as failed even though
				// their counts are zero.
				if(Double.isNaN(pvaluePositive[i]) && Double.isNaN(pvalueNegative[i])) {
					attrSet = new SimpleAttributeSet();
					attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
					attrSet.addAttribute(StyleConstants.Foreground, Color.black);
					String failed = "     Failed to test!" + nl;
					document.insertString(document.getLength(), failed, attrSet);
				} else if(s == 0 && n == 0) {
					attrSet = new SimpleAttributeSet();
					attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
					attrSet.addAttribute(StyleConstants.Foreground, Color.black);
					String failed = "     Monomorphic sites!" + nl;
					document.insertString(document.getLength(), failed, attrSet);
				} else {
					attrSet = new SimpleAttributeSet();
					attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
					// A p-value of 0.05 or less is marked with an asterisk, blue for the negative
					// test and red for the positive one.
					if(!Double.isNaN(pvalueNegative[i]))
						if(pvalueNegative[i] <= 0.05) {
							attrSet.addAttribute(StyleConstants.Foreground, Color.blue);
							String conversvative = "     Negative selection test: P-value = " + formatter.format(pvalueNegative[i]) + "*" + nl;
							document.insertString(document.getLength(), conversvative, attrSet);
						} else {
							attrSet.addAttribute(StyleConstants.Foreground, Color.black);
							String conversvative = "     Negative selection test: P-value = " + formatter.format(pvalueNegative[i]) + nl;
							document.insertString(document.getLength(), conversvative, attrSet);
						}
					attrSet = new SimpleAttributeSet();
					attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
					if(!Double.isNaN(pvaluePositive[i]))
						if(pvaluePositive[i] <= 0.05) {
							attrSet.addAttribute(StyleConstants.Foreground, Color.red);
							String positive = "     Positive selection test: P-value = " + formatter.format(pvaluePositive[i]) + "*" + nl;
							document.insertString(document.getLength(), positive, attrSet);
						} else {
							attrSet.addAttribute(StyleConstants.Foreground, Color.black);
							String positive = "     Positive selection test: P-value = " + formatter.format(pvaluePositive[i]) + nl;
							document.insertString(document.getLength(), positive, attrSet);
						}
					attrSet = new SimpleAttributeSet();
					attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
					attrSet.addAttribute(StyleConstants.Foreground, Color.black);
					// Shows the unrounded substitution totals and the weighted site totals behind
					// the test.
					String sc_str = "     sc = " + formatter.format(s) + "; nc = " + formatter.format(n);
					String sc_str2 = sc_str + "; st = " + formatter.format(s_s) + "; nt = " + formatter.format(n_s) + nl;
					document.insertString(document.getLength(), sc_str2, attrSet);
				}
			} catch (BadLocationException e) {
			}  
		}
		try {
			attrSet = new SimpleAttributeSet();
			attrSet.addAttribute(StyleConstants.Bold, Boolean.FALSE);
			attrSet.addAttribute(StyleConstants.Foreground, Color.black);
			document.insertString(document.getLength(), nl + nl + "* * * * * * * * * * * * * * * * * * * * * * * * * " + nl, attrSet);
			document.insertString(document.getLength(), "The possible ancestoral sequences on the pre-defined tree. The ancestoral sequences might contain the termination codons." + nl, attrSet);
		} catch (BadLocationException e) {
		}  
		// The second pass also steps the progress bar, which is why run set its maximum to two
		// steps per codon; the attribute set from the trailer heading is reused for every line.
		for(int i = 0; i < length / 3; i++) {
			if(threadSuspended) {
        		try {
        			synchronized(this) {
        	        	while (threadSuspended && !stop)
        	        		wait();
        	       }
        		} catch (InterruptedException e) {
        		}
        	}
			if(stop)
				break;
			progressBar.setValue(progressBar.getValue() + 1);
			int start_ = i * 3 + start;
			int end_ = start_ + 2;
			try {
				document.insertString(document.getLength(), "Nucl." + Integer.toString(start_ + 1) + " - Nucl." + Integer.toString(end_ + 1) + nl, attrSet);
			} catch (BadLocationException e) {
			}  
			for(int j = 0; j < numOfAncestralNodes; j++) {
	        	if(threadSuspended) {
	        		try {
	        			synchronized(this) {
	        	        	while (threadSuspended && !stop)
	        	        		wait();
	        	       }
	        		} catch (InterruptedException e) {
	        		}
	        	}
				if(stop)
					break;
	    		// The codon sets are fetched again and printed as they are, stop codons included,
	    		// as the heading says.
	    		String[] ancestors = hartigan1973.getAncestor(Integer.toString(j), start_, end_);
		    	try {
		    		document.insertString(document.getLength(), "      Node " + Integer.toString(j) + nl, attrSet);
		    		for(int a = 0; a < ancestors.length; a++)
		    			document.insertString(document.getLength(), "        " + ancestors[a] + nl, attrSet);
		    	} catch (BadLocationException e) {
		    	}  
	    	}
		}
	}       
	/**
	 * Linear search by exact name; returns the first match, or null when no node has that name.
	 */
	protected Node getNode(Tree tree, String name) {
		List allNodes = tree.getAllNodes();
		Node node = null;
		for(int i = 0; i < allNodes.size(); i++) {
			Node n = (Node)allNodes.get(i);
			if(n.getName().equals(name)) {
				node = n;
				break;
			}
		}
		return node;
	}
	/**
	 * Counts the positions where the two strings differ, e.g. "ATG" and "ACG" give 1; strings of
	 * unequal length throw.
	 */
	protected int getNumDiff(String seq1, String seq2) throws IllegalArgumentException {
		if(seq1.length() != seq2.length())
			throw new IllegalArgumentException();
		int d = 0;
		for(int i = 0; i < seq1.length(); i++)
			if(seq1.charAt(i) != seq2.charAt(i))
				d++;
		return d;
	}
	/**
	 * Get the numbers of synonymous and non-synonymous single-nucleotide changes over the codons of a sequence.
	 */
	protected double[] getNumOfMutSite(String seq, GeneticCode currentGeneticCode) {
		seq = seq.toUpperCase();
		String nucl = "ATCG";
		double sb = 0;
		int codons = 0;
		int length = seq.length();
		// A trailing partial codon and codons with arbitrary nucleotides are skipped. rv[1] is the 9
		// single-nucleotide neighbours per counted codon minus the synonymous ones.
		for(int j = 0; j < length; j += 3) {
			if(j + 3 <= length) {
				String codon = seq.substring(j, j + 3);
				if(isArbitraryNuclIncluded(codon))
					continue;
				codons++;
				// Each of the three positions is tried with the three other bases; a change
				// between two stop codons also counts as synonymous here, since both translate to
				// '.'.
				for(int k = 0; k < 3; k++) {
					for(int m = 0; m < nucl.length(); m++) {
						String codon2 = codon;
						if(nucl.charAt(m) != codon.charAt(k)) {
							codon2 = codon2.substring(0, k) + nucl.charAt(m) + codon2.substring(k + 1);
							if(currentGeneticCode.translate(codon) == currentGeneticCode.translate(codon2))
								sb++;
						}
					}
				}
			}
		}
		double[] rv = new double[2];
		rv[0] = sb;
		rv[1] = 9 * codons - sb;
		return rv;
	}
	/**
	 * Get the possible number of synonymous mutation sites on a codon.
	 * Mutations leading to termination codons are not counted.
	 */
	public double getNumOfSynSitesForOneCoden(String codon, GeneticCode currentGeneticCode) {
		if(codon.length() != 3)
			throw new IllegalArgumentException();
		double sAi = 0;
		codon = codon.toUpperCase();
		String nuclSet = "ATCG";
		char ai = currentGeneticCode.translate(codon);
		// The denominator starts at the 9 single-base neighbours and loses one for each neighbour
		// that is a stop codon.
		double sumIdx = 9;
		for(int i = 0; i < 3; i++) {
			char a = codon.charAt(i);
			for(int j = 0; j < 4; j++) {
				if(a == nuclSet.charAt(j))
					continue;
				String newCodon = codon.substring(0, i) + nuclSet.charAt(j) + codon.substring(i + 1);
				if(isTerminalCode(newCodon, currentGeneticCode)) {
					sumIdx--;
					continue;
				}
				if(ai == currentGeneticCode.translate(newCodon))
					sAi++;
			}
		}
		// Scales the synonymous share of the non-stop neighbours to three sites; e.g. 2 stop
		// neighbours and 2 synonymous among the other 7 give 2 * 3 / 7, about 0.857. With no
		// non-stop neighbours this is 0/0, NaN.
		return sAi * 3 / sumIdx;
	}
	/**
	 * Get the possible number of non-synonymous mutation sites on a codon.
	 * Mutations leading to termination codons are not counted.
	 */
	public double getNumOfNonsynSitesForOneCoden(String codon, GeneticCode currentGeneticCode) {
		if(codon.length() != 3)
			throw new IllegalArgumentException();
		double nAi = 0;
		codon = codon.toUpperCase();
		String nuclSet = "ATCG";
		char ai = currentGeneticCode.translate(codon);
		double sumIdx = 9;
		for(int i = 0; i < 3; i++) {
			char a = codon.charAt(i);
			for(int j = 0; j < 4; j++) {
				if(a == nuclSet.charAt(j))
					continue;
				String newCodon = codon.substring(0, i) + nuclSet.charAt(j) + codon.substring(i + 1);
				if(isTerminalCode(newCodon, currentGeneticCode)) {
					sumIdx--;
					continue;
				}
				if(ai != currentGeneticCode.translate(newCodon))
					nAi++;
			}
		}
		// Counts the complement of the synonymous method over the same non-stop neighbours, so the
		// two results for one codon sum to 3; e.g. 5 non-synonymous of 7 give 15/7, about 2.143.
		return nAi * 3 / sumIdx;
	}
	
	/**
	 * Computes C(n, k) as the product n(n-1)...(n-k+1) divided by k!, e.g. C(5, 2) = 20 / 2 = 10;
	 * k of 0 or 1 returns early, and the long quotient is cast to int at the end.
	 */
	public static int combination(int n, int k) {
        if(k == 0)
            return 1;
        if(k == 1)
            return n;
        long a = 1;
        for(int i = 0; i < k; i++)
            a *= n - i;
        long b = 1;
        for(int i = 2; i <= k; i++)
            b *= i;
        return (int)(a / b);
    }
	
	

}
