/*
 * Reads an XML display description with SAX and turns it into page text made of JavaScript
 * document.write calls, held in the StringBuffer returned by getOutput. Each transactionSet,
 * table, segment, compositeDE and dataElement element is looked up in the EDI template objects
 * from TransactionSetFactory, and form inputs named from those objects are written for it. Every
 * segment element becomes its own JavaScript function, written into a fresh buffer, and the
 * element's place in the enclosing code gets only calls to that function. programStack holds the
 * enclosing buffer, container and counts while a segment is open, and endElement pops them in
 * reverse of startElement's pushes. Call parse once per handler, then read getOutput.
 */
package com.draribex.Servlet;

import com.draribex.edi.ITemplateSegmentContainer;
import com.draribex.edi.Table;
import com.draribex.edi.TemplateComposite;
import com.draribex.edi.TemplateDE;
import com.draribex.edi.TemplateSegment;
import com.draribex.edi.TransactionSet;
import com.draribex.edi.TransactionSetFactory;

import java.io.CharArrayWriter;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class OBOEDisplayParser extends DefaultHandler 
{
	protected int _iElement = 0;
	protected int _iLine = 0;

	protected SAXParser parser;
	/**
	 * Escaped text since the most recent start tag, since startElement resets it; endElement reads
	 * it for HTML and source elements.
	 */
	private CharArrayWriter contents = new CharArrayWriter();
	/**
	 * Buffer being written now; it is swapped for a new one while a segment is open and restored
	 * from programStack when the segment closes.
	 */
	protected StringBuffer sb;

	TransactionSet ts = null;
	Table table = null;
	TemplateSegment tsegment = null;
	TemplateComposite tcomposite = null;
	TemplateDE tde = null;
	/**
	 * Where segment ids are looked up: the current table's template table at top level, or the
	 * enclosing segment while inside one.
	 */
	ITemplateSegmentContainer segmentContainer = null;
	
	CharArrayWriter caw;
	PrintWriter pw;
	
	/**
	 * Set by each dataElement and still read by later source elements, which use them to choose
	 * how the source text is written.
	 */
	protected boolean showDEAsList = false;
	protected boolean showDEAsConstant = false;
	
	/**
	 * Tag names from the HTML element's tags attribute, kept so endElement can close them in
	 * reverse order.
	 */
	Vector tagsList;
	
	public static void main(String[] args)
	{
		try
		{
		    // Writes head, parsed output and tail to standard output; args[0] is the file path.
		    System.out.println(OBOEServlet.doHead());
	
		    OBOEDisplayParser handler = new OBOEDisplayParser();
		    String filename = args[0];
			handler.parse(filename);
	
			System.out.println(handler.getOutput());
	
		    System.out.println(OBOEServlet.doTail());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static OBOEDisplayParser buildOBOEDisplayParser() throws Exception
	{
		return new OBOEDisplayParser();
	}

	/**
	 * Returns whichever buffer is current; after a full parse that is the top-level one. Before
	 * any parse sb is null and this throws NullPointerException.
	 */
	public String getOutput()
	{
		return new String(sb);
	}
	public OBOEDisplayParser()
		throws Exception
	{
		super();
		
		try
		{
			parser = new SAXParser();
			try
			{
				// DTD validation is off when the factory's namespace option is on, and on
				// otherwise; if setting the feature fails, only a message is printed and setup
				// goes on.
				if(TransactionSetFactory.getNamespaceOption())
		  			parser.setFeature("http://xml.org/sax/features/validation",false);
		  		 else
		  			parser.setFeature("http://xml.org/sax/features/validation",true);
			}
			catch (SAXException e)
			{
				System.out.println("error in setting up parser feature");
			}
			parser.setContentHandler(this);

			// With this class as error handler, error and fatalError throw, so any validation
			// error ends the parse, while warnings only print.
			parser.setErrorHandler(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage());	
		}
	}

	public void parse(String filename)
		throws Exception
	{
		try
		{
			// The reader is closed when parsing ends; any failure, including a SAXException from
			// the handlers, is printed and rethrown as a plain Exception carrying only its
			// message.
			try (FileReader reader = new FileReader(filename))
			{
				parser.parse(new InputSource(reader));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage());	
		}
	}

	/**
	 * Starts as [top buffer, -1]. An open segment adds four entries: enclosing buffer, enclosing
	 * container, its own buffer, its display count; an open compositeDE adds its composite. The
	 * two entries under an open segment's four are the enclosing level's buffer and marker.
	 */
	Stack programStack = new Stack();
	public void startDocument()
	{
        sb = new StringBuffer();
        sb.append("<SCRIPT LANGUAGE=\"JavaScript\">\n");
        
        programStack.push(sb);
        // -1 marks the top level; a nested segment finds its enclosing segment's count in this
        // slot instead.
        programStack.push(new Integer(-1));
	}

	public void endDocument()
	{
        sb.append("</SCRIPT>\n");
	}

	public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs)
		throws SAXException
	{
		String	eName=rawName; // element name 

		_iElement++;
		contents.reset();
		
		if (eName.compareTo("OBOEDisplay") == 0)
		{
		}
		if (eName.compareTo("HTML") == 0)
		{
			String tags = attrs.getValue("tags");
			int startIndex = 0;
			tagsList = new Vector();
			int i;
			
			// Splits on commas by hand: "b,i" gives b and i; an empty attribute gives one empty
			// name, and a missing one throws NullPointerException at tags.length().
			for (i=0;i<tags.length();i++)
			{
				if (tags.charAt(i) == ',')
				{
					tagsList.addElement(tags.substring(startIndex,i));
					startIndex = i+1;
				}
			}
			tagsList.addElement(tags.substring(startIndex,i));
			
			// The quote opened here is closed in endElement after the text and closing tags,
			// giving document.write('<b><i>text</i></b>'); for tags "b,i".
			sb.append("    document.write('");
			for (i=0;i<tagsList.size();i++)
			{
				sb.append("<"+tagsList.elementAt(i)+">");
			}
		}
		if (eName.compareTo("transactionSet") == 0)
		{
			// Hidden startXML and endXML inputs bracket the transaction set and each table in the
			// generated form.
			sb.append("   document.write(\"<td><INPUT TYPE='HIDDEN' NAME='startXML' value='transactionset code=\\\""+attrs.getValue("id")+"\\\"'>\");\n");
			
			System.out.println(eName+": "+attrs.getValue("id"));
			try
			{
				ts = TransactionSetFactory.buildTransactionSet(attrs.getValue("id"));
			}
			catch (Exception e)
			{
				// Stops the parse; parse() reports it to its caller.
				throw new SAXException(e);
			}
		}	

		if (eName.compareTo("table") == 0)
		{
			String section = attrs.getValue("section");
			// Any section other than header or detail selects the summary table; ts must already
			// be set by an enclosing transactionSet element.
			if (section.compareTo("header") == 0)
				table = ts.getHeaderTable();
			else if (section.compareTo("detail") == 0)
				table = ts.getDetailTable();
			else
				table = ts.getSummaryTable();
			segmentContainer = table.getTemplateTable();
			sb.append("   document.write(\"<td><INPUT TYPE='HIDDEN' NAME='startXML' value='table section=\\\""+section+"\\\"'>\");\n");
		}	
		if (eName.compareTo("segment") == 0)
		{
			// displayCount defaults to 1, and a value that does not parse falls back to 1.
			int iCount = 1;
	        try
	        {
				tsegment = segmentContainer.getTemplateSegment(attrs.getValue("id"));
	        }
	        catch (Exception e)
	        {
	        	throw new SAXException(e);
	        }
	        
			if (tsegment == null)
			{
				throw new SAXException("segment "+attrs.getValue("id")+" not found within current segment container object.");
			}
			if (attrs.getValue("displayCount") != null)
			{
				try
				{
					iCount = Integer.parseInt(attrs.getValue("displayCount"));
				}
				catch (Exception e)
				{
					iCount = 1;
					System.out.println("Count forced to 1 due to numeric field format exception");
					e.printStackTrace();
				}
			}
			// One call per count: displayCount 3 on id N1 whose segment tag is X writes
			// displayN1_X(0), displayN1_X(1) and displayN1_X(2); a count of 0 or less writes none.
			for (int i=0;i<iCount;i++)
				sb.append("    display"+attrs.getValue("id")+"_"+tsegment.getXMLTag()+"("+i+");\n");
			
			
	        // Saves the enclosing buffer and container, then opens the segment's own buffer, which
	        // takes the function body until the segment ends.
	        programStack.push(sb);
	        programStack.push(segmentContainer);

	        sb = new StringBuffer();
	        programStack.push(sb);
	        sb.append("<SCRIPT LANGUAGE=\"JavaScript\">\n");

	        sb.append("   function display"+attrs.getValue("id")+"_"+tsegment.getXMLTag()+"(count)\n");
	        sb.append("      {\n");
	        sb.append("      document.write(\"<td><INPUT TYPE='HIDDEN' NAME='"+tsegment.getID()+";"+tsegment.getXMLTag()+"' value='startSegment'>\");\n");
	        // For display other than YES the function writes its start marker and returns, so what
	        // is written after this line is not reached in the browser.
	        if (attrs.getValue("display").compareTo("YES") != 0)
	        	sb.append("      return;\n");
	        
	        // Only a segment placed directly in a table opens the bordered table, plus an inner
	        // one when it repeats.
	        if (!(segmentContainer instanceof TemplateSegment))
	        {
		        sb.append("      document.write(\"<table border><tr>&nbsp;\");\n");

		        if (iCount > 1)
			        sb.append("      document.write(\"<table border><tr>\");\n");
	        }
	        programStack.push(new Integer(iCount));
			// Child segments and dataElements are now looked up in this segment.
			segmentContainer = tsegment;
		}	
		if (eName.compareTo("compositeDE") == 0)
		{
			tcomposite = tsegment.getTemplateComposite(attrs.getValue("id"));
			// Pushed so the pop in endElement stays paired with it.
			programStack.push(tcomposite);
			
			
			if (tcomposite == null)
			{
				throw new SAXException("compositeDE "+attrs.getValue("id")+" not found within current segment object.");
			}
			sb.append("      document.write(\"<td><INPUT TYPE='HIDDEN' NAME='"+tcomposite.getXMLTag()+"'>\");\n");
			System.out.println(eName+" id: "+attrs.getValue("id"));
			System.out.println(eName+" display: "+attrs.getValue("display"));
		}	
		if (eName.compareTo("dataElement") == 0)
		{
			// Inside a compositeDE the element is looked up there, otherwise in the current
			// segment; tcomposite is cleared when the composite ends.
			if (tcomposite != null)
				tde = tcomposite.getTemplateDE(attrs.getValue("id"));
			else
				tde = tsegment.getTemplateDE(attrs.getValue("id"));
			
			if (tde == null)
			{
				throw new SAXException("dataElement "+attrs.getValue("id")+" not found within current compoiste or segment object.");
			}

			// LIST opens a select filled by later source elements, CONSTANT opens a hidden input
			// that a source element completes, COMPUTE writes a hidden input valued by the
			// function's count, YES writes a labelled text input sized to the element's maximum
			// length.
			showDEAsList = (attrs.getValue("display").compareTo("LIST") == 0);
			showDEAsConstant = (attrs.getValue("display").compareTo("CONSTANT") == 0);

			if (showDEAsList)
			{
				if (attrs.getValue("showOnSameLineWithPrevious").compareTo("NO") == 0)
					sb.append("      document.write(\"<tr>\");\n");
				sb.append("      document.write(\"<td>"+tde.getName()+":\");\n");
				sb.append("      document.write(\"<td><Select name='"+tde.getID()+"_"+tde.getXMLTag()+"' size='2'>\");\n");
			}
			else if (showDEAsConstant)
			{
				// The tag is left open; the next source element appends its value and closes it.
				sb.append("      document.write(\"<tr><INPUT TYPE='HIDDEN' NAME='"+tde.getID()+"_\"+count+\"' VALUE='");
			}

			if (attrs.getValue("display").compareTo("COMPUTE") == 0)
			{
				// The escaped quotes leave the JavaScript string, so count is joined at run time:
				// element id 128 with count 2 gives an input named 128_2 with value 2.
				sb.append("      document.write(\"<td><INPUT TYPE='HIDDEN' NAME='"+tde.getID()+"_\"+count+\"' VALUE='\"+count+\"'>\");\n");
			}
			else if (attrs.getValue("display").compareTo("YES") == 0)
			{
		        if (attrs.getValue("showOnSameLineWithPrevious").compareTo("NO") == 0)
					sb.append("      document.write(\"<tr>\");\n");
				sb.append("      document.write(\"<td>"+tde.getName()+":\");\n");
				sb.append("      document.write(\"<td><INPUT TYPE='TEXT' NAME='"+tde.getID()+"_"+tde.getXMLTag()+"' size='"+tde.getMaxLength()+"'>\");\n");
				sb.append("      document.write(\"</tr>\");\n");
			}
		}	
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		for (int i=start;i<start+length;i++)
		{
			// Quotes and backslashes are backslash-escaped so the text can sit inside the quoted
			// document.write strings built from it.
			if ((ch[i] == '\'') || (ch[i] == '\"') || (ch[i] == '\\'))
				contents.write('\\');
				
			contents.write(ch[i]);
		}
	}

	public void endElement(String namespaceURI, String localName, String qname)
		throws SAXException
	{
		if (qname.compareTo("OBOEDisplay") == 0)
		{
		}
		if (qname.compareTo("HTML") == 0)
		{
			// A line break can't stand inside the script's string, so it is written as \n.
			sb.append(contents.toString().replace("\n", "\\n"));
			// Closes tags in reverse: tags "b,i" end with </i></b>.
			for (int i=tagsList.size()-1;i>-1;i--)
			{
				sb.append("</"+tagsList.elementAt(i)+">");
			}
			sb.append("');\n");
		}
		if (qname.compareTo("transactionSet") == 0)
			sb.append("   document.write(\"<td><INPUT TYPE='HIDDEN' NAME='endXML' value='/transactionset'>\");\n");

		if (qname.compareTo("table") == 0)
			sb.append("   document.write(\"<td><INPUT TYPE='HIDDEN' NAME='endXML' value='/table'>\");\n");

		if (qname.compareTo("segment") == 0)
		{
			// Pops in reverse of startElement's pushes: count, the segment's own buffer, enclosing
			// container, enclosing buffer, then the marker below them.
			int iCount = ((Integer)programStack.pop()).intValue();
	        sb =(StringBuffer)programStack.pop();
	        
	        segmentContainer = (ITemplateSegmentContainer)programStack.pop();
	        StringBuffer sbSegments = (StringBuffer)programStack.pop();
	        Integer marker = (Integer)programStack.pop();
			// Only the top-level marker -1 closes the tables opened for a segment placed directly
			// in a table.
			if (marker.intValue() == -1)
	        {
				sb.append("      document.write(\"</table>\");\n");
		        if (iCount > 1)
					sb.append("      document.write(\"</table>\");\n");
	        }
			sb.append("      document.write(\"<td><INPUT TYPE='HIDDEN' NAME='/"+tsegment.getXMLTag()+"' value='endSegment'>\");\n");
			sb.append("      }\n"+"</SCRIPT>\n");
									
			// The finished function goes before the enclosing code, so it is defined before the
			// calls to it run.
			sb.append(sbSegments);

			// Replaces the enclosing buffer's stack entry with the combined one and restores the
			// marker, so the stack matches its state before this segment began.
			programStack.pop();
	        programStack.push(sb);
	        programStack.push(marker);
	        
			// Leaving a nested segment makes the enclosing segment current again for later
			// dataElements; at top level tsegment keeps the closed segment.
			if (segmentContainer instanceof TemplateSegment )
				tsegment = (TemplateSegment )segmentContainer;
		}	
		if (qname.compareTo("compositeDE") == 0)
		{
			sb.append("      document.write(\"<td><INPUT TYPE='HIDDEN' NAME='/"+tcomposite.getXMLTag()+"'>\");\n");
			tcomposite = null;
			programStack.pop();
		}	
		if (qname.compareTo("dataElement") == 0)
		{
			if (showDEAsList)
				sb.append("      document.write(\"</Select>\");\n");
		}	
		if (qname.compareTo("source") == 0)
		{
			String tempString = contents.toString();
			if (showDEAsList)
			{
				// The code is the text before the first hyphen, or before the first space if there
				// is no hyphen, and the label is the rest: "01-Original" gives value 01 and label
				// Original. A separator at position 0, or none, writes an error text into the
				// output instead.
				int endIndex = tempString.indexOf('-');
				if (endIndex < 0)
					endIndex = tempString.indexOf(' ');
				if (endIndex > 0)
				{
					sb.append("      document.write(\"<Option value='"+tempString.substring(0,endIndex)+"'>"+tempString.substring(endIndex+1)+"\");\n");
				}
				else
				{
					sb.append("ERROR no list separator character in source list");
				}
			}
			else if (showDEAsConstant)
			{
				int endIndex = tempString.indexOf('-');
				if (endIndex < 0)
					endIndex = tempString.indexOf(' ');
				if (endIndex > 0)
				{
					sb.append(tempString.substring(0,endIndex).trim()+"'>\");\n");
				}
				else
				{
					sb.append("ERROR no list separator character in source list");
				}
				// Writes the rest as a visible cell; with no separator endIndex is -1, so the
				// whole text is shown.
				sb.append("      document.write(\"<tr><td>"+tempString.substring(endIndex+1).trim()+"\")\n");
			}
			else
				sb.append(tempString);
		}	
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		// Counts newlines in ignorable whitespace into _iLine.
		for (int i=start;i<start+length;i++)
			if (ch[i] == '\n')
				_iLine++;
	}

	public void warning(SAXParseException e)
		throws SAXException
	{
		System.err.println("Warning at (file "+e.getSystemId()+", line "+e.getLineNumber()+", char "+e.getColumnNumber()+"): "+e.getMessage());
	}
	public void error(SAXParseException e)
		throws SAXException
	{
		// Unlike warning, error and fatalError stop the parse, with file, line and column in the
		// message.
		throw new SAXException("Error at (file "+e.getSystemId()+", line "+e.getLineNumber()+", char "+e.getColumnNumber()+"): "+e.getMessage());
	}
	public void fatalError(SAXParseException e)
		throws SAXException
	{
		throw new SAXException("Fatal Error at (file "+e.getSystemId()+", line "+e.getLineNumber()+", char "+e.getColumnNumber()+"): "+e.getMessage());
	}
}
