import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Read sequences of OneLineOneSeq format.
 * 
 * 
 */
public class ReadOneLineOneSeq extends ReadData {
	
	/**
	 * Read sequences of OneLineOneSeq format into a {@link Vector} of haplotypes.
	 * @param fileName Name of the file that is standing to be read.
	 * @return A Vector containing all the haplotypes, in which each element is a haplotype.
	 * @throws IOException
	 */
	public Vector readSeq(String fileName) throws IOException {
		List inList;
		inList = ReadData.readLineToLine(fileName,commentNotation);
		
		if(inList.isEmpty()){// no lines
			throw new java.io.IOException();
		}
		
		// At least 90% of non-space characters must be A, C, G or T, in any case. Example: 100
		// characters with 8 N give 0.92, which passes.
		if (ratioOfNucleotide(inList) < 0.9) {// not an OneLineOneSeq format
			throw new java.io.IOException();
		}
		
		Vector<Haplotype> haplotypes = new Vector<Haplotype>(inList.size());
		
		for (int i=0; i<inList.size(); i++) {
			String currLine = (String) inList.get(i);
			// Names follow line order after blank and comment lines are removed: seq0, seq1, and
			// so on.
			Haplotype currHaplotype = new Haplotype(currLine, "seq"+(i));
			currHaplotype.setCount(Haplotype.DEFAULT_COUNT);	
			currHaplotype.setNameOfLocus(Haplotype.DEFAULT_NAME_OF_LOCUS);
			currHaplotype.setNameOfPopulation(Haplotype.DEFAULT_NAME_OF_POPULATION);
			currHaplotype.setSelected(true);
			haplotypes.add(currHaplotype);
		}
		
		return haplotypes;
	}//end of readSeq(String fileName)
	
	/**
	 * Calculate the ratio of valid nucleotides (A, C, G, T) among all the non-space characters of all the lines.
	 * @param s
	 * @return
	 */
	private static double ratioOfNucleotide(List s){
		double result = 0;
		int count = 0;
		int total = 0;
		for(int i = 0; i<s.size(); i++) {
			
			String currLine = (String) s.get(i);
			currLine = currLine.toUpperCase();
			currLine.trim();
			total += currLine.length();
			for(int j = 0; j < currLine.length(); j++) {
				switch(currLine.charAt(j)) {
				case 'A':
					count++;
					break;
				case 'C':
					count++;
					break;
				case 'T':
					count++;
					break;
				case 'G':
					count++;
					break;
				case ' ':
					// Only spaces are excluded from the total; tabs and other symbols count
					// against the ratio. The total cannot be 0 here, because lines are trimmed and
					// non-empty.
					total--;
					break;
				}
			}
		}
		result = (double) count / total ;
		return result;
	}
}
