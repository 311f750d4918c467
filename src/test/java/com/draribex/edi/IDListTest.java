/*
 * Checks that IDList reads files in the idList form: pairs of idCode and idValue elements with
 * their XML entities decoded. The test never writes the IDList.dtd that the DOCTYPE names. It also
 * checks the name and short-name accessors and the refusals of bad files.
 */
package com.draribex.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;

public class IDListTest {

  /**
   * Creates or overwrites fileName with text; TransactionSetFactoryTest also uses it to write
   * rules files.
   */
  static void write(String fileName, String text) throws Exception {
    try (FileWriter writer = new FileWriter(fileName)) {
      writer.write(text);
    }
  }

  @Test
  public void readsTheFormatThatIdListEditorWritesWithoutItsDTD() throws Exception {
    write("TxSetORDERSIDList9", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
        + "\n<!DOCTYPE idList SYSTEM \"IDList.dtd\">\n<!-- Revision 1.1.0 -->\n<idList>"
        + "\n    <idCode>A&amp;B</idCode>\n        <idValue>One &lt;1&gt;</idValue>"
        + "\n    <idCode>C</idCode>\n        <idValue>Two</idValue>\n</idList>");
    IDList list = new IDList("TxSetORDERSIDList9");
    // The codes and values come back in file order, so A&amp;B reads as A&B and One &lt;1&gt;
    // reads as One <1>.
    assertEquals(Arrays.asList("A&B", "C"), list.getCodes());
    assertEquals(Arrays.asList("One <1>", "Two"), list.getValues());
    assertEquals("TxSetORDERSIDList9", list.getName());

    list.setName("xml/TxSetORDERSIDList1225");
    // getShortName drops the directory part of the name, and a list built with no name has an
    // empty short name.
    assertEquals("TxSetORDERSIDList1225", list.getShortName());
    assertEquals("", new IDList().getShortName());
  }

  @Test
  public void refusesAMissingFileAndOneThatIsNoIdList() throws Exception {
    // The root element is not idList.
    write("NotAnIDList", "<codes><idCode>1</idCode><idValue>One</idValue></codes>");
    // A code has no value to pair with.
    write("UnpairedIDList", "<idList><idCode>1</idCode></idList>");
    String files[] = {"NoSuchIDList", "NotAnIDList", "UnpairedIDList"};
    for (int i = 0; i < files.length; i++) {
      try {
        new IDList(files[i]);
        fail("read " + files[i]);
      } catch (OBOEException e) {
        // Each refusal's message starts with the file name that was given.
        assertTrue(e.getMessage(), e.getMessage().startsWith(files[i]));
      }
    }
  }
}
