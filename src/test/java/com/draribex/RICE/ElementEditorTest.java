/*
 * Checks ElementEditor on the composite its main opens. Save And Exit copies the required box,
 * description and XML tag into the composite. Exit and the window close box hide the editor, and
 * unsaved text is dropped.
 */
package com.draribex.RICE;

import static com.draribex.TestWork.click;
import static com.draribex.TestWork.run;
import static com.draribex.TestWork.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draribex.TestWork;

import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

public class ElementEditorTest {

  @After
  public void tearDown() throws Exception {
    TestWork.disposeAll();
  }

  static ElementEditor open() throws Exception {
    run(() -> ElementEditor.main(new String[0]));
    return showing(ElementEditor.class);
  }

  @Test
  public void saveAndExitWritesTheComposite() throws Exception {
    ElementEditor editor = open();
    editor.req.setSelected(true);
    editor.desc.setText("new description");
    editor.xmltag.setText("Tag");
    click(editor, "Save And Exit");
    assertFalse(editor.isVisible());
    assertEquals('M', editor.edited.getRequired());
    assertEquals("new description", editor.edited.getDescription());
    assertEquals("Tag", editor.edited.getXMLTag());
  }

  @Test
  public void exitAndTheCloseBoxHideItWithoutAParent() throws Exception {
    ElementEditor editor = open();
    editor.desc.setText("dropped");
    click(editor, "Exit");
    assertFalse(editor.isVisible());
    // The typed description was dropped; the composite keeps the one it opened with.
    assertEquals("4", editor.edited.getDescription());

    ElementEditor closed = open();
    // Dispatching WINDOW_CLOSING on the event thread acts as a press of the close box.
    run(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
    assertFalse(closed.isVisible());
  }
}
