import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Vector;

/**
 * Abstract class, to define the abstruct method of readSeq().
 * readLineToLine() read data (seqs) into a list (each "line" of this list will be a line in file).
 * 
 */

public abstract class ReadData {
	/**
	 * Default comment starters for callers. Passing null to readLineToLine disables stripping.
	 */
	protected static final String[] commentNotation = {"#", "//"};
	
	/**
	 * Abstract method readSeq().
	 * @param fileName
	 * @return A vector of haplotype element.
	 * @throws IOException
	 */
	public abstract Vector readSeq(String fileName) throws IOException; 
	
	
	/**
	 * Read in file and return it in the form of {@link List}, line by line;
	 * Comments and empty lines are removed.
	 * @param fileName File name how read.
	 * @return {@link List}, containing the lines.
	 * @throws IOException
	 */
	public static List readLineToLine(String fileName, String[] commentNotation) throws IOException {	    
	    FileReader reader = new FileReader(fileName);
	    LineNumberReader lineNumberReader = new LineNumberReader(reader);
        
		//initial capacity: file size in bytes divided by 900, capped at 500
		int _initialCapacity = Math.min((int)(new File(fileName).length() / 900), 500);
		
		List lines = new Vector(_initialCapacity);
		String currentLine;
		
		while((currentLine = lineNumberReader.readLine()) != null) {		
			if (commentNotation != null) {
				int posCN = getPosComment(currentLine, commentNotation);
				if(posCN != -1) {
					// Everything from the earliest comment starter onward is dropped, even inside
					// a sequence or a value.
					currentLine = currentLine.substring(0, posCN);
				}
			}
			currentLine = currentLine.trim();
			// Every returned element is therefore trimmed and non-empty, which callers rely on
			// when calling nextToken.
			if(currentLine.length()>0)
				lines.add(currentLine);
		}
		
	    reader.close();
	    
		return lines;
	}//end of readLineToLine()

	/**
	 * If comment notation is found, get the pos of the first notation, or get -1.
	 * @param aLine Current line that being detected if there is any comment notation.
	 * @return position of the comment notation.
	 */
	protected static int getPosComment(String aLine, String[] commentNotation) {		
		if (aLine == null)
			return -1;
		
		if (aLine.length() == 0) 
			return -1;
		
		if (commentNotation == null) 
			return -1;
			
		int poInLine;
		
		int posComment = -1;
		//got several comment starters ? !!
		for (int i=0; i < commentNotation.length; i++) {
			poInLine = aLine.indexOf(commentNotation[i]);
			// Keeps the smallest index found. For "AC # x // y" this is the position of "#".
			if (posComment == -1 || (poInLine < posComment && poInLine != -1))
				posComment = poInLine;
		}
			
		return posComment;
	}//end getPosComment()

	/**
	 * Change the '.' of point to the same character as the reference sequence.
	 * @param sequences
	 * @param roi Index of the reference sequence.
	 */
	protected static void changePointToNucl(List sequences, int roi) {
		if (sequences == null) {
			return;
		}
		// With fewer than two sequences there is nothing to copy from.
		if (sequences.size() < 2) {
			return;
		}
		
		int poFirst = roi;
		String firstSeq = ((Haplotype) sequences.get(poFirst)).getSeq();
		
		// Starts at 1, so only index 0 is never rewritten; callers pass roi 0. The reference must
		// be at least as long as each dotted position.
		for (int i = 1; i < sequences.size(); i++)
		{
			Haplotype currHapl = (Haplotype) sequences.get(i);
			String currSeq = currHapl.getSeq();
			
			if (currSeq.indexOf(".") != -1) 
			{
				int poDot = currSeq.indexOf(".");
				
				while(poDot < currSeq.length()) 
				{
					if (currSeq.charAt(poDot) == '.')
					{
						// A dot at position p takes the character at p in the reference. Example:
						// reference "ACGT" and "A..A" give "ACGA".
						currSeq = currSeq.substring(0, poDot) + firstSeq.charAt(poDot) + currSeq.substring(poDot+1);
					}
					poDot++;					
				}
				currHapl.setSeq(currSeq);
			}
		}
	}//end of changePointToNucl()
}
