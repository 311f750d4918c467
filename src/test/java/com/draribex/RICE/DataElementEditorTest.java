/*
 * Drives DataElementEditor through the TestWork helpers, which run actions on the event thread and
 * return the message a click raises. The length fields are checked on Save And Exit. A default
 * chosen in DefaultPicker reaches the template only when the editor itself saves.
 */
package com.draribex.RICE;

import static com.draribex.TestWork.click;
import static com.draribex.TestWork.run;
import static com.draribex.TestWork.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;
import com.draribex.edi.TemplateDE;
import com.draribex.edi.TransactionSetFactory;

import org.junit.After;
import org.junit.Test;

public class DataElementEditorTest {

  @After
  public void tearDown() throws Exception {
    TestWork.disposeAll();
  }

  @Test
  public void saveAndExitRefusesBadLengthsAndWritesGoodOnes() throws Exception {
    run(() -> DataElementEditor.main(new String[0]));
    DataElementEditor editor = showing(DataElementEditor.class);
    // Each row holds the minimum text, the maximum text and a fragment of the refusal. A minimum
    // of 0 is too small, a maximum of 4 under a minimum of 5 is too small, and non-numbers are
    // quoted back.
    String bad[][] = {{"0", "8", "Minimum value too small"}, {"5", "4", "Maximum value too small"},
                      {"x", "8", "\"x\""}, {"5", "y", "\"y\""}};
    for (int i = 0; i < bad.length; i++) {
      editor.min.setText(bad[i][0]);
      editor.max.setText(bad[i][1]);
      assertTrue(bad[i][2], click(editor, "Save And Exit").contains(bad[i][2]));
      assertTrue(editor.isVisible());
    }
    // The refused saves left the edited element at the minimum of 7 it opened with.
    assertEquals(7, editor.edited.getMinLength());

    editor.min.setText("2");
    editor.max.setText("2");
    editor.desc.setText("new description");
    editor.req.setSelected(true);
    click(editor, "Save And Exit");
    assertFalse(editor.isVisible());
    assertEquals(2, editor.edited.getMinLength());
    assertEquals(2, editor.edited.getMaxLength());
    assertEquals("new description", editor.edited.getDescription());
    assertEquals('M', editor.edited.getRequired());
  }

  @Test
  public void assignDefaultPicksACodeOfTheIdList() throws Exception {
    TestWork.setUp();
    // BGM's 1225 data element from the ORDERS rules, whose default code starts as 9 and whose ID
    // list holds four codes.
    TemplateDE de = TransactionSetFactory.buildTransactionSet("ORDERS").getHeaderTable()
        .getTemplateTable().getTemplateSegment("BGM").getTemplateDE("1225");
    run(() -> new DataElementEditor(null, de));
    DataElementEditor editor = showing(DataElementEditor.class);
    assertEquals("9", editor.defaultValue.getText());
    click(editor, "Assign Default ->");
    DefaultPicker picker = showing(DefaultPicker.class);
    assertEquals(4, picker.codes.getModel().getSize());
    assertTrue(click(picker, "Save And Exit").contains("No code is chosen"));
    assertTrue(picker.isVisible());

    picker.codes.setSelectedIndex(1);
    click(picker, "Save And Exit");
    assertFalse(picker.isVisible());
    assertEquals("5", editor.defaultValue.getText());
    // The picker filled only the editor's field; the template still holds 9 until Save And Exit
    // below.
    assertEquals("9", de.getDefaultKey());
    click(editor, "Save And Exit");
    assertEquals("5", de.getDefaultKey());
  }
}
