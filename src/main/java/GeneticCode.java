import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A data type stands for genetic code.
 */
public class GeneticCode implements Serializable {
	// --------------------------------
	// static fields
	// --------------------------------
	// Name of genetic code.
	public static final String nameOfStandardGeneticCode = "Standard Genetic Code";
	public static final String nameOfCiliateMacronuclear = "Ciliate Macronuclear";
	public static final String nameOfEchinodermateMito = "Echinodermate Mito";
	public static final String nameOfInvertebrateMito = "Invertebrate Mito";
	public static final String nameOfMoldMitoMycoplasma = "Mold Mito & Mycoplasma";
	public static final String nameOfPlantMito = "Plant Mito";
	public static final String nameOfProtozoanMito = "Protozoan Mito";
	public static final String nameOfVertebrateMito = "Vertebrate Mito";
	public static final String nameOfYeastMito = "Yeast Mito";
	public static final String nameOfBestEcoliRevTrans = "Best E.coli Rev Trans";
	public static final String nameOfDegenEcoliRevTrans = "Degen. E.coli Rev Trans";
	public static final String nameOfMammalianRevTrans = "Mammalian Rev Trans";
	public static final String nameOfWorstEcoliRevTrans = "Worst E.coli Rev Trans";
	public static final String nameOfYeastRevTrans = "Yeast Rev Trans";

	/**
	 * The constructor accepts exactly these fourteen names, so a new code needs an entry here, a
	 * file path below and a branch in the constructor.
	 */
	public static final String[] nameList = new String[] {
			nameOfStandardGeneticCode, nameOfCiliateMacronuclear,
			nameOfEchinodermateMito, nameOfInvertebrateMito,
			nameOfMoldMitoMycoplasma, nameOfPlantMito, nameOfProtozoanMito,
			nameOfVertebrateMito, nameOfYeastMito, nameOfBestEcoliRevTrans,
			nameOfDegenEcoliRevTrans, nameOfMammalianRevTrans,
			nameOfWorstEcoliRevTrans, nameOfYeastRevTrans };

	// The places of codon table.
	public static final String posCodeOfStandardGeneticCode = "codes//STANDARD.RTC";
	/**
	 * These paths are relative, so FileReader resolves them against the process working directory.
	 */
	public static final String posCodeOfCiliateMacronuclear = "codes//CILIATE.RTC";
	public static final String posCodeOfEchinodermateMito = "codes//ECHINOM.RTC";
	public static final String posCodeOfInvertebrateMito = "codes//INVERTM.RTC";
	public static final String posCodeOfMoldMitoMycoplasma = "codes//MOLDMITO.RTC";
	public static final String posCodeOfPlantMito = "codes//PLANTM.RTC";
	public static final String posCodeOfProtozoanMito = "codes//PROTOM.RTC";
	public static final String posCodeOfVertebrateMito = "codes//VERTM.RTC";
	public static final String posCodeOfYeastMito = "codes//YEASTM.RTC";
	public static final String posCodeOfBestEcoliRevTrans = "codes//BESTCOLI.RTC";
	public static final String posCodeOfDegenEcoliRevTrans = "codes//ECOLI.RTC";
	public static final String posCodeOfMammalianRevTrans = "codes//MAMMALRV.RTC";
	public static final String posCodeOfWorstEcoliRevTrans = "codes//WORSCOLI.RTC";
	public static final String posCodeOfYeastRevTrans = "codes//YEASTRV.RTC";

	/**
	 * Value for representing insertion and deletion type.
	 */
	public final static char INS_DEL = '-';

	// --------------------------------
	// fields
	// --------------------------------
	/**
	 * Translate matrix.
	 */
	protected char[][][] translateMatrix;

	/**
	 * Name of table.
	 */
	protected String name;

	// --------------------------------------------
	// constructor
	// --------------------------------------------
	/**
	 * Read a table from a given file.
	 * 
	 * @param name a name of genetic code.
	 * @throws IOException a genetic code file has wrong format.
	 * @throws IllegalArgumentException a name is invalid.
	 */
	public GeneticCode(String name) throws IOException, IllegalArgumentException {
		// The name is stored before it is checked, but an unknown name throws and no object is
		// returned.
		this.name = name;

		String posCodeFile = "";

		// Examine the name.
		if (name.equals(nameOfStandardGeneticCode)) {
			posCodeFile = posCodeOfStandardGeneticCode;
		} else if (name.equals(nameOfCiliateMacronuclear)) {
			posCodeFile = posCodeOfCiliateMacronuclear;
		} else if (name.equals(nameOfEchinodermateMito)) {
			posCodeFile = posCodeOfEchinodermateMito;
		} else if (name.equals(nameOfInvertebrateMito)) {
			posCodeFile = posCodeOfInvertebrateMito;
		} else if (name.equals(nameOfMoldMitoMycoplasma)) {
			posCodeFile = posCodeOfMoldMitoMycoplasma;
		} else if (name.equals(nameOfPlantMito)) {
			posCodeFile = posCodeOfPlantMito;
		} else if (name.equals(nameOfProtozoanMito)) {
			posCodeFile = posCodeOfProtozoanMito;
		} else if (name.equals(nameOfVertebrateMito)) {
			posCodeFile = posCodeOfVertebrateMito;
		} else if (name.equals(nameOfYeastMito)) {
			posCodeFile = posCodeOfYeastMito;
		} else if (name.equals(nameOfBestEcoliRevTrans)) {
			posCodeFile = posCodeOfBestEcoliRevTrans;
		} else if (name.equals(nameOfDegenEcoliRevTrans)) {
			posCodeFile = posCodeOfDegenEcoliRevTrans;
		} else if (name.equals(nameOfMammalianRevTrans)) {
			posCodeFile = posCodeOfMammalianRevTrans;
		} else if (name.equals(nameOfWorstEcoliRevTrans)) {
			posCodeFile = posCodeOfWorstEcoliRevTrans;
		} else if (name.equals(nameOfYeastRevTrans)) {
			posCodeFile = posCodeOfYeastRevTrans;
		} else {
			// Not defined.
			throw new IllegalArgumentException();
		}

		translateMatrix = new char[4][][];
		for (int i = 0; i < 4; i++) {
			translateMatrix[i] = new char[4][];
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				translateMatrix[i][j] = new char[4];
			}
		}

		// Read from a input file.
		List lines = readLineToLine(posCodeFile, new String[] { "#" });
		// Comment text and blank lines are already dropped, so the file must hold exactly 21 data
		// lines.
		if (lines.size() != 21) {
			throw new IOException("Wrong format in " + posCodeFile);
		}

		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);

			// Commas are replaced by white spaces.
			line = line.replace(',', ' ');

			StringTokenizer st = new StringTokenizer(line);
			// Only the first character of the first token is stored as the amino acid. Tokens
			// after the stated number of codons are ignored.
			char aminoAcid = st.nextToken().charAt(0);

			try {
				// A count that is not a number is reported as a format error of the whole file.
				int codonNum = Integer.parseInt(st.nextToken());
				for (int j = 0; j < codonNum; j++) {
					String codon = st.nextToken();
					try {
						setDecodeMatrix(aminoAcid, codon);
					} catch (IllegalArgumentException ex) {
						throw new IOException("Wrong format in " + posCodeFile);
					}
				}
			} catch (NumberFormatException | NoSuchElementException ex) {
				throw new IOException("Wrong format in " + posCodeFile);
			}
		} // End of for-loop for lines.
	} // The end of constructor.

	// --------------------------------------------
	// methods
	// --------------------------------------------
	/**
	 * Return the name of genetic code.
	 * 
	 * @return the name of genetic code.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set a decode matrix. Note that this method never check the number of amino acids.
	 * 
	 * @param aminoAcid an amino acid to be stored.
	 * @param codon 3 nucleotides. 'a', 'c', 'g', 't', 'A', 'C', 'G', 'T' are valid characters. other
	 *        characters cause IlegalArgumentException.
	 * @throws IllegalArgumentException 'a', 'c', 'g', 't', 'A', 'C', 'G', 'T' are valid characters
	 *         about codon. other characters cause IlegalArgumentException.
	 */
	protected void setDecodeMatrix(char aminoAcid, String codon)
			throws IllegalArgumentException {

		if (codon.length() != 3) {
			throw new IllegalArgumentException();
		}

		int[] code = new int[3];
		for (int i = 0; i < 3; i++) {
			// The mapping is A=0, T=1, C=2, G=3, so "TCG" fills cell [1][2][3]. translate must use
			// the same mapping.
			switch (codon.charAt(i)) {
				case 'A':
				case 'a':
					code[i] = 0;
					break;
				case 'T':
				case 't':
					code[i] = 1;
					break;
				case 'C':
				case 'c':
					code[i] = 2;
					break;
				case 'G':
				case 'g':
					code[i] = 3;
					break;
				default:
					throw new IllegalArgumentException();
			}
		}
		// If two lines list the same codon, the later line wins.
		translateMatrix[code[0]][code[1]][code[2]] = aminoAcid;
	} // use in constructor.

	/**
	 * Translate an input sequence to amino acid sequence.
	 * 
	 * @param seq an input sequence.
	 * @return a translated amino acid sequence.
	 */
	public String paraseAminoAcid(String seq) {
		// For an empty sequence end is -1; the range check passes, no codon is read and "" is
		// returned.
		return paraseAminoAcid(seq, 0, seq.length() - 1);
	}

	/**
	 * Translate an input sequence to amino acid sequence partially.
	 * 
	 * @param seq an input sequence.
	 * @param start start position of the sequence for translation.
	 * @param end end position of the sequence for translation.
	 * @return a translated amino acid sequence.
	 */
	public String paraseAminoAcid(String seq, int start, int end) {

		// An end before start is not rejected and yields "".
		if (!((start >= 0) && (end < seq.length()))) {
			throw new IllegalArgumentException();
		}

		// delete white spaces & insertion-deletion
		for (int i = start; i <= end; i++) {
			char c = seq.charAt(i);
			if ((c == ' ') || (c == '\t') || (c == INS_DEL)) {
				seq = seq.substring(0, i) + seq.substring(i + 1);
				end--;
				// check the character shifted into this position again
				i--;
			}
		}

		String str = "";

		// Codons are read from start in steps of 3, so the reading frame is fixed by start.
		for (int pos = start; pos + 2 <= end; pos += 3) {
			try {
				// A codon cut off by end is not read and is dropped without a mark. For example,
				// "ATGAAAC" yields two residues.
				String codon = seq.substring(pos, pos + 3);
				str += translate(codon);
			} catch (IllegalArgumentException ex) {
				// A codon holding any other letter, such as 'N', becomes '?' rather than aborting
				// the translation.
				str += "?";
			}
			catch(IndexOutOfBoundsException ex) {
			}
		}

		return str;
	} // The end of paraseAminoAcid().

	/**
	 * Return an amino acid corresponded to an input codon.
	 * 
	 * @param codon 3 nucleotides. 'a', 'c', 'g', 't', 'A', 'C', 'G', 'T' are valid characters.
	 * @return an amino acid corresponded to an input codon.
	 * @throws IllegalArgumentException 'a', 'c', 'g', 't', 'A', 'C', 'G', 'T' are valid characters
	 *         about codon. other characters cause IlegalArgumentException.
	 */
	public char translate(String codon) throws IllegalArgumentException {

		if (codon.length() != 3) {
			throw new IllegalArgumentException();
		}

		int[] code = new int[3];
		for (int i = 0; i < 3; i++) {
			switch (codon.charAt(i)) {
				case 'A':
				case 'a':
					code[i] = 0;
					break;
				case 'T':
				case 't':
					code[i] = 1;
					break;
				case 'C':
				case 'c':
					code[i] = 2;
					break;
				case 'G':
				case 'g':
					code[i] = 3;
					break;
				default:
					throw new IllegalArgumentException();
			}
		}
		return translateMatrix[code[0]][code[1]][code[2]];
	} // The end of translate().

	/**
	 * Reads an input file line by line.
	 * 
	 * @param pos a position of reading file.
	 * @param comments comment characters.
	 * @return A list of input lines.
	 */
	protected static List readLineToLine(String pos, String[] comments)
			throws IOException {
		FileReader in = new FileReader(pos);
		LineNumberReader input = new LineNumberReader(in);
		String line;

		// guess the number of lines
		int initSize = (int) ((new File(pos)).length() / 900);
		if (initSize > 500) initSize = 500;
		List lines = new Vector(initSize);

		while ((line = input.readLine()) != null) {
			int posComment;
			if ((comments != null)
					&& ((posComment = getPosComment(line, comments)) != -1)) {
				line = line.substring(0, posComment);
			}

			line = line.trim();
			if (line.length() > 0) lines.add(line);
		}

		in.close();
		return lines;
	}

	/**
	 * Compare an input line with a given comment characters and return the start position of commented
	 * characters.
	 * 
	 * @param line an input line.
	 * @param comments comment characters.
	 * @return a position of commentary characters.
	 */
	protected static int getPosComment(String line, String[] comments) {
		int posComment = -1;
		int temp;

		// Null or empty lines return before the marker array is used.
		if (line == null) return -1;
		if (line.length() == 0) return -1;

		// This returns the smallest index of any marker, or -1 if none occurs. For "ab#c;d" with
		// markers {"#", ";"} the result is 2.
		for (int i = 0; i < comments.length; i++) {
			temp = line.indexOf(comments[i]);
			if (posComment == -1) posComment = temp;
			else if ((temp < posComment) && (temp != -1)) {
				posComment = temp;
			}
		}
		return posComment;
	} // The end of getPosComment().

} // The end of GeneticCode class.
