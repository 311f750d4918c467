/*
 * Opens ElementRulesEditor on the BGM segment of newly built ORDERS templates. Add refuses
 * incomplete or overlapping choices and appends valid rules. Choosing a known rule loads its
 * choices for Change and Delete, and deletions reach the segment only on Save And Exit. List
 * indices are zero-based, while rule numbers and positions count from one.
 */
package com.draribex.RICE;

import static com.draribex.TestWork.click;
import static com.draribex.TestWork.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draribex.TestWork;
import com.draribex.edi.ElementRules;
import com.draribex.edi.TemplateSegment;
import com.draribex.edi.TransactionSetFactory;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ElementRulesEditorTest {

  TemplateSegment bgm;
  ElementRulesEditor editor;

  @Before
  public void setUp() throws Exception {
    TestWork.setUp();
    // BGM: composite C002, then 1004, 1225, 4343; its rule is ifFirstExistsThenAllMustExist 3,4
    bgm = TransactionSetFactory.buildTransactionSet("ORDERS").getHeaderTable().getTemplateTable()
        .getTemplateSegment("BGM");
    run(() -> {
      editor = new ElementRulesEditor(null, bgm);
      editor.setSize(800, 400);
      editor.setVisible(true);
    });
  }

  @After
  public void tearDown() throws Exception {
    TestWork.disposeAll();
  }

  /**
   * Sets all three selections in one event-thread step; an empty array clears that list.
   */
  void choose(int rule, int[] primary, int[] secondary) throws Exception {
    run(() -> {
      editor.jListRules.setSelectedIndex(rule);
      editor.jListElements1.setSelectedIndices(primary);
      editor.jListElements2.setSelectedIndices(secondary);
    });
  }

  static ElementRules rule(Vector rules, int i) {
    return (ElementRules) rules.elementAt(i);
  }

  @Test
  public void addRefusesIncompleteChoicesAndAppendsAValidRuleToTheSegment() throws Exception {
    // The refusals check one condition each in turn: no rule, no primary element, two primaries
    // for a rule taking one, no secondary, and one element on both sides.
    assertTrue(click(editor, "Add").contains("You must select one rule."));
    choose(0, new int[0], new int[0]);
    assertTrue(click(editor, "Add").contains("At least one primary"));
    choose(1, new int[] {0, 1}, new int[] {2});
    assertTrue(click(editor, "Add").contains("Only one primary"));
    choose(3, new int[] {0}, new int[0]);
    assertTrue(click(editor, "Add").contains("At least one secondary"));
    choose(5, new int[] {2}, new int[] {1, 2});
    assertTrue(click(editor, "Add").contains("The same element"));
    // Refused adds leave the segment with only the rule from the file.
    assertEquals(1, bgm.getElementRules().size());

    // Rule index 4 with primary elements 1 and 3 is stored as rule number 5 at positions 2,4; the
    // secondary choice does not appear in the positions for this rule.
    choose(4, new int[] {1, 3}, new int[] {0});
    assertEquals("", click(editor, "Add"));
    assertEquals(2, bgm.getElementRules().size());
    ElementRules added = rule(bgm.getElementRules(), 1);
    assertEquals(5, added.getRuleNumber());
    assertEquals("2,4", added.getRulePositions());
    assertEquals("Add: 1 allOrNoneMayExist 2,4", editor.knownRulesListModel.getElementAt(1));
  }

  @Test
  public void aKnownRuleShowsItsChoicesAndCanBeChangedAndDeleted() throws Exception {
    run(() -> editor.jListKnownRules.setSelectedIndex(0));
    // The file's rule at positions 3,4 shows as rule index 1 with element indices 2 and 3.
    assertEquals(1, editor.jListRules.getSelectedIndex());
    assertArrayEquals(new int[] {2}, editor.jListElements1.getSelectedIndices());
    assertArrayEquals(new int[] {3}, editor.jListElements2.getSelectedIndices());

    choose(5, new int[] {0}, new int[] {1, 3});
    click(editor, "Change");
    // Change replaces the rule in place: rule index 5 with elements 0, 1 and 3 becomes rule 6 at
    // positions 1,2,4.
    assertEquals(1, bgm.getElementRules().size());
    assertEquals(6, rule(bgm.getElementRules(), 0).getRuleNumber());
    assertEquals("1,2,4", rule(bgm.getElementRules(), 0).getRulePositions());

    run(() -> editor.jListRules.clearSelection());
    assertTrue(click(editor, "Delete").contains("Error creating rule."));
    run(() -> editor.jListRules.setSelectedIndex(5));
    click(editor, "Delete");
    // Delete only marks the entry in the known list; the segment keeps the rule until Save And
    // Exit.
    assertTrue(((String) editor.knownRulesListModel.getElementAt(0)).startsWith("Deleted: 0"));
    assertEquals(1, bgm.getElementRules().size());
    click(editor, "Save And Exit");
    assertEquals(0, bgm.getElementRules().size());
    assertFalse(editor.isVisible());
  }

  @Test
  public void exitHidesItWhenItsOwnMainOpenedIt() throws Exception {
    // main opens an editor with no segment, and Add still checks the choices.
    run(() -> ElementRulesEditor.main(new String[0]));
    ElementRulesEditor empty = TestWork.showing(ElementRulesEditor.class);
    assertTrue(click(empty, "Add").contains("You must select one rule."));
    click(empty, "Exit");
    assertFalse(empty.isVisible());
  }
}
