import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XML reader as defined by the SAX API that reads a serialised Data object from its input
 * source and reports it as the XML data format that ReadXML reads back:
 *
 * <data>
 *   <author><name>...</name><address>...</address><e-mail>...</e-mail></author>
 *   <population name="...">
 *     <seq name="..." locus="..." count="..." comment="...">sequence</seq>
 *   </population>
 * </data>
 *
 * Rows keep their order in Data; each run of rows of the same population is one population
 * element. The selected flag is not written, since ReadXML does not read one.
 */
public class DataToXMLReader implements org.xml.sax.XMLReader {
	protected ContentHandler handler;
	protected String nsu = "";
	protected String rootElement = "data";
	protected String nl = "\n";
	protected String indent = "  ";

	public DataToXMLReader() {
	}

	/**
	 * Reads the Data that TransformationData writes into the pipe with an ObjectOutputStream, then
	 * reports it to the content handler. A stream that does not hold a Data throws, so the
	 * transformation fails instead of giving an empty document.
	 */
	public void parse(InputSource src) throws IOException, SAXException {
		if (handler == null) {
			throw new SAXException("No content handler");
		}
		Data data;
		try {
			data = (Data) new ObjectInputStream(src.getByteStream()).readObject();
		} catch (ClassNotFoundException e) {
			throw new SAXException(e);
		}

		handler.startDocument();
		handler.startElement(nsu, rootElement, rootElement, new AttributesImpl());
		text(nl);

		List authors = data.authors;
		for (int i = 0; i < authors.size(); i++) {
			Author author = (Author) authors.get(i);
			text(indent);
			handler.startElement(nsu, "author", "author", new AttributesImpl());
			element("name", author.name);
			element("address", author.address);
			element("e-mail", author.email);
			handler.endElement(nsu, "author", "author");
			text(nl);
		}

		String population = null;
		for (int i = 0; i < data.getSize(); i++) {
			Haplotype hap = (Haplotype) data.getObj(i);
			// A new population element starts whenever the population differs from the row above.
			if (!hap.getNameOfPopulation().equals(population)) {
				if (population != null) {
					text(indent);
					handler.endElement(nsu, "population", "population");
					text(nl);
				}
				population = hap.getNameOfPopulation();
				AttributesImpl atts = new AttributesImpl();
				atts.addAttribute(nsu, "name", "name", "CDATA", population);
				text(indent);
				handler.startElement(nsu, "population", "population", atts);
				text(nl);
			}

			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute(nsu, "name", "name", "CDATA", hap.getName());
			atts.addAttribute(nsu, "locus", "locus", "CDATA", hap.getNameOfLocus());
			atts.addAttribute(nsu, "count", "count", "CDATA", Integer.toString(hap.getCount()));
			atts.addAttribute(nsu, "comment", "comment", "CDATA", hap.getComment());
			text(indent + indent);
			handler.startElement(nsu, "seq", "seq", atts);
			text(hap.getSeq());
			handler.endElement(nsu, "seq", "seq");
			text(nl);
		}
		if (population != null) {
			text(indent);
			handler.endElement(nsu, "population", "population");
			text(nl);
		}

		handler.endElement(nsu, rootElement, rootElement);
		text(nl);
		handler.endDocument();
	}

	/**
	 * Reports the string as character data; empty strings report nothing.
	 */
	protected void text(String str) throws SAXException {
		if (str.length() > 0) {
			handler.characters(str.toCharArray(), 0, str.length());
		}
	}

	/**
	 * Reports an author field. ReadXML adds a space after each text chunk, so the text is trimmed
	 * here to keep it from growing at every save.
	 */
	protected void element(String name, String value) throws SAXException {
		handler.startElement(nsu, name, name, new AttributesImpl());
		if (value != null) {
			text(value.trim());
		}
		handler.endElement(nsu, name, name);
	}

	public void parse(String systemId) throws IOException, SAXException {
		// Only an InputSource carrying the serialised Data can be parsed.
	}

	public ContentHandler getContentHandler() {
		return handler;
	}

	public void setContentHandler(ContentHandler handler) {
		this.handler = handler;
	}

	/**
	 * No features, properties or other handlers are supported: getters return false or null, and
	 * setters keep nothing.
	 */
	public boolean getFeature(String name) {
		return false;
	}

	public void setFeature(String name, boolean value) {
	}

	public Object getProperty(String name) {
		return null;
	}

	public void setProperty(String name, Object value) {
	}

	public org.xml.sax.EntityResolver getEntityResolver() {
		return null;
	}

	public void setEntityResolver(org.xml.sax.EntityResolver resolver) {
	}

	public org.xml.sax.DTDHandler getDTDHandler() {
		return null;
	}

	public void setDTDHandler(org.xml.sax.DTDHandler handler) {
	}

	public org.xml.sax.ErrorHandler getErrorHandler() {
		return null;
	}

	public void setErrorHandler(org.xml.sax.ErrorHandler handler) {
	}
}
