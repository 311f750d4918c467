/*
 * Runs XML2Edifact, which converts the transaction at d:/OBOE/out, and checks what it prints to
 * standard error, where empty means success. setUp restores xml/ and OBOE.properties, creates the
 * d:/OBOE directory and loads the example ORDERS transaction. convert writes the transaction there
 * before each run.
 */
package de.dalladex.OBOE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class XML2EdifactTest {

  String transaction;

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
    new File("d:/OBOE").mkdirs();
    transaction = new String(Files.readAllBytes(Paths.get("xml/ORDERSTransaction.xml")));
  }

  /** What XML2Edifact prints to standard error on this transaction at d:/OBOE/out. */
  static String convert(String transaction) throws Exception {
    Files.write(Paths.get("d:/OBOE/out"), transaction.getBytes());
    // Constructing XML2Edifact runs the whole conversion, and only the standard error part is
    // kept.
    return TestWork.printed(() -> new XML2Edifact())[1];
  }

  @Test
  public void readsTheExampleTransactionAlsoAfterACommentOrInUTF16() throws Exception {
    assertEquals("", convert(transaction));
    // A comment before the root element is accepted.
    assertEquals("", convert(transaction.replace("<ORDERS>", "<!-- order 4711 -->\n<ORDERS>")));
    // The encoding declaration is changed together with the bytes, so the file is UTF-16
    // throughout.
    Files.write(Paths.get("d:/OBOE/out"), transaction.replace("UTF-8", "UTF-16").getBytes(StandardCharsets.UTF_16));
    assertEquals("", TestWork.printed(() -> new XML2Edifact())[1]);
  }

  @Test
  public void printsAnUnknownTagAMissingRulesFileAndAMissingPropertiesFile() throws Exception {
    assertTrue(convert(transaction.replace("DateTimePeriod>", "DateTimePeriodX>"))
               .contains("OBOEException: No template names the XML tag DateTimePeriodX"));
    // An INVOIC root has no rules file, and the error names xml/null.xml.
    assertTrue(convert(transaction.replace("ORDERS>", "INVOIC>")).contains("xml/null.xml could not be read"));

    String userHome = System.getProperty("user.home");
    String javaHome = System.getProperty("java.home");
    new File("home").mkdirs();
    new File("home/OBOE.properties").delete();
    // With the working-directory file deleted and both homes pointing at an empty directory, all
    // three searches fail. Each is reported once, so the split gives four pieces and three
    // matches.
    new File("OBOE.properties").delete();
    try {
      System.setProperty("user.home", new File("home").getAbsolutePath());
      System.setProperty("java.home", new File("home").getAbsolutePath());
      String printed = convert(transaction);
      assertEquals(3, printed.split("Searched for OBOE.properties as ").length - 1);
      assertTrue(printed.contains("OBOE.properties file not found"));
    } finally {
      System.setProperty("user.home", userHome);
      System.setProperty("java.home", javaHome);
    }
  }
}
