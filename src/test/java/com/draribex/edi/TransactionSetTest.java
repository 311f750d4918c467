/*
 * Parses XML documents into an ORDERS transaction set that setUp builds fresh, and checks where
 * the data ends up. Each tag is matched to a template: segments go into the header, detail or
 * summary table, and data elements become values keyed by their template data element, including
 * those inside composites. Nested segments go into their parent's segment list.
 */
package com.draribex.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.draribex.TestWork;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class TransactionSetTest {

  TransactionSet ts;

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
    ts = TransactionSetFactory.buildTransactionSet("ORDERS");
  }

  /**
   * Parses xml with the Xerces DOMParser and returns the root element, which is what
   * TransactionSet.parse takes.
   */
  static Node root(String xml) throws Exception {
    DOMParser parser = new DOMParser();
    parser.parse(new InputSource(new StringReader(xml)));
    return parser.getDocument().getDocumentElement();
  }

  @Test
  public void placesSegmentsInTheirTablesWithCompositesAndNestedSegments() throws Exception {
    ts.parse(root("<ORDERS><BeginningOfMessage><DocumentMessageName>"
        + "<DocumentNameCode>220</DocumentNameCode></DocumentMessageName>"
        + "<MessageFunctionCode>9</MessageFunctionCode></BeginningOfMessage>"
        + "<LineItem><LineItemIdentifier>1</LineItemIdentifier><Quantity><QuantityValue>12"
        + "</QuantityValue></Quantity></LineItem><LineItem/>"
        + "<SectionControl><SectionIdentification>S</SectionIdentification></SectionControl></ORDERS>"));
    TemplateSegment bgmTemplate = ts.getHeaderTable().getTemplateTable().getTemplateSegment("BGM");
    Segment bgm = (Segment) ts.getHeaderTable().segments.elementAt(0);
    // A parsed segment refers to the same template object that the factory built, not a copy.
    assertSame(bgmTemplate, bgm.template);
    // The value of 1001 is keyed by the template data element inside composite C002.
    assertEquals("220", bgm.values.get(bgmTemplate.getTemplateComposite("C002").getTemplateDE("1001")));
    assertEquals("9", bgm.values.get(bgmTemplate.getTemplateDE("1225")));

    // The two LineItem elements give two detail segments, the empty one included.
    assertEquals(2, ts.getDetailTable().segments.size());
    Segment lin = (Segment) ts.getDetailTable().segments.elementAt(0);
    // Quantity, nested in LineItem, becomes the first child segment of lin.
    Segment qty = (Segment) lin.segments.elementAt(0);
    assertEquals("12", qty.values.get(qty.template.getTemplateDE("6060")));
    assertEquals(1, ts.getSummaryTable().segments.size());
  }

  @Test
  public void refusesAnUnknownTagAndASegmentOfATableBeforeTheCurrentOne() throws Exception {
    // The cases are an unknown segment, an unknown tag inside a segment, a data element of BGM
    // given inside its composite, and a header segment after a detail segment; all four give the
    // same message.
    String bad[] = {"<ORDERS><Unknown/></ORDERS>",
                    "<ORDERS><BeginningOfMessage><Unknown/></BeginningOfMessage></ORDERS>",
                    "<ORDERS><BeginningOfMessage><DocumentMessageName><DocumentIdentifier/>"
                    + "</DocumentMessageName></BeginningOfMessage></ORDERS>",
                    "<ORDERS><LineItem/><BeginningOfMessage/></ORDERS>"};
    String tags[] = {"Unknown", "Unknown", "DocumentIdentifier", "BeginningOfMessage"};
    for (int i = 0; i < bad.length; i++) {
      try {
        // Each case uses a new set, so that data from an earlier case cannot change the result.
        TransactionSetFactory.buildTransactionSet("ORDERS").parse(root(bad[i]));
        fail("parsed " + bad[i]);
      } catch (OBOEException e) {
        assertEquals("No template names the XML tag " + tags[i], e.getMessage());
      }
    }
  }
}
