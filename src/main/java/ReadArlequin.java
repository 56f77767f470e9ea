import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read sequences of Arlequin format.
 */

public class ReadArlequin extends ReadData{
	/**
	 * Section codes returned by isKeyword; -1 means no known section header has been seen yet.
	 */
	protected final static int IN_PROFILE = 0;
	protected final static int IN_DATA = 1;
	protected final static int IN_HAPLOTYPEDEFINITION = 2;
	protected final static int IN_DISTANCEMATRIX = 3;
	protected final static int IN_SAMPLES = 4;
	protected final static int IN_STRUCTURE = 5;
	protected final static int IN_MANTEL = 6;
	/**
	 * Read sequence data from a file, and return a Vector.
	 * @param fileName Name of the sequence file.
	 * @return A Vector of haplotype objects.
	 * @throws IOException 
	 */
	public Vector readSeq(String fileName) throws IOException {
		char missingData = '?';//default missing data symbol, may be given in the Profile section
		// True means sample frequencies are absolute counts; false means relative frequencies,
		// which are scaled by SampleSize.
		boolean isHapFreqE = true;
		
		// Holds name/sequence pairs from HaplotypeDefinition lines and from sample lines. Sample
		// lines without a sequence add an empty entry, and empty entries are dropped after
		// parsing.
		Vector haplMayN0 = new Vector(100);
		Vector samples = new Vector(100);
		Vector<Haplotype> haplotypes = new Vector<Haplotype>(100);
		
		
		int sampleSize = 0;
				
		List inList;
		inList = ReadData.readLineToLine(fileName, commentNotation);
		/*
		 * Deal with the extern haplotype file, read it into the list and remove "external line".
		 */
		for (int i = 0; i < inList.size(); i++) {
			String currLine = (String) inList.get(i);
			
			if (currLine.indexOf("EXTERN") != -1) {
				String newCurrLine = currLine.replace('=',' ');
				StringTokenizer st = new StringTokenizer(newCurrLine);			
				// After '=' becomes a space, three tokens are expected, the third being the file
				// name. A quoted name containing spaces gives more tokens and throws here.
				if (st.countTokens() != 3) {
					throw new java.io.IOException("Wrong format when import extern haplotype file.");
				}			
				//skip the first two tokens, the third one is the file name
				st.nextToken();
				st.nextToken();
				String currFile = st.nextToken();
				currFile = currFile.replace('"', ' ');
				currFile = currFile.trim();
				
				List newList;
				newList = ReadData.readLineToLine(currFile, null );//No comment line in the given external haplotype file
				newList.add("}");
				// The external lines go in after i, so this loop scans them too.
				inList.addAll(i+1, newList);
				// The EXTERN line becomes "HaplList={" and the added "}" closes the block. Both
				// are skipped later in HaplotypeDefinition, the first because it has '=' and the
				// second because it is empty once '}' is removed.
				inList.set(i, "HaplList={");
			}
		}
		
		
		HapListInArlequin mayN0Group = null;
		int currSection = -1;
		for (int i = 0; i < inList.size(); i++) {
			
			String currLine = (String) inList.get(i);
			
			/*
			 * Find the key word.
			 */
			if (isKeyword(currLine) != -1) {//Find the key word, switch into different section
				currSection = isKeyword(currLine);
			}
			else {
				/*
				 * Different sections has different format, so use "switch - case" to deal with them
				 */
				switch (currSection) {
				case IN_PROFILE:///The 'Profile' part, to get the basic info about the file 
					if (currLine.indexOf("=") == -1) {
						throw new java.io.IOException("Wrong format in Profile section.\n" + inList.get(i));
					}
					{
						String newCurrLine = currLine.replace('=',' ');
						StringTokenizer st = new StringTokenizer(newCurrLine);
						// Profile lines that do not give exactly two tokens are ignored.
						if (st.countTokens() == 2) {
							String token1 = st.nextToken();
							if (token1.compareToIgnoreCase("DataType") == 0) {
								String token2 = st.nextToken();
								// The value is compared exactly and case-sensitively.
								if (token2.equals("DNA")) {//Only DNA sequences are deal with in this program, not RFLP or Microsatellite.
									
								}
								else {
									throw new java.io.IOException("DataType should be DNA in Profile section.\n" + inList.get(i));
								}
							}
							else if (token1.compareToIgnoreCase("MissingData") == 0) {
								String token2 = st.nextToken();
								// Only the first character of the value is kept.
								missingData = token2.charAt(0);
							}
							else if (token1.compareToIgnoreCase("Frequency") == 0) {
								String token2 = st.nextToken();
								// Any value other than exactly ABS switches to relative
								// frequencies.
								if (token2.equals("ABS")) {
									isHapFreqE = true;
								}
								else {
									isHapFreqE = false;
								}
							}							
						}
					}
					break;
				case IN_DATA:
					break;
				case IN_HAPLOTYPEDEFINITION:
					if (currLine.indexOf("=") == -1) {//find the line of name of HaplList
						String newCurrLine = currLine.replace('}',' ');//trim off the '}' at first
						newCurrLine = newCurrLine.trim();
						if (newCurrLine.length() > 0) {							
							StringTokenizer st = new StringTokenizer(newCurrLine);
							// A definition line needs a name and at least one sequence token. The
							// sequence tokens are joined without spaces.
							if (st.countTokens() < 2) {
								throw new java.io.IOException("Wrong format of HaplList in HaplotypeDefinition section.\n" + inList.get(i));
							}
							String token1 = st.nextToken();							
							String tokenX = "";
							while (st.hasMoreTokens()) {
								tokenX = tokenX + st.nextToken();
							}
							//add the sequence into the HapListInArlequin
							if (tokenX.length() > 0) {
								haplMayN0.add(new HapListInArlequin(token1, tokenX));
							}
						}
					}
					break;
				case IN_DISTANCEMATRIX:
					break;
				case IN_SAMPLES:
					if (currLine.indexOf("=") == -1) {//find the line of name of sample
						String newCurrLine = currLine.replace('}',' ');//trim off the '}' at first
						newCurrLine = newCurrLine.trim();
						if (newCurrLine.length() > 0) {							
							StringTokenizer st = new StringTokenizer(newCurrLine);
							if (st.countTokens() >= 2) {
								String token1 = st.nextToken();//name of sample
								int token2 = 0;
								try {
									if (isHapFreqE) {//if the freq is absolute, token2 is the frequency.
										token2 = Integer.valueOf(st.nextToken());
									}
									else {//if it is relative, sampleSize * freq = the frequency
										// This uses the SampleSize read so far, so SampleSize must
										// come before the sample lines, otherwise every count is
										// 0. Example: SampleSize=20 and frequency 0.15 give
										// round(3.0) = 3.
										token2 = (int) Math.round(sampleSize * Double.valueOf(st.nextToken()));
									}
								}
								catch (NumberFormatException e1) {
									throw new java.io.IOException("Wrong format of SampleData in Samples section.\n" + inList.get(i));
								}
								String tokenX = "";
								while (st.hasMoreTokens()) {
									tokenX = tokenX + st.nextToken();
								}
								//Till now, nameOfSample, frequency and tokenX(uncertain) are gotten.
								samples.add(new SampleInArlequin(token1, token2));
								// The entry is added even when tokenX is empty, so that following
								// one-token lines can extend it.
								mayN0Group = new HapListInArlequin(token1, tokenX);
								haplMayN0.add(mayN0Group);
							}
							else if (st.countTokens() == 1) {//Sequence is in a different line, not in the same line as name and frequency
								String tokenY = newCurrLine;
								if (mayN0Group != null ) {
									mayN0Group.seq = mayN0Group.seq + tokenY;
								}
								else {
									// A continuation line before any sample line is only reported
									// and then dropped.
									System.out.println("Warning! " + tokenY);
								}
							}
							
						}
					}
					else {//find the line of SampleSize
						String newCurrLine = currLine.replace('=',' ');//trim off the '='
						StringTokenizer st = new StringTokenizer(newCurrLine);
						if (st.countTokens() == 2) {
							String token1 = st.nextToken();
							// Other key=value lines in Samples are ignored.
							if (token1.compareToIgnoreCase("SampleSize") == 0) {
								String token2 = st.nextToken();
								try {
									sampleSize = Integer.valueOf(token2);
								}
								catch (NumberFormatException e1) {
									throw new java.io.IOException("Wrong format of SampleSize in Samples section.\n" + inList.get(i));
								}
							}							
						}
					}
					break;
				case IN_STRUCTURE:
					break;
				case IN_MANTEL:
					break;
				} //end of switch(currSection)
			}
			
		}//end of for (int i = 0; i < inList.size(); i++), all the sequences with their counts are stored
		
		for (int i = 0; i < haplMayN0.size(); i++) {
			if (((HapListInArlequin) haplMayN0.get(i)).seq.length() == 0) {//sequences with length 0 are those never used for reference
				haplMayN0.remove(i);
				// Step back so the element shifted into slot i is checked too.
				i--;
			}
		}
		
		for (int i = 0; i < samples.size(); i++) {
			SampleInArlequin currSample = (SampleInArlequin) samples.get(i);
			int numberOfSample = currSample.getCount();//How many times referred.
			String nameOfSample = currSample.getName();
			String seqFinded = "";
			for (int j = 0; j < haplMayN0.size(); j++) {//Find the reference sequence of this sample
				HapListInArlequin currHaplList = (HapListInArlequin) haplMayN0.get(j);
				// The first entry in file order with this exact, case-sensitive name wins.
				if (currHaplList.getName().equals(nameOfSample)) {
					seqFinded = currHaplList.getSeq();
					break;
				}
			}
			
			// A sample whose name has no non-empty sequence anywhere fails the whole read.
			if (seqFinded.length() == 0) {
				throw new java.io.IOException("Can not find the sequence of " + nameOfSample + " haplotype.");
			}
			//to next step
			Haplotype aResult = new Haplotype(seqFinded, nameOfSample);
			aResult.setCount(numberOfSample);
			haplotypes.add(aResult);
		}
		
		if (haplotypes.isEmpty()) {
			throw new IOException("Empty content for Arlequin format.");
		}
		
		return haplotypes;
	}
	
	
	
	/**
	 * Removes every '[' and ']', trims, upper-cases, and then requires an exact section name. For
	 * example "[[Samples]]" gives IN_SAMPLES. A line with '[' but no known name returns -1 and is
	 * treated as content of the current section.
	 */
	private static int isKeyword(String aLine) {
		/*
		 * Find the key word in the line
		 */
		if (aLine.indexOf("[") == -1) {
			return -1;
		}
		else {
			aLine = aLine.replace('[',' ');
			aLine = aLine.replace(']',' ');
			aLine = aLine.trim();
			aLine = aLine.toUpperCase();
			
			if (aLine.equals("PROFILE")) {
				return IN_PROFILE;
			}
			else if (aLine.equals("DATA")) {
				return IN_DATA;
			}
			else if (aLine.equals("HAPLOTYPEDEFINITION")) {
				return IN_HAPLOTYPEDEFINITION;
			}
			else if (aLine.equals("DISTANCEMATRIX")) {
				return IN_DISTANCEMATRIX;
			}
			else if (aLine.equals("SAMPLES")) {
				return IN_SAMPLES;
			}
			else if (aLine.equals("STRUCTURE")) {
				return IN_STRUCTURE;
			}
			else if (aLine.equals("MANTEL")) {
				return IN_MANTEL;
			}
			else {
				return -1;
			}
		}
	}
}
