/*
 * Turns XML rules files into TransactionSet template trees. getProperties locates and loads
 * OBOE.properties, and buildTransactionSet reads the named rules file. buildSegment and buildDE
 * then recurse through its table, segment, composite and data element nodes, loading each ID list
 * file a data element names. Properties are reread on every call and nothing is cached, so each
 * build returns new templates. Bad numbers and unreadable files come back as OBOEException.
 */
package com.draribex.edi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds transaction sets from the XML rules files in the folder that OBOE.properties names
 * (xmlPath), with the ID list files that they name.
 */
public class TransactionSetFactory {

  /** The template source type: XML rules files, the only one that has editable element rules. */
  public static int typeSet = -10;

  /**
   * OBOE.properties from the working directory, else user.home, else java.home.
   */
  public static InputStream getPropertiesFile() throws OBOEException {
    String places[] = {"OBOE.properties",
                       System.getProperty("user.home") + "/OBOE.properties",
                       System.getProperty("java.home") + "/OBOE.properties"};
    // The first path that is an existing regular file wins; the caller owns the returned stream
    // and must close it.
    for (int i = 0; i < places.length; i++) {
      try {
        if (new File(places[i]).isFile()) {
          return new FileInputStream(places[i]);
        }
      } catch (IOException e) {
        // A file that exists but can't be opened fails at once instead of falling through to the
        // next place.
        throw new OBOEException(places[i] + ": " + e.getMessage());
      }
    }
    throw new OBOEException("OBOE.properties file not found");
  }

  static Properties getProperties() throws OBOEException {
    Properties properties = new Properties();
    try (InputStream in = getPropertiesFile()) {
      properties.load(in);
    } catch (IOException e) {
      throw new OBOEException("OBOE.properties: " + e.getMessage());
    }
    return properties;
  }

  public static boolean getNamespaceOption() throws OBOEException {
    // Boolean.valueOf is true only for the text true in any case, so an absent or misspelt
    // namespaceOption means false.
    return Boolean.valueOf(getProperties().getProperty("namespaceOption")).booleanValue();
  }

  /**
   * Reads the rules file xmlPath + name + ".xml" into a new transaction set with new templates.
   */
  public static TransactionSet buildTransactionSet(String name) throws OBOEException {
    // xmlPath is joined with no separator, so it must end in one: xmlPath xml/ and name ORDERS
    // read xml/ORDERS.xml. With no xmlPath, the name is relative to the working directory.
    String xmlPath = getProperties().getProperty("xmlPath", "");
    Element root = readXML(xmlPath + name + ".xml").getDocumentElement();
    TransactionSet ts = new TransactionSet();
    for (Node t = root.getFirstChild(); t != null; t = t.getNextSibling()) {
      if (!t.getNodeName().equals("table")) {
        continue;
      }
      String section = ((Element) t).getAttribute("section");
      Table table;
      // Any section other than header or detail, an absent one included, lands in the summary
      // table, and repeated sections append to the same table.
      if (section.equals("header")) {
        table = ts.getHeaderTable();
      } else if (section.equals("detail")) {
        table = ts.getDetailTable();
      } else {
        table = ts.getSummaryTable();
      }
      for (Node s = t.getFirstChild(); s != null; s = s.getNextSibling()) {
        if (s.getNodeName().equals("segment")) {
          table.templateTable.templateSegments.addElement(buildSegment((Element) s, xmlPath));
        }
      }
    }
    return ts;
  }

  static TemplateSegment buildSegment(Element e, String xmlPath) throws OBOEException {
    TemplateSegment segment = new TemplateSegment(e.getAttribute("id"), e.getAttribute("name"),
        number(e, "sequence"), e.getAttribute("description"), number(e, "occurs"), required(e));
    segment.setXMLTag(e.getAttribute("xmlTag"));
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      String kind = n.getNodeName();
      // Text and comment nodes match none of these names and are skipped. dataElement and
      // compositeDE share one Vector, so their file order is the element position order.
      if (kind.equals("elementRule")) {
        segment.elementRules.addElement(new ElementRules(((Element) n).getAttribute("rule"),
                                                         ((Element) n).getAttribute("positions")));
      } else if (kind.equals("dataElement")) {
        segment.elements.addElement(buildDE((Element) n, xmlPath));
      } else if (kind.equals("compositeDE")) {
        Element c = (Element) n;
        TemplateComposite composite = new TemplateComposite(c.getAttribute("id"),
            c.getAttribute("name"), required(c), number(c, "sequence"),
            c.getAttribute("description"), c.getAttribute("xmlTag"));
        for (Node d = c.getFirstChild(); d != null; d = d.getNextSibling()) {
          if (d.getNodeName().equals("dataElement")) {
            composite.templateDEs.addElement(buildDE((Element) d, xmlPath));
          }
        }
        segment.elements.addElement(composite);
      } else if (kind.equals("segment")) {
        segment.templateSegments.addElement(buildSegment((Element) n, xmlPath));
      }
    }
    return segment;
  }

  static TemplateDE buildDE(Element e, String xmlPath) throws OBOEException {
    TemplateDE de = new TemplateDE(e.getAttribute("id"), e.getAttribute("name"),
        number(e, "sequence"), e.getAttribute("description"), required(e), e.getAttribute("type"),
        number(e, "minLength"), number(e, "maxLength"));
    de.setXMLTag(e.getAttribute("xmlTag"));
    // getAttributeNode tells an absent default, which leaves defaultKey null, from a present one.
    if (e.getAttributeNode("default") != null) {
      de.defaultKey = e.getAttribute("default");
    }
    // Without an idList attribute the element keeps the empty IDList its field starts with.
    if (e.getAttributeNode("idList") != null) {
      de.idList = new IDList(xmlPath + e.getAttribute("idList"));
    }
    return de;
  }

  static int number(Element e, String attribute) throws OBOEException {
    try {
      // An absent attribute reads as empty text, which parseInt also rejects, so sequence and
      // occurs are required. The message reads like: dataElement 1004: minLength "x" is no number.
      return Integer.parseInt(e.getAttribute(attribute));
    } catch (NumberFormatException x) {
      throw new OBOEException(e.getNodeName() + " " + e.getAttribute("id") + ": " + attribute
                              + " \"" + e.getAttribute(attribute) + "\" is no number");
    }
  }

  /** 'O' when the attribute is absent. */
  static char required(Element e) {
    String required = e.getAttribute("required");
    // Only the first character counts, so any value starting with M gives 'M'.
    return required.length() > 0 ? required.charAt(0) : 'O';
  }

  /** Parses an XML file without fetching its DTD. */
  static Document readXML(String fileName) throws OBOEException {
    try (InputStream in = new FileInputStream(fileName)) {
      DOMParser parser = new DOMParser();
      // Without this the parser would try to fetch the external DTD a DOCTYPE names, and a missing
      // DTD would stop the read.
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser.parse(new InputSource(in));
      return parser.getDocument();
    } catch (Exception e) {
      throw new OBOEException(fileName + " could not be read: " + e.getMessage());
    }
  }

  /** The text that node holds. */
  static String text(Node node) {
    StringBuffer text = new StringBuffer();
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Only direct text and CDATA children count; text inside child elements is left out, and a
      // node with neither gives an empty string.
      if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(n.getNodeValue());
      }
    }
    return text.toString();
  }
}
