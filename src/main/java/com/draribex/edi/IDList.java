package com.draribex.edi;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The codes of a data element and their values, in order. A list read from a file is named by the
 * file's path.
 */
public class IDList {

  Vector codes = new Vector();
  Vector values = new Vector();
  String name;

  public IDList() {
  }

  /**
   * Reads an ID list file: an idList element holding idCode and idValue pairs.
   */
  public IDList(String fileName) throws OBOEException {
    Document doc = TransactionSetFactory.readXML(fileName);
    NodeList idCodes = doc.getElementsByTagName("idCode");
    NodeList idValues = doc.getElementsByTagName("idValue");
    if (!"idList".equals(doc.getDocumentElement().getNodeName())
        || idCodes.getLength() != idValues.getLength()) {
      throw new OBOEException(fileName + " is no ID list of idCode and idValue pairs");
    }
    for (int i = 0; i < idCodes.getLength(); i++) {
      add(TransactionSetFactory.text(idCodes.item(i)), TransactionSetFactory.text(idValues.item(i)));
    }
    name = fileName;
  }

  public void add(String code, String value) {
    codes.addElement(code);
    values.addElement(value);
  }

  public Vector getCodes() {
    return codes;
  }

  public Vector getValues() {
    return values;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The name without its folder; "" when the list has no name. */
  public String getShortName() {
    return name == null ? "" : new File(name).getName();
  }
}
