/*
 * Builds a plain-text report for each locus in the current data set on a background thread and
 * hands it to the summary panel through createDoc. For every locus, run reads the sample size,
 * segregating sites, allele count, site pattern, Watterson and pi estimates and, for coding data
 * with a genetic code, protein translations, calling takeABreak between steps. takeABreak advances
 * the shared progress bar and parks the thread while it is suspended. setSuspend and setStop
 * change the flags and notify this thread object. getCount gives the number of progress steps a
 * run takes.
 */
import java.text.DecimalFormat;

public class SummaryUpdateThread extends Thread implements QualifiedThread {

protected AnalyzeDna an;
protected PanelSummary ps;
protected Data da;
/**
 * AnalyzeDna.newLine is copied once at construction and used as the line separator throughout the
 * report.
 */
protected String nl;

/**
 * Both flags are volatile because another thread sets them through setSuspend and setStop while
 * run reads them in takeABreak.
 */
protected volatile boolean threadSuspended = false;
protected volatile boolean stop = false;

public SummaryUpdateThread(AnalyzeDna an) {
	this.an = an;
	ps = an.getPanelSummary();	
	da = an.getPanelData().getData();
	nl = AnalyzeDna.newLine;
}

public void run() {
   if(!da.isEmpty()) {
   	   String pattern = "#.";
   	   // The decimal property sets the digits after the point: a value of 2 yields the pattern
   	   // "#.00", so 3.14159 prints as 3.14.
   	   int decimal = Integer.parseInt((String)AnalyzeDna.instance.getProperties().get("decimal"));
	   for(int i = 0; i < decimal; i++) {
	   	   pattern += "0";
	   }
		DecimalFormat formatter = new DecimalFormat(pattern);  
	   	String line = new String("---------------------------------------" + nl);
		String result = new StringBuffer().append(AnalyzeDna.getCurrentTime()).append(nl).append(nl).toString();
		String[] loci = da.getNameOfLoci();
		for(int i = 0; i < loci.length; i++) {
			int numOfSequences = da.getSampleSize(loci[i]);
			int numOfSegSites = da.getK(loci[i]);
			// Each takeABreak call counts one progress step; a stop request breaks out of the
			// locus loop, and the text built so far is still passed to createDoc.
			if(takeABreak()) {break;}
			int numOfAlleles = da.getNumOfHaplotype(loci[i]);
			if(takeABreak()) {break;}
			String segSitePattern = da.getSegSitePattern(loci[i]);
			if(takeABreak()) {break;}
			double watTheta = da.getWatTheta(loci[i]);
			double watVar = da.getVarWatTheta(loci[i]);
			if(takeABreak()) {break;}
			double pi = da.getPi(loci[i]);
			double piVar = da.getVarPi(loci[i]);
			if(takeABreak()) {break;}
			
			result += 	new StringBuffer().append(loci[i].toUpperCase()).append(nl)
						.append("Sample size = ").append(new Integer(numOfSequences).toString()).append(" sequences")
						.append(nl).append("Number of segregating sites = ").append(new Integer(numOfSegSites).toString())
						.append(nl).append("Number of alleles = ").append(new Integer(numOfAlleles).toString())
						.append(nl).append(nl).toString();
			
			if(!Double.isNaN(pi)) {
				result += 	new StringBuffer()
								.append("The average number of pairwise nucleotide difference between " +
									"the DNA sequences examined is ").append(formatter.format(pi))
								.append(nl).append(nl).toString();
			}
			
			if(segSitePattern.length() > 0) {
				result += 	new StringBuffer().append("Pattern of segregating sites:")
								.append(nl).append(segSitePattern)
								.append(nl).append(nl).toString();
			}
			
			// The theta section appears only when all four estimates are numbers, so a single NaN
			// variance drops both estimates.
			if(!Double.isNaN(watTheta) && !Double.isNaN(watVar) && !Double.isNaN(pi) && !Double.isNaN(piVar)) {
				result +=   new StringBuffer().append("ESTIMATION OF THETA:")
							
								.append(nl).append(line)
								.append("Watterson's estimate = ").append(formatter.format(watTheta)).append(" ")
								.append("var = ").append(formatter.format(watVar))
								.append(nl)
								
								.append("Tajima's estimate = ").append(formatter.format(pi)).append(" ")
								.append("var = ").append(formatter.format(piVar))
								.append(nl).append(nl).toString();
				
				
			}
			
			if(takeABreak()) {break;}
			
			// Translations are listed only for coding data with a genetic code set; a sequence
			// whose translation throws is reported as failed and the run goes on.
			if(da.isCodingSequence() && da.getCurrentGeneticCode() != null) {
				for(int k = 0; k < da.getSize(); k++) {
					
					if(da.getNameOfLocus(k).equals(loci[i])) {
					
						if(takeABreak()) {break;}
						
						try {
							String transl = da.getProteinSequence(k);
							result += new StringBuffer().append(da.getNameOfSequence(k)).append(": ").append(transl).append(nl).toString();
						} catch(Exception err) {
							result += new StringBuffer().append(da.getNameOfSequence(k)).append(": ")
										.append("translation failed!").append(nl).toString();
						}
					}
				}
			}
            if(i < loci.length - 1) {
	            result += new StringBuffer().append("*************************************************").append(nl).append(nl).toString();
	        }
		}
		ps.createDoc(result);
		an.getProgressBar().setValue(0);	
	} else {
		ps.createDoc("");
	}
	
}

public int getCount() {
	// Six matches the takeABreak calls run makes per locus, and getSize adds one step per sequence
	// for the translation loop.
	int n = da.getNameOfLoci().length * 6;
	if(da.isCodingSequence() && da.getCurrentGeneticCode() != null) {
		n += da.getSize();
	}
	return n;
}

protected boolean takeABreak() {
	int value = an.getProgressBar().getValue();
	an.getProgressBar().setValue(++value);	
	if(threadSuspended) {
   	 	try {
        	synchronized(this) {
                // Both flags are checked again after each wake-up, so a stop request also releases
                // a suspended thread.
                while(threadSuspended && !stop)
					wait();
           	}
        } catch(InterruptedException e){
    	   
       	}
    }
    if(stop) {
    	return true;
    }
	return false;
}


/** interface QualifiedThread methods */

/**
 * This method is called to notify us that the state of the thread
 * changed.
 *
 * @param ev The information about the state change.
 **/
public void fireStatusChanged(ThreadStatusChangedEvent ev) {}

public boolean isSuspend() {
   return threadSuspended;
}

/**
 * Toggles whether this thread is suspended; resumes it when the
 * suspension is lifted.
 */
public synchronized void setSuspend() {
   threadSuspended = !threadSuspended;
   // Resuming notifies the thread waiting in takeABreak; suspending needs no notify because the
   // flag is read at the next step.
   if(!threadSuspended) notify();
}

/**
 * This method is used to let us know that we should terminate
 * thread execution.
 */
public synchronized void setStop() {
   stop = true;
   notify();
}
}
