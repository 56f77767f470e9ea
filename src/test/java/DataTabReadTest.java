import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Every reader on its own format, and auto-detect on each of them, as the Wizard's OK runs
 * them (new Data(type, fileName)); files that are not data are refused.
 */
class DataTabReadTest {

	static String path(String name) throws Exception {
		return Paths.get(DataTabReadTest.class.getResource("/datatab/" + name).toURI()).toString();
	}

	/** One "name count population locus sequence" string per row, in Data order. */
	static List<String> rows(Data data) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < data.getSize(); i++) {
			rows.add(data.getNameOfSequence(i) + " " + data.getSeqCount(i) + " "
				+ data.getNameOfPopulation(i) + " " + data.getNameOfLocus(i) + " " + data.getSeq(i));
		}
		return rows;
	}

	@Test
	void eachReaderAndAutoDetectReadTheirFormat() throws Exception {
		List<String> abc = List.of(
			"seqA 1 population1 locus1 ACGTACGT",
			"seqB 1 population1 locus1 ACGTACGA",
			"seqC 1 population1 locus1 ACGTACGT");
		Object[][] cases = {
			{"seq.phy", Data.SEQUENCE_PHYLIP, abc},
			{"inter.phy", Data.SEQUENCE_PHYLIP, abc},
			{"seq.meg", Data.SEQUENCE_MEGA, abc},
			{"seq.arp", Data.SEQUENCE_ARLEQUIN, List.of(
				"h1 2 population1 locus1 ACGTACGT",
				"h3 1 population1 locus1 ACGTTCGT",
				"h2 2 population1 locus1 ACGTACGA")},
			// EXTERN haplotypes, read relative to the working directory (the project root), and
			// relative frequencies times SampleSize.
			{"ext.arp", Data.SEQUENCE_ARLEQUIN, List.of(
				"e1 7 population1 locus1 GGGGCCCC",
				"e2 2 population1 locus1 GGGGCCCA",
				"e3 1 population1 locus1 ACGTTTTT")},
			{"seq.gb", Data.SEQUENCE_GENBANK, List.of(
				"AB000001 1 population1 locus1 acgtacgtacgt",
				"AB000002 1 population1 locus1 acgtacgaacgt")},
			{"seq.txt", Data.SEQUENCE_PURESEQ, List.of(
				"seq0 1 population1 locus1 ACGTACGTACGT",
				"seq1 1 population1 locus1 ACGTACGAACGT",
				"seq2 1 population1 locus1 ACGTTCGTACGT")},
			{"pops.xml", Data.SEQUENCE_XML, List.of(
				"a1 3 popA L1 ACGTAC-TNCGT",
				"a2 1 popA L1 acgtacgaacgt",
				"b1 2 popB L2 ACGTTCGTACGA",
				"a3 1 popA L1 ACGTACGTACGG")}, // count="2.5" is not an integer: ignored
		};
		for (Object[] c : cases) {
			String file = path((String) c[0]);
			int type = (Integer) c[1];
			Data data = new Data(type, file);
			assertEquals(c[2], rows(data), (String) c[0]);

			Data auto = new Data(Data.SEQUENCE_AUTO_DETECT, file);
			assertEquals(c[2], rows(auto), "auto " + c[0]);
			assertEquals(type, auto.getType(), "auto type " + c[0]);
		}

		Data xml = new Data(Data.SEQUENCE_XML, path("pops.xml"));
		assertEquals("first", xml.getComment(0));
		assertEquals("Jane Roe", xml.getAuthors()[0].trim());
		// A seq without a name keeps no text and gets a default name.
		Data sample = new Data(Data.SEQUENCE_XML, path("seq.xml"));
		assertEquals(4, sample.getSize());
		assertEquals("", sample.getSeq(3));
		assertEquals("population1", sample.getNameOfPopulation(2));

		// Appended to data of no type yet, the rows take the appended type.
		Data empty = new Data();
		empty.append(Data.SEQUENCE_PHYLIP, path("seq.phy"));
		assertEquals(abc, rows(empty));
		Data hand = new Data();
		hand.append(Data.SEQUENCE, List.of(new Haplotype("ACGT")));
		assertEquals("ACGT", hand.getSeq(0));
	}

	@Test
	void wrongFilesAreRefused() throws Exception {
		String wrong = path("wrong.txt");
		for (int type = Data.SEQUENCE_PHYLIP; type <= Data.SEQUENCE_AUTO_DETECT; type++) {
			int t = type;
			assertThrows(IOException.class, () -> new Data(t, wrong), "type " + type);
			assertThrows(IOException.class, () -> new Data(t, wrong + ".missing"), "missing, type " + type);
		}
		// A format read as another one is refused too.
		assertThrows(IOException.class, () -> new Data(Data.SEQUENCE_PHYLIP, path("seq.meg")));
		assertThrows(IOException.class, () -> new Data(Data.SEQUENCE_MEGA, path("seq.phy")));
		// An absolute frequency that is not an integer is refused.
		assertThrows(IOException.class, () -> new Data(Data.SEQUENCE_ARLEQUIN, path("badcount.arp")));
	}
}
