import coalescent.dna.Sequence;

import java.io.Serializable;

/**
* A data type that stands for a haplotype.
*/

public class Haplotype extends Sequence implements Cloneable, NucleotideInterface,
		Serializable {
	// ---------------------------
	// fields
	// ---------------------------
	/** name of locus. */
	protected String locus = "";

	/** name of haplotype. */
	protected String name = "";

	/** name of population. */
	protected String populationName = "";

	/** a flag that shows this haplotype is selected by an user. */
	protected boolean selected;

	/** number of samples. */
	protected int count = 0;
	
	/** comment **/
	protected String comment = "";
	
	/** a counter. */
	protected static int indexCount = 0;

	/** default count. */
	protected final static int DEFAULT_COUNT = 1;

	/** default locus. */
	protected final static String DEFAULT_NAME_OF_LOCUS = "locus1";

	/** default population. */
	protected final static String DEFAULT_NAME_OF_POPULATION = "population1";

	// ----------------------------------
	// constructor
	// ----------------------------------
	/**
	 * Default constructor. Sequence data is empty.
	 */
	public Haplotype() {
		// init fields
		locus = DEFAULT_NAME_OF_LOCUS;
		populationName = DEFAULT_NAME_OF_POPULATION;
		count = DEFAULT_COUNT;
		selected = true;
		// indexCount is shared by all instances, and every constructor call (including clone and
		// parseSeq) advances it. Default names therefore run "seq1", "seq2" and so on.
		indexCount++;
		name = "seq" + Integer.toString(indexCount);

		// init sequence
		setSequence("");
	}

	/**
	 * Constructor that has a string as a initial sequence.
	 * 
	 * @param seq a string as a initial sequence.
	 */
	public Haplotype(String seq) {
		// The sequence goes through filter, so characters outside the accepted set are silently
		// dropped.
		this(); // call default constructor.

		setSeq(seq);
	} // The end of a constructor.

	/**
	 * Constructor that has a string as a initial sequence and its name.
	 * 
	 * @param seq a string as a initial sequence.
	 * @param name name of a sequence.
	 */
	public Haplotype(String seq, String name) {
		this(); // call default constructor.

		// The default name has already used up a counter value before it is replaced here.
		setName(name);
		setSeq(seq);
	} // The end of a constructor.

	// ------------------------------------
	// methods
	// ------------------------------------
	/**
	 * append a string to the end position of the sequence.
	 * 
	 * @param seq Input sequence.
	 */
	public void appendSeq(String seq) {
		String append = filter(seq);
		// Appended text is filtered the same way as setSeq input.
		insert(length(), append);
	}

	/**
	 * delete one nucleotide at the position of seq.
	 * 
	 * @param pos position to delete.
	 */
	public void delNucleotide(int pos) {
		delete(pos, pos + 1);
	}

	/**
	 * Return true if this haplotype is equivalent to an input object.
	 * 
	 * @param obj an input object to be compared.
	 * @return true if the sequences of this haplotype is equivalent to that of the input object.
	 */
	public boolean equals(Object obj) {
		// Identity is the sequence only. Name, count, locus, population and selection are ignored,
		// and hashCode must stay consistent with this.
		if (obj instanceof Haplotype) {
			return getSeq().equals(((Haplotype) obj).getSeq());
		}
		return false;
	}

	/**
	 * Return a sequence.
	 * 
	 * @return a sequence.
	 */
	public String getSeq() {
		return getSequence();
	}

	/**
	 * Return the name of a haplotype.
	 * 
	 * @return the name of a haplotype.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return a name of a population.
	 * 
	 * @return a name of a population.
	 */
	public String getNameOfPopulation() {
		return populationName;
	}

	/**
	 * Return a name of a locus.
	 * 
	 * @return a name of a locus.
	 */
	public String getNameOfLocus() {
		return locus;
	}

	/**
	 * Return a nucleotide at the position.
	 * 
	 * @param pos a position.
	 * @return a nucleotide at the position.
	 */
	public char getNucleotide(int pos) {
		return getNucleotideAt(pos);
	}

	/**
	 * returns a hashcode of haplotype. The hashcode is calculated from its sequence.
	 * 
	 * @return hashcode.
	 */
	public int hashCode() {
		return getSeq().hashCode();
	}

	/**
	 * Return true if this haplotype is selected by an user.
	 * 
	 * @return true if this haplotype is selected by an user.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * insert a nucleotide at the specified position.
	 * 
	 * @param pos position of the aimed nucleotide.
	 * @param nuc a nucleotide to insert.
	 */
	public void insertNucleotide(int pos, char nuc) {
		char[] cs = new char[1];
		cs[0] = nuc;
		insert(pos, new String(cs));
	}

	/**
	 * Set a count value.
	 * 
	 * @param count a count value.
	 * @throws IllegalArgumentException if a count is negative.
	 */
	public void setCount(int count) throws IllegalArgumentException {
		// Zero is a valid count; only negative values are rejected.
		if (count < 0) {
			throw new IllegalArgumentException();
		}
		this.count = count;
	}

	/**
	 * Set a name of haplotype. Head and tail white-spaces are removed.
	 * 
	 * @param nm a name of haplotype.
	 */
	public void setName(String nm) {
		name = nm.trim();
	}

	/**
	 * Set a name of locus. Head and tail white-spaces are removed.
	 * 
	 * @param locus a name of locus.
	 */
	public void setNameOfLocus(String locus) {
		this.locus = locus.trim();
	}

	/**
	 * Set a name of population. Head and tail white-spaces are removed.
	 * 
	 * @param popName a name of population.
	 */
	public void setNameOfPopulation(String popName) {
		populationName = popName.trim();
	}

	/**
	 * Set a nucleotide at the specified position.
	 * 
	 * @param pos position of the aimed nucleotide.
	 * @param nuc a nucleotide to set.
	 */
	public void setNucleotide(int pos, char nuc) {
		setNucleotideAt(pos, nuc);
	}

	/**
	 * Set a flag that this haplotype is selected by an user.
	 * 
	 * @param flg a flag that this haplotype is selected by an user.
	 */
	public void setSelected(boolean flg) {
		selected = flg;
	}

	/**
	 * Set a sequence.
	 * 
	 * @param seq a sequence.
	 */
	public void setSeq(String seq) {
		setSequence(filter(seq));
	}

	/**
	 * Return a clone of this haplotype.
	 * 
	 * @return a clone of this haplotype.
	 */
	public Object clone() {
		// The clone is built through the constructor, so its sequence is filtered again and
		// indexCount advances.
		Haplotype clone = new Haplotype(getSequence(), name);
		clone.setNameOfPopulation(populationName);
		clone.setNameOfLocus(locus);
		clone.setCount(count);
		clone.setSelected(selected);

		return clone;
	}

	/**
	 * Return a reversed sequence.
	 *
	 * @return a reversed sequence.
	 */
	public String reverseSeq() {
		String rSeq = "";
		String seq = getSequence();

		for (int i = seq.length() - 1; i >= 0; i--) {
			rSeq += seq.charAt(i);
		}
		return rSeq;
	}

	/**
	 * Return an reversement complemented sequence.
	 *
	 * @return a reversement complemented sequence.
	 */
	public String reverseComplement() {
		// ORIGINAL and COMP are paired by position and must keep the same length. ORIGINAL holds
		// every character that filter accepts; each ambiguity code maps to the code of the
		// complementary bases, e.g. m (a or c) to k (t or g).
		final String ORIGINAL = "agctAGCTnNmrwsykMRWSYKvhdbVHDB-.";
		final String COMP = "tcgaTCGAnNkywsrmKYWSRMbdhvBDHV-.";
		String rComp = "";
		String seq = getSequence();

		int pos;
		for (int i = seq.length() - 1; i >= 0; i--) {
			pos = ORIGINAL.indexOf(seq.charAt(i));
			rComp += COMP.charAt(pos);
		}
		return rComp;
	}

	/**
	 * Return a count value.
	 * 
	 * @return a count value.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Return an instance parsed from an input string. This static methods may be used for reading from
	 * a file.
	 * 
	 * @param str an input string.
	 * @return an instance parsed from an input string. If the string has no sequence data, return
	 *         null.
	 */
	public static Haplotype parseSeq(String str) {
		Haplotype hap = null;
		String seq = filter(str);

		// If filtering leaves nothing, null is returned, not an empty haplotype.
		if (seq.length() > 0) {
			hap = new Haplotype(seq);
			hap.setNameOfLocus(DEFAULT_NAME_OF_LOCUS);
			hap.setNameOfPopulation(DEFAULT_NAME_OF_POPULATION);
			// The constructor has already advanced indexCount, so this repeats the name it
			// assigned.
			hap.setName("seq" + Integer.toString(indexCount));
			hap.setCount(DEFAULT_COUNT);
			hap.setSelected(true);
		}

		return hap;
	}

	/**
	 * Filter a given string except some acceptable characters. The acceptable characters are all IUPAC
	 * codes, hyphen('-') and dot('.').
	 * 
	 * @param str an input string.
	 * @return a filtered string.
	 */
	public static String filter(String str) {
		for (int i = 0; i <= str.length() - 1; i++) {
			// Every character outside this set is removed, and i-- re-checks the character shifted
			// into place. For example, "a c\ng" becomes "acg".
			if (code.indexOf(str.charAt(i)) == -1) {
				// unacceptable character
				if (i != str.length() - 1) {
					str = str.substring(0, i) + str.substring(i + 1);
				} else {
					str = str.substring(0, i);
				}
				i--;
			}
		}
		return str;
	}

	/**
	 * Reutrn a string for representing haplotype.
	 * 
	 * @return a string for representing haplotype.
	 */
	public String toString() {
		String str = getName();
		str += " " + getCount();
		str += " " + getNameOfLocus();
		str += " " + getNameOfPopulation();
		str += " " + getSeq();

		return str;
	}

	/**
	 * Return a set of bases(A/G/T/C/N) corresponded to a char.
	 * 
	 * @param symbol one of multi nucleotide codes(V,H,D,B,N) or a base character(a/c/g/t/n).
	 * @return a set of bases(A/G/T/C/N) corresponded to a char.
	 */
	public char[] unpack(char symbol) {
		// The index in multiCode selects the multiBases entry, so both must keep the same order.
		if (multiCode.indexOf(symbol) != -1) { // multi
			String bases = multiBases[multiCode.indexOf(symbol)];
			char[] result = new char[bases.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = bases.charAt(i);
			}
			return result;
		} else if (code.indexOf(symbol) != -1) { // base
			// The index in code selects the row of bases, so the string and the array must stay
			// aligned.
			return bases[code.indexOf(symbol)];
		}
		return null;
	}

	/**
	 * Return a mixture of bases as an IUPAC code. If it is not found, return the null character.
	 * 
	 * @param base1 one base.
	 * @param base2 one base.
	 * @return a mixture of base1 and base2. If it is not found, return the null character.
	 */
	public char pack(char base1, char base2) {
		for (int i = 0; i < bases.length; i++) {
			// The match is exact and ordered, so swapping base1 and base2 can change the result.
			if ((base1 == bases[i][0]) && (base2 == bases[i][1])) {
				return code.charAt(i);
			}
		}
		return '\0'; // not found...
	}

	/**
	 * Return a mixture of bases as an IUPAC code. If it is not found, return the null character.
	 * 
	 * @param base1 one base.
	 * @param base2 one base.
	 * @param base3 one base.
	 * @return a mixture of base1, base2 and base3. If it is not found, return the null character.
	 */
	public char pack(char base1, char base2, char base3) {
		// Lowercasing makes this lookup case-insensitive. The first multiBases entry that contains
		// all three bases wins.
		base1 = Character.toLowerCase(base1);
		base2 = Character.toLowerCase(base2);
		base3 = Character.toLowerCase(base3);
		for (int i = 0; i < NucleotideInterface.multiBases.length; i++) {
			String target = NucleotideInterface.multiBases[i];
			if ((target.indexOf(base1) != -1) && (target.indexOf(base2) != -1)
					&& (target.indexOf(base3) != -1)) {
				return multiCode.charAt(i);
			}
		}

		return '\0'; // not found...
	}

	/**
	 * replaces a new nucleotide at the postion <code>pos</code>.
	 *
	 * @param pos the position of nucleotide to change.
	 * @param newNucleotide new mucleotide.
	 */
	public void replaceNucleotide(int pos, char newNucleotide) {
		String seq = getSequence();
		// Unlike setSeq, the new character is not filtered. pos must lie within the sequence or
		// substring throws.
		setSequence(seq.substring(0, pos) + newNucleotide + seq.substring(pos + 1));
	}

	/**
	 * Set a comment.
	 * 
	 * @param comment A comment.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Return a comment.
	 * 
	 * @return A comment.
	 */
	public String getComment() {
		return comment;
	}

} // The end of a class.
