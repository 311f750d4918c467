/*
 * Holds one composite's rules as read by TransactionSetFactory: its own attributes plus its data
 * element templates. The factory appends these templates straight into templateDEs in file order,
 * and TransactionSet.parseSegment searches them by XML tag.
 */
package com.draribex.edi;

import java.util.Vector;

/**
 * The rules of one composite: its own details and its data elements in order.
 */
public class TemplateComposite {

  String id, name, description, xmlTag;
  int sequence;
  char required;
  /**
   * Filled through package access by the factory. Index i of getTemplateDE(int) is the i-th
   * dataElement child of the compositeDE node in the rules file.
   */
  Vector templateDEs = new Vector();

  public TemplateComposite(String id, String name, char required, int sequence,
                           String description, String xmlTag) {
    this.id = id;
    this.name = name;
    this.required = required;
    this.sequence = sequence;
    this.description = description;
    this.xmlTag = xmlTag;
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

  public char getRequired() {
    return required;
  }

  public void setRequired(char required) {
    this.required = required;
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

  public int getTemplateDESize() {
    return templateDEs.size();
  }

  public TemplateDE getTemplateDE(int i) {
    return (TemplateDE) templateDEs.elementAt(i);
  }

  /** null when no data element has this ID. */
  public TemplateDE getTemplateDE(String id) {
    // Linear scan of this composite's own elements; with duplicate IDs the first one wins.
    for (int i = 0; i < templateDEs.size(); i++) {
      if (getTemplateDE(i).getID().equals(id)) {
        return getTemplateDE(i);
      }
    }
    return null;
  }
}
