/*
 * Builds a neighbour-joining tree for the one selected coding locus on a background thread, then
 * shows the tree and its distance matrix. run() checks the data, copies and trims the selected
 * sequences, fills a lower-triangular matrix of synonymous distances (calculateDist,
 * getNumSynSub), joins them with NJ, roots the tree at its midpoint and prints the matrix to the
 * test panel. Between stages it blocks while threadSuspended is set and skips work once stop is
 * set. setSuspend and setStop change those volatile flags from another thread and notify the
 * waiting thread. Status events 0 to 3 go to the main window as the thread starts, pauses, resumes
 * and ends.
 */
import coalescent.analysis.NJ;
import coalescent.dna.Sequence;
import coalescent.tree.Genealogy;
import coalescent.tree.TreeUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class BuildNJTreeThread extends Thread implements QualifiedThread
{
    protected TreeViewPanel viewPanel;
    protected PanelSuzuki_Gojobori testPanel;
    protected List seqList;
    protected Data data;
    protected NeutralTestForProtein protein;
    protected String nl;

    /**
     * Flags read by the worker and written by setSuspend and setStop; volatile, so the loop sees
     * changes made on another thread.
     */
    protected volatile boolean threadSuspended = false;
    protected volatile boolean stop = false;

    public BuildNJTreeThread(Data data, TreeViewPanel viewPanel, PanelSuzuki_Gojobori testPanel)
    {
    	this.protein = new NeutralTestForProtein();
        this.data = data;
        this.viewPanel = viewPanel;
        this.testPanel = testPanel;
        this.nl = AnalyzeDna.newLine;
    }

    /**
     * The body of this thread.
     */
    public void run()
    {

		// Builds a NJ tree
    	if (data.isEmpty() || data.getNameOfLoci().length == 0) {
    		JOptionPane.showMessageDialog(viewPanel, "Failed to build NJ tree because no available data.", "Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    		
    	// Exactly one locus must remain after the checks below, because the tree is built from one
    	// locus only.
    	String locusName[] = data.getNameOfLoci();

    	if (locusName.length > 1) {
    		JOptionPane.showMessageDialog(viewPanel, "Failed to build NJ tree basing on multiple loci. One tree, one locus.", "Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	if (!data.isCodingSequence()) {
    		JOptionPane.showMessageDialog(viewPanel, "Non-coding sequences. Building tree failed.", "Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

		GeneticCode gc = data.getCurrentGeneticCode();

		if (gc == null) {
    		JOptionPane.showMessageDialog(viewPanel, "The genetic code is not available because of the missing file. Building tree failed.", "Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	boolean done = false;

        // status 0: thread started
        fireStatusChanged(new ThreadStatusChangedEvent(this, 0));

        String locus =  locusName[0];

        // make a copy of the selected sequences of the locus.
        int size = data.getSize();
        seqList = new ArrayList(size);

        for (int i = 0; i < size; i++) {
            if (data.isSelected(i)) {
                String locusOfSeq = data.getNameOfLocus(i);

                if (!locusOfSeq.equals(locus)) continue;
                Sequence seq = (Sequence) data.getSequence(i).clone();
                seqList.add(seq);
            }
        }

        int seqLength = data.getSeqLength(locus);

		// adjust the length of all sequences.
		for (int i = 0; i < seqList.size(); i++) {
			Haplotype seq = (Haplotype) seqList.get(i);
			String line = seq.getSeq();
			// Every copy is cut to the locus length, so all rows compare codon by codon; a
			// sequence shorter than seqLength makes substring throw.
			line = line.substring(0, seqLength); // truncate to the sequence length of the locus
			seq.setSeq(line);
        }

		size = seqList.size();

		String header[] = getNames(seqList);

		JProgressBar progressBar = AnalyzeDna.instance.getProgressBar();
		// Each pair comparison, each of the four stages and each matrix row advances the bar; for
		// example 5 sequences give 10 + 4 + 5 = 19.
		progressBar.setMaximum(size * (size - 1) / 2 + 4 + header.length);

            double dist[][] = calculateDist(seqList, gc);
			progressBar.setValue(progressBar.getValue() + 1);

		Genealogy root = null;

		// checks suspension status.
		if (threadSuspended) {
			try {
				// Waits on this object until setSuspend clears the flag or setStop sets stop; both
				// call notify while holding the same lock.
				synchronized(this) {
					while(threadSuspended && !stop)
					wait();
				}
			} catch (InterruptedException e){}
		}

		// checks stop status.
		if (!stop) {
			// Runs only when not stopped, so root stays null and the later stages are skipped too.
			root = NJ.tree(dist, header);
			progressBar.setValue(progressBar.getValue() + 1);
		}

		// checks suspension status.
		if (threadSuspended) {
			try {
				synchronized(this) {
					while(threadSuspended && !stop)
					wait();
				}
			} catch (InterruptedException e){}
		}

		// checks stop status.
		if (!stop) {
			TreeUtility.rootAtMidPoint(root);
			progressBar.setValue(progressBar.getValue() + 1);
		}

		// checks suspension status.
		if (threadSuspended) {
			try {
				synchronized(this) {
					while(threadSuspended && !stop)
					wait();
				}
			} catch (InterruptedException e){}
		}

		// checks stop status.
		if (!stop) {
			viewPanel.setTree(root);
			// done marks that the tree reached the panel; it alone enables the calculate button at
			// the end.
			done = true;
			viewPanel.repaint();
			progressBar.setValue(progressBar.getValue() + 1);
		}

        // create an instance of DecimalFormat depending on the decimal option.
		String format = "#.";

		// Builds a pattern of "#." plus one '0' per decimal place; the property "3" gives "#.000".
		int numDec = Integer.parseInt((String) AnalyzeDna.instance.getProperties().get("decimal"));

        for (int i = 0; i < numDec; i++) {
			format += "0";
        }

		DecimalFormat df = new DecimalFormat(format);
        
		// checks suspension status.
		if (threadSuspended) {
			try {
				synchronized(this) {
					while(threadSuspended && !stop)
					wait();
				}
			} catch (InterruptedException e){}
		}

		// checks stop status.
		if (!stop) {
			testPanel.setDoc("NJ tree is built. Please revise the tree if necessory." + nl);
			testPanel.appendDoc(nl + "The matrix of distance" + nl);

			int maxlen = 0;

			// The longest name sets the padding, so distance columns line up across rows.
			for (int i = 0; i < header.length; i++) {
				maxlen = (maxlen < header[i].length()) ? header[i].length() : maxlen;
			}

			// write the first row
			testPanel.appendDoc(header[0] + nl);

			for (int i = 1; i < header.length; i++) {
				progressBar.setValue(progressBar.getValue() + 1);
				
				String line;

				line = "";
				line += header[i];

				for (int n = header[i].length(); n <= maxlen; n++) {
					line += " ";
				}

				line += "  ";

				// Row i of the printout pairs header[i] with dist[i - 1], which holds its
				// distances to sequences 0 to i - 1.
				for (int k = 0; k < dist[i - 1].length; k++) {
					line += df.format(dist[i - 1][k]) + " ";
				}

				line =line + nl;

				// checks suspension status
				if (threadSuspended) {
					try {
						synchronized(this) {
							while(threadSuspended && !stop)
							wait();
						}
					} catch (InterruptedException e){}
				}

				// checks stop status.
				if (stop) {
					 // The stop notice goes into the current row before the loop breaks, so the
					 // panel shows where printing ended.
					 line += nl + "The thread is stop by user.";
				}

				testPanel.appendDoc(line);

				// checks stop status.
				if (stop) break;

			} // end for

		} // end if

		if (done) testPanel.getCalculateButton().setEnabled(true);

		viewPanel.repaint();
        // status 3: thread stopped
        fireStatusChanged(new ThreadStatusChangedEvent(this, 3));

    } // end run()

    // calculate the distance between two Haplotypes. Return a lower matrix.
    protected double[][] calculateDist(List list, GeneticCode gc)
    {
        int size = list.size();
		JProgressBar progressBar = AnalyzeDna.instance.getProgressBar();

        double dist[][] = new double[size - 1][];

		for (int i = 1; (i < size) && !stop; i++) {

            dist[i - 1] = new double[i];

            Sequence seq1 = (Sequence) list.get(i);
            String seq = seq1.getSequence();

            for (int j = 0; j < i; j++) {
				progressBar.setValue(progressBar.getValue() + 1);

                // checks suspension status.
                try {
                    synchronized(this) {
                        while(threadSuspended && !stop)
                        wait();
                    }
                } catch (InterruptedException e){}

				// checks stop status.
				if (stop) break;

                Sequence seq2 = (Sequence) list.get(j);
                String s2 = seq2.getSequence();

                dist[i - 1][j] = getNumSynSub(seq, s2, gc);
            }
        }

       return dist;
    }

    // use Suzuki-Gojobori method to calculate dS.
    protected double getNumSynSub(String seq1, String seq2, GeneticCode gc) throws IllegalArgumentException
    {
        double numSyn = 0.0;
        int numUse = 0;


        if (seq1.length() != seq2.length()) {
            throw new IllegalArgumentException();
        }

        seq1 = seq1.toUpperCase();
        seq2 = seq2.toUpperCase();

        int numCodon = seq1.length() / 3;

        for (int i = 0; i < numCodon; i++) {

            String codon1 = seq1.substring(i * 3, (i + 1) * 3);
            String codon2 = seq2.substring(i * 3, (i + 1) * 3);

            // continue if one of the codon is not valid.
            if (!isValid(codon1) || !isValid(codon2)) {
                // Codons with any base other than A, C, G or T are left out of the denominator of
                // pS; if every codon is left out, pS is 0/0.
                numUse++;
                continue;
            }

            int numDiff = getNumDiff(codon1, codon2);

            // the two codons are synonymous if they are the same.
            if (numDiff == 0) {

            } else if (numDiff == 1) {

                char aa1 = gc.translate(codon1);
                char aa2 = gc.translate(codon2);

                if (aa1 == aa2) {
                    numSyn += 1.0;
                } else {

                }
            } else {
                String list[] = new String[2];
                list[0] = codon1;
                list[1] = codon2;

                // With two or three differences, all stepwise pathways between the codons are
                // built, and the fraction of synonymous steps is added.
                char status[][] = protein.getStatus(list);
                String histories[] = protein.buildHistory(status);
                String haplotype[] = protein.getHaplotype(histories);
                String pathways[][] = protein.buildPathway(haplotype, list);

                int ns = 0;
                int nts = 0;

                for (int m = 0; m < pathways.length; m++) {
                    for (int n = 0; n < pathways[m].length - 1; n++) {
                        char aa3 = gc.translate(pathways[m][n]);
                        char aa4 = gc.translate(pathways[m][n + 1]);

                        nts++;
                        if (aa3 == aa4) ns++; // synonymous step in the path
                    }
                }

                // weight by the fraction of synonymous steps over all pathways
                numSyn += (double)ns / (double)nts;

            }

        } // end for (numCodon)

        double pS = numSyn / (numCodon - numUse); // the num of synonymous substitutions per valid codon

        double dS = -0.75 * Math.log(1.0 - 4.0 * pS / 3.0) * numCodon;

        return dS;

    }

    /**
     * Compares position by position up to seq1's length; callers pass codons of equal length.
     */
    protected int getNumDiff(String seq1, String seq2)
    {
       int numDiff = 0;

       for (int i = 0; i < seq1.length(); i++) {
           if (seq1.charAt(i) != seq2.charAt(i)) numDiff++;
       }

       return numDiff;
    }


    /**
     * True only when every character is A, C, G or T in either case; an empty string counts as
     * valid.
     */
    protected boolean isValid(String seq)
    {
        for (int i = 0; i < seq.length(); i++) {

            char nt = seq.charAt(i);

            switch (nt) {

                case 'A': case 'a':
                case 'C': case 'c':
                case 'G': case 'g':
                case 'T': case 't':
                      break;

                default:
                      return false;

            }

        }

        return true;
    }


	/**
	 * interval[i] ends up as i + 1, so the lookup picks index i for name i and the result lists
	 * each sequence's name in collection order.
	 */
	protected String[] getNames(Collection group)
	{
		Object[] list = group.toArray();

		int numGroup = list.length;

		int numName = 0;
		int interval[] = new int[numGroup];

		for (int i = 0; i < numGroup; i++) {
			numName++;
			interval[i] += numName;
		}

		String name[] = new String[numName];
		int index;

		for (int i = 0; i < numName; i++) {
			for (index = 0; index < interval.length; index++) {
				if (interval[index] > i) break;
            }

			Sequence seq = (Sequence) list[index];

			name[i] = seq.getName();
        }

		return name;
	}

    public void fireStatusChanged(ThreadStatusChangedEvent event)
    {
        AnalyzeDna.instance.threadStatusChanged(event);
    }

    public boolean isSuspend()
    {
        return threadSuspended;
    }

    /**
     * Toggles the pause; notify runs only on resume, waking the worker from its wait loop.
     */
    public synchronized void setSuspend()
    {
        threadSuspended = !threadSuspended;

        if (!threadSuspended) notify();

        // status 1: suspended, status 2: resumed
        if (isSuspend()) {
            fireStatusChanged(new ThreadStatusChangedEvent(this, 1));
        } else {
            fireStatusChanged(new ThreadStatusChangedEvent(this, 2));
        }
    }


    /**
     * Notifies as well as setting the flag, so a paused worker wakes, exits its wait and skips the
     * rest.
     */
    public synchronized void setStop()
    {
        stop = true;
        notify();
    }
}
