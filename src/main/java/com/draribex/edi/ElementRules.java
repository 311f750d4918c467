package com.draribex.edi;

/**
 * One element rule of a segment: a rule name and the 1-based positions of the elements it binds.
 * For the "ifFirstExists" rules the first position is the primary element.
 */
public class ElementRules {

  /** Numbered 1 to 6 in this order. */
  static final String ruleNames[] = {
    "oneOrMoreMustExist",
    "ifFirstExistsThenAllMustExist",
    "oneAndOnlyOneMayExist",
    "ifFirstExistsThenAtLeastOneMoreMustExist",
    "allOrNoneMayExist",
    "ifFirstExistsThenNoOthersMayExist"};

  String ruleText, rulePositions;
  int ruleNumber;
  int positions[];

  /**
   * positions is comma separated, blanks allowed around each number, e.g. "2,5,6 ".
   */
  public ElementRules(String ruleName, String positions) throws OBOEException {
    for (int i = 0; i < ruleNames.length; i++) {
      if (ruleNames[i].equals(ruleName)) {
        ruleNumber = i + 1;
      }
    }
    if (ruleNumber == 0) {
      throw new OBOEException("Unknown element rule " + ruleName);
    }
    String numbers[] = positions.split(",", -1);
    this.positions = new int[numbers.length];
    for (int i = 0; i < numbers.length; i++) {
      try {
        this.positions[i] = Integer.parseInt(numbers[i].trim());
      } catch (NumberFormatException e) {
        this.positions[i] = 0;
      }
      if (this.positions[i] < 1) {
        throw new OBOEException("Bad position \"" + numbers[i] + "\" in rule " + ruleName);
      }
    }
    this.ruleText = ruleName;
    this.rulePositions = positions.trim();
  }

  public String getRuleText() {
    return ruleText;
  }

  public String getRulePositions() {
    return rulePositions;
  }

  public int getRuleNumber() {
    return ruleNumber;
  }

  public int getPositionCount() {
    return positions.length;
  }

  /** n counts from 1. */
  public int getPosition(int n) {
    return positions[n - 1];
  }
}
