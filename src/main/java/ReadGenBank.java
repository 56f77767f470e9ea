import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read sequences of GenBank format.
 * 
 */

public class ReadGenBank extends ReadData {
	
	protected final static String locus = "LOCUS";
	protected final static String accession = "ACCESSION";
	protected final static String origin = "ORIGIN";
	/**
	 * The record terminator. It survives only because readSeq reads with null comment notation.
	 */
	protected final static String seperator = "//";
	/**
	 * Read sequences of GenBank format into a {@link Vector} of {@link Haplotype}.
	 * @param fileName Name of the file that is standing to be read.
	 * @return A {@link Vector} containing all the haplotypes, in which every element is a {@link Haplotype}
	 * @throws IOException 
	 */
	public Vector readSeq(String fileName) throws IOException {
		List inList;
		inList = ReadData.readLineToLine(fileName,null);
				
		// Requires only that the three headers appear somewhere in the file, not in every record.
		if(!checkFormat(inList)) {
			throw new java.io.IOException();
		}
		
		// Assumes roughly 30 lines per record for the initial capacity.
		Vector<Haplotype> haplotypes = new Vector<Haplotype>(inList.size()/30);
		boolean isFirst = true;

		String currLine;
		String headLine;
		boolean isInOrigin = false;
		
		Haplotype haplotype = null;
		
		for(int i=0; i<inList.size(); i++) {
			currLine = ((String)inList.get(i)).trim();
			
			// A record is stored only when its "//" line is reached, so a last record without "//"
			// is lost.
			if(currLine.equals(seperator)) {
				isFirst = true;
				if(haplotype != null){
					haplotypes.add(haplotype);
				}
				isInOrigin = false;
			}//end of: if(currLine.equals(seperator))
			else {
				// The first line of each record, normally LOCUS, only starts a new haplotype; its
				// content is not parsed.
				if(isFirst){
					haplotype = new Haplotype();
					haplotype.setCount(Haplotype.DEFAULT_COUNT);
					haplotype.setNameOfLocus(Haplotype.DEFAULT_NAME_OF_LOCUS);
					haplotype.setNameOfPopulation(Haplotype.DEFAULT_NAME_OF_POPULATION);
					haplotype.setSelected(true);
					isFirst = false;
				}//end of: if(isFirst)
				else {
					if(isInOrigin){
						// After ORIGIN, each whole trimmed line up to "//" is passed to appendSeq
						// unchanged.
						haplotype.appendSeq(currLine);
					}
					else{
						StringTokenizer st1 = new StringTokenizer(currLine);
						headLine = st1.nextToken();
						if(headLine.equals(accession)){
							haplotype.setName(st1.nextToken());
						}
						else if(headLine.equals(origin)){
							isInOrigin = true;
						}				
					}//end of: not isInOrigin
				}//end of: not isFirst
			}//end of: not seperator
		}
		return haplotypes;
	}//end readSeq(String fileName)
	
	/**
	 * Check the format of the GenBank file.
	 * @param inList
	 * @return true if LOCUS, ACCESSION and ORIGIN lines are all present.
	 */
	private static boolean checkFormat(List inList){
		boolean result = false;
		boolean hasLocus = false;
		boolean hasAccession = false;
		boolean hasOrigin = false;
		
		for(int i=0; i<inList.size(); i++){
			String currLine = (String) inList.get(i);
			StringTokenizer st1 = new StringTokenizer(currLine);
			String headLine = st1.nextToken();
			
			if(headLine.equals(locus)){
				hasLocus = true;
			}
			else if(headLine.equals(accession)){
				hasAccession = true;
			}
			else if(headLine.equals(origin)) {
				hasOrigin = true;
			}
			
			if(hasLocus && hasAccession && hasOrigin){
				result = true;
			}
		}
		
		return result;
	}
	
	
}
