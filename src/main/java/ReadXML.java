import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns an XML file into Haplotype and Author objects. The defined* flags record
 * which element or attribute the parser is inside, so characters() knows where text belongs.
 */
public class ReadXML extends DefaultHandler {

protected boolean definedPopulationName = false;
protected boolean definedSeqName = false;
protected boolean definedLocus = false; 
protected boolean definedCount = false; 
protected boolean definedComment = false;

protected String pName = "";
protected String seqName = "";
protected String locusName = ""; 
protected int count; 
protected String comment = "";

protected boolean definedAuthor = false;
protected boolean definedAuthorName = false;
protected boolean definedAuthorAddress = false;
protected boolean definedEmail = false;

protected String authorName = "";
protected String authorAddress = "";
protected String authorEmail = "";
protected Author author = null;

protected Haplotype sequence = null;
/**
 * Static, so every instance shares these lists, and each new instance replaces them with fresh
 * vectors.
 */
protected static Vector seqsList;
protected static Vector authors;

public ReadXML() {
   seqsList = new Vector(100);
   authors = new Vector(4);
}

/**
 * Returns the sequences in [0] and the authors in [1], in document order.
 */
public Vector[] readSeq(String fileName) throws IOException {
   seqsList.clear();
   authors.clear();
   // A fresh handler starts with every flag false, so state left over from an earlier parse cannot
   // leak in. Its constructor also replaces the static lists, and those new lists are the ones
   // filled and returned.
   ReadXML handler = new ReadXML();

   /* Use the default (non-validating) parser */
   SAXParserFactory factory = SAXParserFactory.newInstance();
   // Parse the input
   
   factory.setValidating(false);
   SAXParser saxParser;
   try {
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   saxParser = factory.newSAXParser();
      saxParser.parse (new File(fileName), handler);
   } catch (SAXParseException err) {
      String errorMessage = "Parsing error" + ", line " + err.getLineNumber() + ", uri " + err.getSystemId();
        errorMessage += "\n " + err.getMessage();
        throw new IOException(errorMessage);
   } catch (SAXException e) {
        String errorMessage = e.getMessage();
        throw new IOException(errorMessage);
   }catch (ParserConfigurationException pce) {
        String errorMessage = pce.getMessage();
        throw new IOException(errorMessage);
   }catch (IOException e) {
        throw e;
   }catch (Exception e) {
		e.printStackTrace();
	}

   Vector[] vec = new Vector[2];
   vec[0] = seqsList;
   vec[1] = authors;
   return vec;
}
 
/** SAXParser DefaultHandler methods */
/**
 * Receive an object for locating the origin of SAX document events.
 * 
 * @param locator
 *            an object that can return the location of any SAX document
 *            event
 */
public void setDocumentLocator(Locator locator){
}
 
/** Receive notification of the beginning of the document. */
public void startDocument() throws SAXException{
}
 
/** Receive notification of the end of the document. */
public void endDocument() throws SAXException{
}
 
/** Receive notification of the start of an element. */
public void startElement( String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
   // localName is empty when the parser is not namespace aware, so qName is used instead.
   String eName = localName; // element name

   if ("".equals(eName)){ 
   		eName = qName; // namespaceAware = false
   }     
   if (eName.equals("population")){
		if(attr != null) {
			for(int i = 0; i < attr.getLength(); i ++) {
				String aName = attr.getLocalName(i); // Attr name 
				if("".equals(aName)) {
					aName = attr.getQName(i);
				}
				if(aName.equals("name")) {
					definedPopulationName = true;
					pName = attr.getValue(i);
				}
			}
		}
   }
	else if (eName.equals("seq")){
		sequence = new Haplotype();
		// A seq takes the population name only while it is nested inside a population element that
		// had a name attribute.
		if(definedPopulationName) {
			sequence.setNameOfPopulation(pName);
		}
		
		if(attr != null) {
			for(int i = 0; i < attr.getLength(); i++) {
				String aName = attr.getLocalName(i); // Attr name 
				if("".equals(aName)) { // namespaceAware = false
					aName = attr.getQName(i);
				}
				if(aName.equals("name")) {
					definedSeqName = true;
					seqName = attr.getValue(i);
					sequence.setName(seqName);
				}
				else if(aName.equals("locus")) {
					definedLocus = true;
					locusName = attr.getValue(i);
					sequence.setNameOfLocus(locusName);
				}
				else if(aName.equals("count")) {
					// A count that is not an integer is ignored. definedCount then stays false and
					// the Haplotype keeps its own default.
					try {
						count = Integer.parseInt(attr.getValue(i));
						definedCount = true;
						sequence.setCount(count);
					}
					catch(Exception err) {
					}
				}
				else if(aName.equals("comment")) {
					definedComment = true;
					comment = attr.getValue(i);
					sequence.setComment(comment);
				}
			}
		}
	}
   else if (eName.equals("author")){
      definedAuthor = true;
      author = new Author();
	}  
   else if (eName.equals("name")){
      // This "name" is the author name element, not the name attribute of population or seq.
      definedAuthorName = true;
      if (author == null) author = new Author();
	}  
   else if (eName.equals("address")){
      definedAuthorAddress = true;
	}  
   else if (eName.equals("e-mail")){
      definedEmail = true;
	}  
}
 
/** Receive notification of the end of an element. */
public void endElement(String namespaceURI, String localName, String qName) throws SAXException
{
	// End tags are matched on qName alone, with no localName fallback.
	if(qName.equals("seq")){
         definedSeqName = false;
         definedLocus = false;
         definedCount = false;
         definedComment = false;
		// Resetting the per-seq flags here keeps text after this end tag out of the finished
		// sequence.
		seqsList.add(sequence);
		sequence = null;
	}
	else if(qName.equals("population")){
         definedPopulationName = false;
	}   
	else if(qName.equals("author")){	
	   definedAuthor = false;
	   authors.add(author);
	   author = null;
	}   
	else if(qName.equals("name")){
	   definedAuthorName = false;
	}   
	else if(qName.equals("address")){
	   definedAuthorAddress = false;
	}  
	else if(qName.equals("e-mail")){
	   definedEmail = false;
	}  
}
 
/**
 * Receive notification of character data inside an element.
 * 
 * @param ch
 *            the characters from the XML document
 * @param start
 *            the start position in the array
 * @param length
 *            the number of characters to read from the array
 */
public void characters(char[] ch, int start, int length) throws SAXException {
   // SAX may split one element's text over several calls. Each chunk is trimmed and appended, and
   // whitespace-only chunks are dropped.
   String str = (new String (ch, start, length)).trim();
        
   if(!str.equals("")) {    
      // Sequence text is kept only when its seq element had a name attribute. Chunks are joined
      // with no separator.
      if(definedSeqName) {
		sequence.appendSeq(str);
	}
      
      // Author fields get a space after each chunk, so they end with a trailing space.
      if(definedAuthorName) {
        author.name += str + " ";
      }
      
      if(definedAuthorAddress) {
        author.address += str + " ";
      }
      
      if(definedEmail) {
        author.email += str + " ";
      }
   }
}
 
/** Receive notification of ignorable whitespace in element content. */
public void ignorableWhitespace( char[] ch, int start, int length) throws SAXException {
}
 
/** Receive notification of a processing instruction. */
public void processingInstruction(String target, String data) throws SAXException {
}
 
/** Receive notification of a parser error. */
public void error(SAXParseException spe) throws SAXParseException
{
   // Rethrowing makes recoverable parse errors abort the parse. readSeq reports them as an
   // IOException with line and URI.
   throw spe;
}
 
/** Receive notification of a parser warning. */
public void warning(SAXParseException spe) throws SAXParseException
{
}
}
