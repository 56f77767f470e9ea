// Stands in for the coalescent library's Sequence, which no registry serves.
package coalescent.dna;

import java.io.Serializable;

/**
 * A DNA sequence: a string of residues kept verbatim (no filtering, no case change).
 */
public class Sequence implements Serializable {

	private String residues = "";

	/** An empty sequence. */
	public Sequence() {
	}

	/** The current residues, never null. */
	public String getSequence() {
		return residues;
	}

	/** Replaces the residues verbatim. */
	public void setSequence(String s) {
		residues = s;
	}

	/** The number of residues. */
	public int length() {
		return residues.length();
	}

	/** The number of residues, as length(). */
	public int getLength() {
		return residues.length();
	}

	/** Inserts str before the residue at offset (offset = length() appends). */
	public void insert(int offset, String str) {
		residues = new StringBuilder(residues).insert(offset, str).toString();
	}

	/** Deletes the residues from start to end, end exclusive. */
	public void delete(int start, int end) {
		residues = new StringBuilder(residues).delete(start, end).toString();
	}

	/** The residue at index, 0-based. */
	public char getNucleotideAt(int index) {
		return residues.charAt(index);
	}

	/** Replaces the residue at index. */
	public void setNucleotideAt(int index, char c) {
		char[] cs = residues.toCharArray();
		cs[index] = c;
		residues = new String(cs);
	}

	/** A plain sequence has no name: "". Subclasses that hold a name override this. */
	public String getName() {
		return "";
	}
}
