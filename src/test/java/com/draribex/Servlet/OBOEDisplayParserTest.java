/*
 * Runs OBOEDisplayParser.main on a display file under xml/ and reads what it prints: standard
 * output is the generated HTML page and standard error holds its errors. setUp restores fresh
 * copies of xml/ and OBOE.properties before each test. That way the files a test writes, and the
 * namespace option one test switches on, do not reach the next test.
 */
package com.draribex.Servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class OBOEDisplayParserTest {

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
  }

  /**
   * Returns {standard output, standard error} from a single run of main.
   */
  static String[] main(String file) {
    return TestWork.printed(() -> OBOEDisplayParser.main(new String[] {file}));
  }

  @Test
  public void writesAPageWhoseScriptDisplaysTheSegmentsAndDataElements() throws Exception {
    String printed[] = main("xml/ORDERSDisplay.xml");
    String page = printed[0];
    assertEquals("", printed[1]);
    assertTrue(page.startsWith(OBOEServlet.doHead()));
    assertTrue(page.trim().endsWith(OBOEServlet.doTail()));
    int bgm = page.indexOf("function displayBGM_BeginningOfMessage(count)");
    // Each segment's display function is written before the call that starts it with count 0.
    assertTrue(bgm > 0 && bgm < page.indexOf("    displayBGM_BeginningOfMessage(0);"));
    // The DTM segment is displayed with count 1 only.
    assertTrue(page.contains("    displayDTM_DateTimePeriod(1);\n"));
    assertFalse(page.contains("displayDTM_DateTimePeriod(2)"));
    String lin = page.substring(page.indexOf("function displayLIN_LineItem"));
    // The QTY call lies in the LIN function's script, and QTY's own function is written earlier on
    // the page, so the nested segment is displayed from within its parent.
    assertTrue(lin.substring(0, lin.indexOf("</SCRIPT>")).contains("displayQTY_Quantity(0);"));
    assertTrue(page.indexOf("function displayQTY_Quantity(count)") < page.indexOf("function displayLIN"));
    assertTrue(page.contains("<INPUT TYPE='TEXT' NAME='1004_DocumentIdentifier' size='35'>"));
    assertTrue(page.contains("<Select name='1001_DocumentNameCode' size='2'>\");\n"
        + "      document.write(\"<Option value='220'>Order\");"));
    // Inside a display function, the field names are completed with the count when the script
    // runs, and the value of 1082 is the count itself.
    assertTrue(page.contains("NAME='1225_\"+count+\"' VALUE='9'>\");"));
    assertTrue(page.contains("NAME='1082_\"+count+\"' VALUE='\"+count+\"'>\");"));

    String display = new String(Files.readAllBytes(Paths.get("xml/ORDERSDisplay.xml")));
    // The title goes into a single-quoted script string, so the text Purchase, backslash, newline,
    // order must appear on the page as Purchase\\\norder.
    Files.write(Paths.get("xml/Lines.xml"), display.replace(">Purchase order<", ">Purchase\\\norder<").getBytes());
    assertTrue(main("xml/Lines.xml")[0].contains("document.write('<h1><i>Purchase\\\\\\norder</i></h1>');"));
  }

  @Test
  public void refusesAnUnknownSetAndAMisspeltElementUnlessTheNamespaceOptionTurnsValidationOff() throws Exception {
    String display = new String(Files.readAllBytes(Paths.get("xml/ORDERSDisplay.xml")));
    // A set id of NOSUCH makes the parser look for xml/NOSUCH.xml, which does not exist, so no
    // display functions are written.
    Files.write(Paths.get("xml/Unknown.xml"), display.replace("id=\"ORDERS\"", "id=\"NOSUCH\"").getBytes());
    String unknown[] = main("xml/Unknown.xml");
    assertTrue(unknown[1].contains("xml/NOSUCH.xml could not be read"));
    assertFalse(unknown[0].contains("function display"));

    Files.write(Paths.get("xml/Misspelt.xml"),
                display.replace("<dataElement id=\"1004\"", "<dataElemnt id=\"1004\"").getBytes());
    String printed[] = main("xml/Misspelt.xml");
    // The misspelt dataElemnt tag fails validation, and the parser reports an "Error at" on
    // standard error.
    assertTrue(printed[1].contains("Error at"));
    assertFalse(printed[0].contains("function displayBGM"));

    // With namespaceOption=true there is no error, but the misspelt element is left out of the
    // page.
    Files.write(Paths.get("OBOE.properties"), "xmlPath=xml/\nnamespaceOption=true\n".getBytes());
    printed = main("xml/Misspelt.xml");
    assertEquals("", printed[1]);
    assertTrue(printed[0].contains("function displayBGM"));
    assertFalse(printed[0].contains("1004_DocumentIdentifier"));
  }
}
