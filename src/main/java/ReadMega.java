import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a class to read the sequences of MEGA format into a {@link List}, every element is a haplotype in this data set.
 * 
 *
 */
public class ReadMega extends ReadData {
	
	/**
	 * Read sequences of MEGA format into a {@link List} of {@link Haplotype}.
	 * @param fileName Name of the file that is standing to be read.
	 * @return A {@link Vector} containing all the haplotypes, in which every element is a {@link Haplotype}
	 * @throws IOException 
	 */
	public Vector readSeq(String fileName) throws IOException {
		// The first line must equal this after lower-casing, so "#MEGA" passes and "#mega x"
		// fails.
		String MEG = "#mega";
		List inList;
		inList = ReadData.readLineToLine(fileName,null);
		
		/*
		 * remove all empty lines
		 */
		for (int i = 0; i < inList.size(); i++) {
			String firstLine = (String) inList.get(i);

			firstLine = firstLine.trim();
			if (firstLine.length() == 0) {
				inList.remove(i);
				i--;
			}
		}
		
		// At least the header line and one more line are needed.
		if(inList.size() <2){
			throw new java.io.IOException("An empty file.");
		}
		
		String firstLine = (String) inList.get(0);
		firstLine = firstLine.toLowerCase();

		if (!firstLine.equals(MEG)) {// not a MEGA format
			throw new java.io.IOException("Not a mega format.");
		} else
			inList.remove(0);
		
		// go further to following line: find first starting #
		{
			for (int i = 0; i < inList.size(); i++) {
				firstLine = (String) inList.get(i);

				// Lines between the header and the first line starting with '#' are discarded.
				if (firstLine.indexOf("#") == 0) {// first non empty line,
					// starts with #

					// remove all the lines before this "#", so, remove header
					inList.subList(0, i).clear();
					break;
				}
			}
		}
		
		if(inList.isEmpty()){// no lines follow or empty lines no #
			throw new java.io.IOException("An empty file.");
		}
		
		Vector haplotypes = new Vector(50);

		String currLine;
		String headLine = "";
		boolean isFirstLine = true;
		String sequence = "";
		
		for(int i=0; i<inList.size(); i++){
			currLine = (String) inList.get(i);

			// A '#' anywhere in the line starts a new entry, which flushes the previous one.
			if (currLine.indexOf("#") != -1) {
				if (!isFirstLine) {
					Haplotype currHaplotype;
					
					if(headLine.indexOf("#") !=-1) {
						headLine = headLine.substring(headLine.indexOf("#")+1);
					}
					
					currHaplotype = new Haplotype(sequence, headLine);
					currHaplotype.setCount(1);
					haplotypes.add(currHaplotype);
					sequence = "";
					headLine ="";
				}
				//new headline is act. the line we are currently looking at (so, we look at the next one in the next loop)
				StringTokenizer st1 = new StringTokenizer(currLine);
				headLine = st1.nextToken();

				// This counts only the tokens after the name, so text after "#name" on the same
				// line starts the sequence.
				if (st1.countTokens() > 0) {
					sequence = currLine.substring(headLine.length(), currLine.length());
					sequence = sequence.trim();
				}
				headLine.substring(1, headLine.length());
				isFirstLine = false;
			}//end of find '#'
			else{
				sequence = sequence + currLine;
			}
		}
		
		// The last entry has no following '#' line, so it is flushed here.
		if(headLine.indexOf("#") !=-1){
			headLine = headLine.substring(headLine.indexOf("#") + 1);
		}
			Haplotype currHaplotype = new Haplotype(sequence, headLine);
			currHaplotype.setCount(1);
			haplotypes.add(currHaplotype);
			//combine haplotypes
			for (int i = haplotypes.size()-1; i > 0; i--) {
				Haplotype hap1 = (Haplotype)haplotypes.get(i);
				String hap1Name = hap1.getName();
				boolean removeIndex1 = false;
				for (int j = i-1; j > -1; j--) {
					Haplotype hap2 = (Haplotype)haplotypes.get(j);
					if (hap1Name.equals(hap2.getName())) {						
						hap2.setSeq(hap2.getSeq().concat(hap1.getSeq()));
						removeIndex1 = true;
						break;
					}				
				}
				if (removeIndex1) {
					haplotypes.remove(i);
				}
			}//combine haplotypes that share a name into the earliest one
		
		// Dots are resolved against the first haplotype after merging.
		changePointToNucl(haplotypes, 0);
		return haplotypes;
		}

	
}
