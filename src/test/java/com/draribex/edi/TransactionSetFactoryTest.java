/*
 * Builds transaction sets with TransactionSetFactory from the rules file of a set id,
 * xml/<id>.xml, and walks the template tree that results. That tree holds tables, segments,
 * composites, data elements, default keys, id lists and element rules. The tests also check where
 * OBOE.properties is searched for and how bad rules files are refused with OBOEException. setUp
 * restores fresh copies of xml/ and OBOE.properties first.
 */
package com.draribex.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draribex.TestWork;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class TransactionSetFactoryTest {

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
  }

  @Test
  public void buildsTheTablesTemplatesIdListsDefaultsAndRulesOfARulesFile() throws Exception {
    TransactionSet ts = TransactionSetFactory.buildTransactionSet("ORDERS");
    TemplateTable header = ts.getHeaderTable().getTemplateTable();
    assertEquals(2, header.getTemplateSegmentSize());
    TemplateSegment bgm = header.getTemplateSegment("BGM");
    assertEquals("BeginningOfMessage", bgm.getXMLTag());
    assertEquals('M', bgm.getRequired());
    // BGM has four entries, and the first of them is the composite C002, whose two data elements
    // include 1001 with default key "220".
    assertEquals(4, bgm.getTemplateDESize());
    assertTrue(bgm.isTemplateComposite(0));
    TemplateComposite c002 = bgm.getTemplateComposite("C002");
    assertEquals("220", c002.getTemplateDE("1001").getDefaultKey());
    assertEquals(2, c002.getTemplateDESize());

    // The index counts every entry of the segment, including the composite, so index 2 is the
    // third entry, 1225.
    TemplateDE de1225 = bgm.getTemplateDE(2);
    assertEquals("1225", de1225.getID());
    assertEquals("9", de1225.getDefaultKey());
    // The id list keeps the xml/ prefix in its name, and its values are a Vector in which index 2
    // holds "Original".
    assertEquals("xml/IDList1225", de1225.getIDList().getName());
    assertEquals("Original", de1225.getIDList().getValues().elementAt(2));
    // A data element with no default has a null key, and one with no id list gets an empty list
    // rather than null.
    assertNull(bgm.getTemplateDE("1004").getDefaultKey());
    assertEquals(0, bgm.getTemplateDE("1004").getIDList().getCodes().size());

    ElementRules rule = (ElementRules) bgm.getElementRules().elementAt(0);
    // The first rule of BGM is number 2 (ifFirstExistsThenAllMustExist), and its second position
    // is 4.
    assertEquals(2, rule.getRuleNumber());
    assertEquals(4, rule.getPosition(2));

    TemplateSegment lin = ts.getDetailTable().getTemplateTable().getTemplateSegment("LIN");
    // QTY is a template segment nested under LIN, not an entry of the detail table.
    assertEquals(35, lin.getTemplateSegment("QTY").getTemplateDE("6060").getMaxLength());
    assertEquals(1, ts.getSummaryTable().getTemplateTable().getTemplateSegmentSize());

    // every call builds new templates
    TemplateSegment copy = TransactionSetFactory.buildTransactionSet("ORDERS")
        .getHeaderTable().getTemplateTable().getTemplateSegment("BGM");
    // Nothing is cached: a second build gives new segments and new id lists.
    assertNotSame(bgm, copy);
    assertNotSame(de1225.getIDList(), copy.getTemplateDE("1225").getIDList());
  }

  @Test
  public void searchesTheWorkingDirectoryThenUserHomeThenJavaHome() throws Exception {
    // user.home and java.home apply to the whole JVM, so they are saved here and restored in
    // finally for the tests that follow.
    String userHome = System.getProperty("user.home");
    String javaHome = System.getProperty("java.home");
    File home = new File("home");
    home.mkdirs();
    // A file left over from an earlier run would make the second lookup succeed.
    new File("home/OBOE.properties").delete();
    File properties = new File("OBOE.properties");
    try {
      System.setProperty("user.home", home.getAbsolutePath());
      System.setProperty("java.home", home.getAbsolutePath());
      // Moving the file out of the working directory leaves the home directory as the only place
      // it can be found; user.home and java.home both point there.
      assertTrue(properties.renameTo(new File("home/OBOE.properties")));
      try (InputStream in = TransactionSetFactory.getPropertiesFile()) {
        Properties p = new Properties();
        p.load(in);
        assertEquals("xml/", p.getProperty("xmlPath"));
      }
      assertTrue(new File("home/OBOE.properties").delete());
      try {
        // Once the file is gone from all three places, the lookup throws with exactly this
        // message.
        TransactionSetFactory.getPropertiesFile();
        fail("found a properties file");
      } catch (OBOEException e) {
        assertEquals("OBOE.properties file not found", e.getMessage());
      }
    } finally {
      System.setProperty("user.home", userHome);
      System.setProperty("java.home", javaHome);
    }
  }

  @Test
  public void refusesAMissingRulesFileABadNumberAndAnUnknownRuleOrIdList() throws Exception {
    // This is a minimal rules file with a single header segment; the variants below make occurs
    // non-numeric, add an unknown rule name, or refer to a missing id list.
    String good = "<transactionSet><table section='header'><segment id='S' sequence='1' occurs='1'>";
    IDListTest.write("xml/NUMBER.xml", good.replace("occurs='1'", "occurs='many'")
                     + "</segment></table></transactionSet>");
    IDListTest.write("xml/RULE.xml", good + "<elementRule rule='allMustExist' positions='1'/>"
                     + "</segment></table></transactionSet>");
    IDListTest.write("xml/LIST.xml", good + "<dataElement id='1' sequence='1' minLength='1' "
                     + "maxLength='2' idList='IDList404'/></segment></table></transactionSet>");
    String names[] = {"NONE", "NUMBER", "RULE", "LIST"};
    // Each message matches the name at the same index, and there is no file at all for NONE.
    String messages[] = {"xml/NONE.xml could not be read", "occurs \"many\" is no number",
                         "allMustExist", "xml/IDList404 could not be read"};
    for (int i = 0; i < names.length; i++) {
      try {
        TransactionSetFactory.buildTransactionSet(names[i]);
        fail("built " + names[i]);
      } catch (OBOEException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(messages[i]));
      }
    }
  }
}
