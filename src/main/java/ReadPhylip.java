import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read sequences of PHYLIP format.
 * 
 *
 */
public class ReadPhylip extends ReadData {
	
	/**
	 * Read sequences of PHYLIP format into a {@link List}, every element is a {@link Haplotype}.
	 * @param fileName Name of the file that is standing to be read.
	 * @return A {@link Vector} containing all the haplotypes, in which each element is a {@link Haplotype}
	 * @throws IOException 
	 */
	public Vector readSeq(String fileName) throws IOException {
						
		List inList;
		inList = ReadData.readLineToLine(fileName,commentNotation);		
		
		// The header line plus at least one sequence line are required.
		if(inList.size() < 2){//no line
			throw new java.io.IOException("An empty file.");
		}
				
		String firstLine = (String) inList.get(0);
		StringTokenizer st = new StringTokenizer(firstLine);
		if (st.countTokens() != 2) {
			throw new java.io.IOException("Wrong format! You must show the number and length of sequences.");
		}
		
		int sequenceNum = 0, sequenceLength = 0; 
		try {
			sequenceNum = new Integer(st.nextToken());
			sequenceLength = new Integer(st.nextToken());			
		}
		catch (NumberFormatException e) {
			throw new java.io.IOException("Wrong format! You must show the number and length of sequences.");
		}
		inList.remove(0);
		
		boolean isInterleaved = false;
		if (inList.size() < sequenceNum) throw new java.io.IOException("Wrong format!");
		// The lines must form whole blocks. Example: 3 sequences over 9 lines give 3 interleaved
		// blocks.
		if (sequenceNum == 0 || inList.size() % sequenceNum != 0) throw new java.io.IOException("Wrong format!");	
		if (inList.size() > sequenceNum) {
			isInterleaved = true;
		}
		
		if (isInterleaved) {
			int numberOfGroup = inList.size() / sequenceNum;
			
			//From interleaved sequences to sequential sequences
			for(int j=1; j<numberOfGroup; j++) {
				for(int i=0; i<sequenceNum; i++) {
					// Line i of block j is appended to sequence i, so later blocks must keep the
					// same order and carry no names.
					inList.set(i,(String) inList.get(i)+(String)inList.get(j*sequenceNum + i));
				}
			}
			
			inList.subList(sequenceNum, inList.size()).clear();
		}
		//not interleaved, so no need to do this
		
		Vector result = new Vector(sequenceNum);
				
		for(int i=0; i<inList.size(); i++) {
			String currLine = (String) inList.get(i);
			String sequence = "";
			int numNucl = 0;
			String name = "";
			// Scans from the end, collecting allowed symbols and skipping spaces and tabs, until
			// sequenceLength symbols are found. The rest of the line is the name, untrimmed.
			// Example: "abcACGT" with length 4 gives name "abc".
			for(int j=currLine.length()-1; j>=0; j--) {
				if (NucleotideInterface.code.indexOf(currLine.charAt(j)) != -1) {
					sequence = currLine.charAt(j)+sequence;
					numNucl++;
					if (numNucl == sequenceLength) {
						name = currLine.substring(0,j);
						break;
					}
				}
				else if (currLine.charAt(j) != ' ' && currLine.charAt(j) != '\t') {
					throw new java.io.IOException("At least one illegal character in your sequences.");					
				}
			}
			// Fewer symbols than the declared length fails the read.
			if (numNucl != sequenceLength) throw new java.io.IOException("Wrong format!");	
			//sequences are stored in "sequence", the rest of the line before it is the name
			Haplotype currHaplotype = new Haplotype();
			currHaplotype.setName(name);
			currHaplotype.setSeq(sequence);
			currHaplotype.setCount(1);
			result.add(currHaplotype);
		}
		
		changePointToNucl(result, 0);
		return result;
	}//end of readSeq()	
}
