/*
 * Checks that ElementRules is built from a rule name and a positions string, as the rule editor
 * writes them. Names map to rule numbers 1 to 6 in the order of the array below, and the positions
 * are read back one-based. Every bad pair must throw OBOEException.
 */
package com.draribex.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ElementRulesTest {

  @Test
  public void numbersTheRulesAndReadsThePositionsThatTheRuleEditorWrites() throws Exception {
    String names[] = {"oneOrMoreMustExist", "ifFirstExistsThenAllMustExist", "oneAndOnlyOneMayExist",
                      "ifFirstExistsThenAtLeastOneMoreMustExist", "allOrNoneMayExist",
                      "ifFirstExistsThenNoOthersMayExist"};
    for (int i = 0; i < names.length; i++) {
      // The rule at index i has rule number i + 1, for example allOrNoneMayExist at index 4 gives
      // 5.
      assertEquals(i + 1, new ElementRules(names[i], "1 ").getRuleNumber());
    }
    ElementRules rule = new ElementRules("ifFirstExistsThenAllMustExist", "2,5,6 ");
    assertEquals(3, rule.getPositionCount());
    // getPosition counts from 1: "2,5,6 " gives 2 at position 1 and 6 at position 3, and
    // getRulePositions drops the trailing space.
    assertEquals(2, rule.getPosition(1));
    assertEquals(6, rule.getPosition(3));
    assertEquals("ifFirstExistsThenAllMustExist", rule.getRuleText());
    assertEquals("2,5,6", rule.getRulePositions());
  }

  @Test
  public void refusesAnUnknownNameAndPositionsThatAreNoWholeNumberOfAtLeastOne() {
    // The cases are an unknown name, zero, a non-digit, an empty string, an empty item between
    // commas and a negative number.
    String bad[][] = {{"Bad logic in getRUle of ElementRulesEditor", "1 "}, {"allOrNoneMayExist", "0"},
                      {"allOrNoneMayExist", "1,x"}, {"allOrNoneMayExist", ""},
                      {"allOrNoneMayExist", "1,,2"}, {"allOrNoneMayExist", "-3"}};
    for (int i = 0; i < bad.length; i++) {
      try {
        new ElementRules(bad[i][0], bad[i][1]);
        fail("accepted " + bad[i][0] + " " + bad[i][1]);
      } catch (OBOEException e) {
        // refused
      }
    }
  }
}
