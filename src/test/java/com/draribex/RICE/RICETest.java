/*
 * Opens RICE on ORDERS before each test. It checks the template rows, which are indented four
 * spaces per nesting level, and how Edit and ID List pick an editor for the selected row. It also
 * checks how IdListEditor ticks codes, asks before losing changes, and saves a list to the element
 * alone, to a transaction-set file or to the shared file. workingRows and savedRows run parallel
 * to rows, so a selected index finds the row's template object.
 */
package com.draribex.RICE;

import static com.draribex.TestWork.click;
import static com.draribex.TestWork.run;
import static com.draribex.TestWork.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;
import com.draribex.edi.IDList;
import com.draribex.edi.TemplateDE;

import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RICETest {

  RICE rice;

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
    run(() -> RICE.main(new String[] {"ORDERS"}));
    rice = showing(RICE.class);
  }

  @After
  public void tearDown() throws Exception {
    TestWork.disposeAll();
  }

  /**
   * The assertion catches a row text that is not in the list.
   */
  void select(String row) throws Exception {
    run(() -> rice.templates.setSelectedValue(row, false));
    assertEquals(row, rice.templates.getSelectedValue());
  }

  IdListEditor openIdList(String row) throws Exception {
    select(row);
    click(rice, "ID List");
    return showing(IdListEditor.class);
  }

  /**
   * Reads the tick column, column 0, of every row in table order.
   */
  static Object[] ticks(IdListEditor editor) {
    Object ticks[] = new Object[editor.idViewer.getRowCount()];
    for (int i = 0; i < ticks.length; i++) {
      ticks[i] = editor.idViewer.getValueAt(i, 0);
    }
    return ticks;
  }

  @Test
  public void listsTheTemplatesAndEditsThemInTheirEditors() throws Exception {
    // QTY is listed two rows under LIN and one level deeper.
    int lin = rice.rows.indexOf("    Segment LIN Line item");
    assertEquals(lin + 2, rice.rows.indexOf("        Segment QTY Quantity"));
    assertEquals(0, rice.rows.indexOf("Header table"));
    assertTrue(rice.rows.contains("            Data Element 1001 Document name code"));

    assertTrue(click(rice, "Edit").contains("Choose a segment"));
    select("    Segment BGM Beginning of message");
    click(rice, "Edit");
    SegmentEditor segmentEditor = showing(SegmentEditor.class);
    // The editor works on the very object in workingRows at the selected index.
    assertSame(rice.workingRows.elementAt(rice.templates.getSelectedIndex()), segmentEditor.edited);
    segmentEditor.desc.setText("changed");
    click(segmentEditor, "Save And Exit");
    assertEquals(Cursor.DEFAULT_CURSOR, rice.getCursor().getType());
    click(rice, "Edit");
    assertEquals("changed", showing(SegmentEditor.class).desc.getText());

    select("        Composite C002 Document/message name");
    click(rice, "Edit");
    assertEquals("C002", showing(ElementEditor.class).edited.getID());
    select("        Data Element 1004 Document identifier");
    click(rice, "Edit");
    assertEquals("1004", showing(DataElementEditor.class).edited.getID());
    // A data element's ID list opens with no message; a composite is refused.
    assertTrue(click(rice, "ID List").isEmpty());
    select("        Composite C002 Document/message name");
    assertTrue(click(rice, "ID List").contains("no data element"));
  }

  @Test
  public void idListTicksTheWorkingCodesAndAsksBeforeExitAfterAChange() throws Exception {
    IdListEditor editor = openIdList("        Data Element 1225 Message function code");
    Boolean yes = Boolean.TRUE, no = Boolean.FALSE;
    assertEquals(Arrays.asList(yes, yes, yes, yes), Arrays.asList(ticks(editor)));
    click(editor, "Deselect all");
    assertEquals(Arrays.asList(no, no, no, no), Arrays.asList(ticks(editor)));
    click(editor, "Select all");
    assertEquals(Arrays.asList(yes, yes, yes, yes), Arrays.asList(ticks(editor)));

    editor.idViewer.setValueAt(no, 0, 0);
    // After a tick changes, Exit asks first: No keeps the editor open and Yes closes it.
    assertTrue(click(editor, "Exit", JOptionPane.NO_OPTION).contains("Data has been changed"));
    assertTrue(editor.isVisible());
    click(editor, "Exit", JOptionPane.YES_OPTION);
    assertFalse(editor.isVisible());

    TemplateDE saved = (TemplateDE) rice.savedRows.elementAt(rice.templates.getSelectedIndex());
    IdListEditor blank[] = new IdListEditor[1];
    // An editor on the saved copy of the element, with a null second argument, shows every code
    // unticked.
    run(() -> blank[0] = new IdListEditor(rice, null, saved));
    assertEquals(Arrays.asList(no, no, no, no), Arrays.asList(ticks(blank[0])));
  }

  @Test
  public void saveGivesTheElementItsOwnListOrWritesATransactionSetOrStaticFile() throws Exception {
    String row = "        Data Element 1225 Message function code";
    TemplateDE working = (TemplateDE) rice.workingRows.elementAt(rice.rows.indexOf(row));
    IdListEditor editor = openIdList(row);
    editor.idViewer.setValueAt(Boolean.FALSE, 0, 0);
    editor.jcbSpecificToTS.setSelected(true);
    editor.jcbSpecificToDE.setSelected(true);
    // With both boxes ticked, the element gets its own unnamed list of the ticked codes, 5, 9 and
    // 29, and no transaction-set file is written.
    click(editor, "Save And Exit");
    assertNull(working.getIDList().getName());
    assertEquals(Arrays.asList("5", "9", "29"), working.getIDList().getCodes());
    assertFalse(new File("xml/TxSetORDERSIDList1225").exists());
    editor = openIdList(row);
    // Reopening restores the unticked first code and both boxes from the element's own list.
    assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(ticks(editor)));
    assertTrue(editor.jcbSpecificToTS.isSelected() && editor.jcbSpecificToDE.isSelected());

    // A new RICE reloads the templates from the files, dropping the element-only list.
    run(() -> rice.dispose());
    setUp();
    working = (TemplateDE) rice.workingRows.elementAt(rice.rows.indexOf(row));
    editor = openIdList(row);
    editor.idViewer.setValueAt(Boolean.FALSE, 3, 0);
    editor.jcbSpecificToTS.setSelected(true);
    // A directory at the transaction-set file path makes the write fail, so the editor stays open
    // and the element keeps xml/IDList1225 with all four codes.
    new File("xml/TxSetORDERSIDList1225").mkdir();
    assertTrue(click(editor, "Save And Exit").contains("Save function fails"));
    assertTrue(editor.isVisible());
    assertEquals("xml/IDList1225", working.getIDList().getName());
    assertEquals(Arrays.asList("1", "5", "9", "29"), working.getIDList().getCodes());
    new File("xml/TxSetORDERSIDList1225").delete();
    // With the path free, Save writes the three ticked codes to the transaction-set file and
    // points the element at it.
    click(editor, "Save");
    assertEquals("xml/TxSetORDERSIDList1225", working.getIDList().getName());
    assertEquals(Arrays.asList("1", "5", "9"), new IDList("xml/TxSetORDERSIDList1225").getCodes());

    // Unticking the transaction-set box sends the next Save to the shared xml/IDList1225 file.
    editor.jcbSpecificToTS.setSelected(false);
    click(editor, "Save");
    assertEquals("xml/IDList1225", working.getIDList().getName());
    assertEquals(Arrays.asList("1", "5", "9"), new IDList("xml/IDList1225").getCodes());
    // Exit right after a save closes with no prompt.
    assertEquals("", click(editor, "Exit"));
  }
}
