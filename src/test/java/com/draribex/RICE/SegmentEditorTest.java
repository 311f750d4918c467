/*
 * Drives the SegmentEditor window on the Swing event thread and checks the segment it edits. Each
 * test opens a new editor through main and finds it with showing, which returns the last showing
 * window of that class. Menu items and buttons are clicked by their labels through TestWork.click,
 * which answers every dialog with OK and returns the dialogs' messages. Changes are expected to
 * reach the segment only through Save And Exit.
 */
package com.draribex.RICE;

import static com.draribex.TestWork.click;
import static com.draribex.TestWork.run;
import static com.draribex.TestWork.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;

import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

public class SegmentEditorTest {

  /**
   * Every window is disposed after each test, because a window left showing could be the one that
   * showing returns in the next test.
   */
  @After
  public void tearDown() throws Exception {
    TestWork.disposeAll();
  }

  static SegmentEditor open() throws Exception {
    run(() -> SegmentEditor.main(new String[0]));
    return showing(SegmentEditor.class);
  }

  @Test
  public void saveAndExitRefusesABadOccursAndWritesTheSegment() throws Exception {
    SegmentEditor editor = open();
    // As the asserts below show, the segment that main opens has ID "one", occurs 5 and
    // description "four".
    assertEquals("one", editor.edited.getID());
    editor.occurs.setText("-2");
    assertTrue(click(editor, "Save And Exit").contains("Occurs value too small"));
    editor.occurs.setText("abc");
    assertTrue(click(editor, "Save And Exit").contains("\"abc\""));
    // A refused occurs value keeps the window open and leaves the segment at occurs 5.
    assertTrue(editor.isVisible());
    assertEquals(5, editor.edited.getOccurs());

    editor.occurs.setText("7");
    editor.desc.setText("new description");
    editor.xmltag.setText("One");
    editor.req.setSelected(false);
    // An empty result means that no dialog was opened, so the save went through.
    assertEquals("", click(editor, "Save And Exit"));
    assertFalse(editor.isVisible());
    assertEquals(7, editor.edited.getOccurs());
    assertEquals("new description", editor.edited.getDescription());
    assertEquals("One", editor.edited.getXMLTag());
    // Clearing the req box stores 'O' as the required flag.
    assertEquals('O', editor.edited.getRequired());
  }

  @Test
  public void exitAndTheCloseBoxHideItWithoutAParent() throws Exception {
    SegmentEditor editor = open();
    editor.desc.setText("dropped");
    click(editor, "Exit");
    assertFalse(editor.isVisible());
    // Exit drops the typed description, so the segment keeps "four".
    assertEquals("four", editor.edited.getDescription());

    SegmentEditor closed = open();
    // The close box is dispatched on the event thread and hides the editor even though it has no
    // parent window.
    run(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
    assertFalse(closed.isVisible());
  }

  @Test
  public void editElementRulesOpensTheRulesEditorOnTheSameSegment() throws Exception {
    SegmentEditor editor = open();
    click(editor, "Edit Element Rules");
    assertSame(editor.edited, showing(ElementRulesEditor.class).edited);
  }
}
