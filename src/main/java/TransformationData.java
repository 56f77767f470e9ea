/*
 * Converts a Data object into a DOM Document and writes that document out as XML, PHYLIP, MEGA or
 * Arlequin text. transform must run first. It serializes the Data into a pipe fed by a helper
 * thread. An identity transformer with a DataToXMLReader turns that input into a temporary XML
 * file, which is parsed into the document field and then deleted. The PHYLIP and MEGA exporters
 * walk the document's seq elements recursively, while Arlequin reads the stored Data directly;
 * until a document exists, these three write nothing.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This class' goal is to return a Document class which
 * then we can access over methods from the SAX.
 */

public class TransformationData {
	protected Document document;
	/**
	 * Appended to the IOException messages built by saveAsXML.
	 */
	protected String report = "\nPlease report the error to authors.";
	protected String nl = AnalyzeDna.newLine;
	/**
	 * Kept by transform so that saveAsArlequin can read population data, which it does not take
	 * from the document.
	 */
	protected Data data;


	public TransformationData() {
        
	}

	public void transform(Data data) {
		this.data = data;
		try {
			DataToXMLReader saxReader = new DataToXMLReader();
			// The identity transformer passes the SAX events into a temporary
			// file, which is then parsed into the Document.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
         
			// The constructor connects the pipe and writes the object stream header before the
			// thread starts, so the reading side finds a complete header when it opens the stream.
			InputDataThread inputData = new InputDataThread(this, data);

			// The writer runs on its own thread because a piped stream written and read on the
			// same thread can block forever once the pipe buffer fills.
			inputData.start();

			// The reading end of the pipe is handed to the DataToXMLReader as its input source.
			InputStream in = inputData.getInputStream();
			InputSource inSource = new InputSource(in);

			SAXSource saxSource = new SAXSource(saxReader, inSource);

			String documentName =
				System.getProperty("user.home")
					+ System.getProperty("file.separator")
					+ "temp.xml";
			// The transformer output goes to temp.xml in the user's home directory, overwriting
			// any file of that name.
			try (FileOutputStream out = new FileOutputStream(documentName)) {
				transformer.transform(saxSource, new StreamResult(out));
			}

			DocumentBuilderFactory documentBuilderFactory =
				DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder =
				documentBuilderFactory.newDocumentBuilder();
			// The document field is replaced only when every step succeeds; on any exception the
			// dialog below is shown and the previous document, or null on the first call, stays in
			// place.
			document = documentBuilder.parse(new File(documentName));

			new File(documentName).delete();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(
				AnalyzeDna.instance,
				"Process failed because " + e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	public void saveAs(OutputStream out, int fileType) throws IOException {
		// Any other file type code throws IOException.
		switch (fileType) {
			case Data.SEQUENCE_XML :
				saveAsXML(out);
				break;
			case Data.SEQUENCE_PHYLIP :
				saveAsPhylip(out);
				break;
			case Data.SEQUENCE_MEGA :
				saveAsMega(out);
				break;
			case Data.SEQUENCE_ARLEQUIN :
				saveAsArlequin(out);
				break;
			default :
				throw new IOException(
					"Unsupported data type in TransformationData.");
		}
	}

	public void saveAsArlequin(OutputStream out) throws IOException {
		if (document == null)
			return;
		String firstQuote = "\"";
		String secondQuote = "\"";

		Date t = Calendar.getInstance().getTime();

		// SimpleDateFormat built from a pattern alone uses the default locale, so month and era
		// names follow it.
		DateFormat dateFormatter =
			new SimpleDateFormat("MMMMM.dd.yyyyy GGG hh:mm aaa");

		// Each distinct population name becomes one Arlequin sample, and the inner loop scans
		// every row of the Data for rows whose population matches it.
		String[] nameOfPopulations = data.getNameOfPopulations();
		String profile =
			"[Profile]" + nl + "    Title=" + firstQuote + "Sequence Data saved at " + dateFormatter.format(t) + secondQuote + nl;
		String numberOfSamples =
			"    NbSamples=" + Integer.toString(nameOfPopulations.length) + nl;
		String dataString = "    DataType=DNA" + nl;

		out.write(profile.getBytes());
		out.write(numberOfSamples.getBytes());
		out.write(dataString.getBytes());
		out.write(nl.getBytes());
		out.write("[Data]".getBytes());
		out.write(nl.getBytes());

		for (int i = 0; i < nameOfPopulations.length; i++) {
			out.write("    [[Samples]]".getBytes());
			out.write(nl.getBytes());

			String sampleName =
				"        SampleName="
					+ firstQuote
					+ nameOfPopulations[i]
					+ secondQuote
					+ nl;
			int sampleSize = 0;
			String sampleData = "";
			for (int j = 0; j < data.getSize(); j++) {
				if (data
					.getNameOfPopulation(j)
					.equals(nameOfPopulations[i])) {
					int seqCount = data.getSeqCount(j);
					// SampleSize is the sum of the row counts, not the number of rows: two rows of
					// population A with counts 3 and 2 give SampleSize=5 and two data lines.
					sampleSize += seqCount;
					String seqName = data.getNameOfSequence(j);
					String seq = data.getSeq(j);

					sampleData =
						sampleData
							+ "            "
							+ seqName
							+ " "
							+ Integer.toString(seqCount)
							+ " "
							+ seq
							+ nl;
				}
			}
			String sampleSizeString =
				"        SampleSize=" + Integer.toString(sampleSize) + nl;

			out.write(sampleName.getBytes());
			out.write(sampleSizeString.getBytes());
			out.write("        SampleData={".getBytes());
			out.write(nl.getBytes());
			out.write(sampleData.getBytes());
			out.write("        }".getBytes());
			out.write(nl.getBytes());
		}
	}

	public void saveAsMega(OutputStream out) throws IOException {
		if (document == null)
			return;

		out.write("#mega".getBytes());
		out.write(nl.getBytes());

		// Walks depth first from the document node, so each seq element yields one "#name
		// sequence" line in document order.
		recursionForMega(out, document);
	}

	protected void recursionForMega(OutputStream out, Node node)
		throws IOException {
		String nodeName = node.getNodeName();
		int numberOfChildren = node.getChildNodes().getLength();

		if (nodeName.equals("seq")) {
			NamedNodeMap tmp = node.getAttributes();
			String name =
				tmp.getNamedItem("name")
					.getNodeValue()
					.trim();

			String seq = "";
			// The sequence is the trimmed values of the element's child nodes joined together;
			// element children have a null node value in DOM and are skipped.
			for (int i = 0; i < numberOfChildren; i++) {
				Node child = node.getChildNodes().item(i);
				if (child.getNodeValue() != null)
					seq += child.getNodeValue().trim();
			}
			out.write(
				("#" + name + " " + seq + nl).getBytes());
			return;
		} else {
			for (int i = 0; i < numberOfChildren; i++)
				recursionForMega(out, node.getChildNodes().item(i));
		}
	}

	public void saveAsPhylip(OutputStream out) throws IOException {
		if (document == null)
			return;

		// One-element arrays let the recursive walk update the count, the minimum length and the
		// output text shared by all calls.
		int[] seqCount = new int[1];
		int[] numberOfChar = new int[1];

		// numberOfChar keeps the shortest sequence length seen: with sequences of lengths 10 and 8
		// the header becomes "2    8". With no seq elements it stays Integer.MAX_VALUE and the
		// count is 0.
		numberOfChar[0] = Integer.MAX_VALUE;

		String[] saveString = new String[1];
		saveString[0] = "";

		recursionForPhylip(document, seqCount, numberOfChar, saveString);

		out.write(Integer.toString(seqCount[0]).getBytes());
		out.write("    ".getBytes());
		out.write(Integer.toString(numberOfChar[0]).getBytes());
		out.write(nl.getBytes());
		out.write(saveString[0].getBytes());
	}

	protected void recursionForPhylip(
		Node node,
		int[] seqCount,
		int[] numberOfChar,
		String[] saveString) {
		String nodeName = node.getNodeName();
		int numberOfChilds = node.getChildNodes().getLength();
		if (nodeName.equals("seq")) {
			seqCount[0] += 1;

			NamedNodeMap tmp = node.getAttributes();
			String name =
				tmp.getNamedItem("name")
					.getNodeValue()
					.trim();

			String seq = "";
			for (int i = 0; i < numberOfChilds; i++) {
				Node child = node.getChildNodes().item(i);
				if (child.getNodeValue() != null)
					seq += child.getNodeValue().trim();
			}
			numberOfChar[0] =
				numberOfChar[0] > seq.length()
					? seq.length()
					: numberOfChar[0];

			// Each line is the name, ten spaces, a tab and the full sequence, with no padding or
			// truncation to the common length.
			saveString[0] =
				saveString[0] + (name + "          " + "\t" + seq + nl);
			return;
		} else {
			for (int i = 0; i < numberOfChilds; i++)
				recursionForPhylip(
					node.getChildNodes().item(i),
					seqCount,
					numberOfChar,
					saveString);
		}
	}


	public void saveAsXML(OutputStream out) throws IOException {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();

			Transformer transformer = factory.newTransformer();

			// the identity transformer writes the Document to the stream
			DOMSource source = new DOMSource(document);

			StreamResult result = new StreamResult(out);

			// The identity transformer copies the DOM to the stream unchanged; configuration and
			// transformation errors are rethrown as IOException carrying the report text.
			transformer.transform(source, result);

		} catch (TransformerConfigurationException e) {
			throw new IOException("Transformer Factory error, " + e.getMessage() + " " + report);
		} catch (TransformerException e) {
			throw new IOException("Transformation error, " + e.getMessage() + " " + report);
		}
	}

	public Document getDocument() {
		return document;
	}

	public void save(String fileName) throws IOException {
		save(new File(fileName));
	}

	public void save(File file) throws IOException {
	}

	/**
	 * Producer side of the pipe used by transform: it serializes one Data object into the pipe on
	 * its own thread.
	 */
	static class InputDataThread extends Thread {
		protected Data data;

		protected PipedInputStream pipedIn;

		protected ObjectOutputStream objOut;

		public InputDataThread(TransformationData t, Data inputData) throws IOException {
			data = inputData;
			pipedIn = new PipedInputStream();
			PipedOutputStream pipedOut =
				new PipedOutputStream(pipedIn);
				objOut = new ObjectOutputStream(pipedOut);
		}

		public InputStream getInputStream() {
			return pipedIn;
		}
        
		public void run() {
			// Try-with-resources closes the object stream, and with it the piped output, after the
			// write.
			try (ObjectOutputStream out = objOut) {
				out.writeObject(data);
                
				// Closing the stream, on every path, ends the pipe, so the reading side sees end of
				// input. An IOException here is dropped: the Data is all serializable, so writing
				// fails only when the reading side has already failed and reports its own error.
			} catch (IOException e) {}
		}
	}
}
