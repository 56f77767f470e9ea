/*
 * Checks that every named genetic code table loads and reads ATG as M. It then spot-checks stops
 * and the sequence parser of the standard code, and codons the vertebrate mitochondrial, ciliate
 * and reverse-translation tables read in their own way.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeneticCodeTest {

	@Test
	void everyTableReadsAndTranslates() throws Exception {
		for (String name : GeneticCode.nameList) {
			GeneticCode code = new GeneticCode(name);
			assertEquals('M', code.translate("ATG"), name);
		}
		GeneticCode standard = new GeneticCode(GeneticCode.nameOfStandardGeneticCode);
		assertEquals('.', standard.translate("TGA"));
		// Lower-case codons are read. The six codons give five letters, so a gap or N codon need
		// not add a letter of its own.
		assertEquals("M.W?K", standard.paraseAminoAcid("ATG TAA tgg --- NNN aaa"));
		// A codon that runs past the end is not read.
		assertEquals("M", standard.paraseAminoAcid("ATGAAACCC", 0, 4));
		assertEquals('W', new GeneticCode(GeneticCode.nameOfVertebrateMito).translate("TGA"));
		assertEquals('.', new GeneticCode(GeneticCode.nameOfVertebrateMito).translate("AGA"));
		assertEquals('Q', new GeneticCode(GeneticCode.nameOfCiliateMacronuclear).translate("TAA"));
		// This table gives '\0' for TTC, so a codon can map to no letter at all.
		assertEquals('\0', new GeneticCode(GeneticCode.nameOfBestEcoliRevTrans).translate("TTC"));
		assertEquals('.', new GeneticCode(GeneticCode.nameOfWorstEcoliRevTrans).translate("TAG"));
	}
}
