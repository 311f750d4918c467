package com.draribex.edi;

/**
 * The rules of one data element: its ID, name, type, lengths, XML tag, ID list and default code.
 */
public class TemplateDE {

  String id, name, description, type, xmlTag, defaultKey;
  int sequence, minLength, maxLength;
  char required;
  IDList idList = new IDList();

  public TemplateDE(String id, String name, int sequence, String description, char required,
                    String type, int minLength, int maxLength) {
    this.id = id;
    this.name = name;
    this.sequence = sequence;
    this.description = description;
    this.required = required;
    this.type = type;
    this.minLength = minLength;
    this.maxLength = maxLength;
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

  public String getType() {
    return type;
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

  public int getMinLength() {
    return minLength;
  }

  public void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public String getXMLTag() {
    return xmlTag;
  }

  public void setXMLTag(String xmlTag) {
    this.xmlTag = xmlTag;
  }

  /** The default code, null when there is none. */
  public String getDefaultKey() {
    return defaultKey;
  }

  public void setDefaultKey(String defaultKey) {
    this.defaultKey = defaultKey;
  }

  /** Never null: an empty list when the element has none. */
  public IDList getIDList() {
    return idList;
  }

  /** Replaces the element's ID list. */
  public void setIDList(IDList idList) {
    this.idList = idList;
  }
}
