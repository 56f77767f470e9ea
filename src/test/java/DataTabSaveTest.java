import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save As from the data tab in each format (PanelData.save with the panel's own filters), read
 * back by the reader of that format: the names and sequences come back, and the counts,
 * populations, loci, comments and authors where the format keeps them.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DataTabSaveTest {
	@TempDir
	static Path dir;
	static String home;
	static PanelData panel;

	@BeforeAll
	static void load() throws Exception {
		// TransformationData writes and deletes ${user.home}/temp.xml on every save.
		home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		panel = new AnalyzeDna().panelData;
		String file = Paths.get(DataTabSaveTest.class.getResource("/datatab/pops.xml").toURI()).toString();
		panel.setData(new Data(Data.SEQUENCE_XML, file));
	}

	@AfterAll
	static void restore() {
		System.setProperty("user.home", home);
	}

	/** Saves through the filter of the given class and reads the file back with the given type. */
	static Data saveAndRead(Class filterClass, int type) throws Exception {
		File file = dir.resolve("out" + type).toFile();
		FileFilter filter = null;
		for (FileFilter f : panel.getFileFilter()) {
			if (filterClass.isInstance(f)) {
				filter = f;
			}
		}
		assertTrue(panel.save(file, filter), filterClass.getName());
		return new Data(type, file.getPath());
	}

	/** Per row, the first n of: name, sequence, count, population, locus, comment. */
	static List<String> rows(Data data, int n) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < data.getSize(); i++) {
			List<String> f = List.of(data.getNameOfSequence(i), data.getSeq(i), "" + data.getSeqCount(i),
				data.getNameOfPopulation(i), data.getNameOfLocus(i), data.getComment(i));
			rows.add(String.join(" ", f.subList(0, n)));
		}
		return rows;
	}

	@Test
	void xmlKeepsEveryField() throws Exception {
		Data back = saveAndRead(XML_Data_Filter.class, Data.SEQUENCE_XML);
		assertEquals(rows(panel.getData(), 6), rows(back, 6));
		Author author = (Author) back.authors.get(0);
		assertEquals("Jane Roe Somewhere j@x.invalid",
			author.name.trim() + " " + author.address.trim() + " " + author.email.trim());
	}

	@Test
	void megaAndPhylipKeepNamesAndSequences() throws Exception {
		List<String> expected = rows(panel.getData(), 2);
		assertEquals(expected, rows(saveAndRead(MEGA_Filter.class, Data.SEQUENCE_MEGA), 2));
		assertEquals(expected, rows(saveAndRead(PHYLIP_Filter.class, Data.SEQUENCE_PHYLIP), 2));
	}

	@Test
	void arlequinKeepsCounts() throws Exception {
		List<String> got = rows(saveAndRead(ARLEQUIN_Filter.class, Data.SEQUENCE_ARLEQUIN), 3);
		List<String> expected = rows(panel.getData(), 3);
		// Rows come back grouped by population, which the reader does not keep.
		Collections.sort(expected);
		Collections.sort(got);
		assertEquals(expected, got);
		assertTrue(Files.readString(dir.resolve("out3")).contains("SampleName=\"popB\""));
	}
}
