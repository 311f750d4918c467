/*
 * Holds one segment's rules as built by TransactionSetFactory.buildSegment. Data elements and
 * composites share one Vector in file order, element rules are kept as read, and nested segments
 * form a tree. Lookups by ID scan linearly and return the first match. The static find is shared
 * with TemplateTable, so both containers search their segments the same way.
 */
package com.draribex.edi;

import java.util.Vector;

/**
 * The rules of one segment: its own details, its data elements and composites in one order, its
 * element rules and its nested (loop) segments.
 */
public class TemplateSegment implements ITemplateSegmentContainer {

  String id, name, description, xmlTag;
  int sequence, occurs;
  char required;
  /** TemplateDE and TemplateComposite objects; element rule position n is index n-1. */
  Vector elements = new Vector();
  /**
   * ElementRules objects; getElementRules hands out this Vector itself, so an editor adding or
   * removing rules changes the segment directly.
   */
  Vector elementRules = new Vector();
  Vector templateSegments = new Vector();

  public TemplateSegment() {
  }

  public TemplateSegment(String id, String name, int sequence, String description, int occurs,
                         char required) {
    this.id = id;
    this.name = name;
    this.sequence = sequence;
    this.description = description;
    this.occurs = occurs;
    this.required = required;
  }

  public String getID() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getSequence() {
    return sequence;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getXMLTag() {
    return xmlTag;
  }

  public void setXMLTag(String xmlTag) {
    this.xmlTag = xmlTag;
  }

  public int getOccurs() {
    return occurs;
  }

  public void setOccurs(int occurs) {
    this.occurs = occurs;
  }

  public char getRequired() {
    return required;
  }

  public void setRequired(char required) {
    this.required = required;
  }

  /**
   * Counts composites as well as data elements, so it is the bound for both getTemplateDE(int) and
   * getTemplateComposite(int).
   */
  public int getTemplateDESize() {
    return elements.size();
  }

  /**
   * Check this before either indexed getter, because casting the wrong kind throws
   * ClassCastException.
   */
  public boolean isTemplateComposite(int i) {
    return elements.elementAt(i) instanceof TemplateComposite;
  }

  public TemplateComposite getTemplateComposite(int i) {
    return (TemplateComposite) elements.elementAt(i);
  }

  public TemplateDE getTemplateDE(int i) {
    return (TemplateDE) elements.elementAt(i);
  }

  /** null when no composite here has this ID. */
  public TemplateComposite getTemplateComposite(String id) {
    // Data elements are skipped, so a composite and a data element with the same ID don't shadow
    // each other.
    for (int i = 0; i < elements.size(); i++) {
      if (isTemplateComposite(i) && getTemplateComposite(i).getID().equals(id)) {
        return getTemplateComposite(i);
      }
    }
    return null;
  }

  /** null when no data element here has this ID. */
  public TemplateDE getTemplateDE(String id) {
    // Only this segment's direct data elements are searched, not those inside its composites.
    for (int i = 0; i < elements.size(); i++) {
      if (!isTemplateComposite(i) && getTemplateDE(i).getID().equals(id)) {
        return getTemplateDE(i);
      }
    }
    return null;
  }

  /** The segment's own Vector of ElementRules. */
  public Vector getElementRules() {
    return elementRules;
  }

  public TemplateSegment getTemplateSegment(String id) {
    return find(templateSegments, id);
  }

  public int getTemplateSegmentSize() {
    return templateSegments.size();
  }

  public TemplateSegment getTemplateSegment(int i) {
    return (TemplateSegment) templateSegments.elementAt(i);
  }

  /**
   * With duplicate IDs the earliest one in the Vector wins.
   */
  static TemplateSegment find(Vector templateSegments, String id) {
    for (int i = 0; i < templateSegments.size(); i++) {
      TemplateSegment segment = (TemplateSegment) templateSegments.elementAt(i);
      if (segment.getID().equals(id)) {
        return segment;
      }
    }
    return null;
  }
}
