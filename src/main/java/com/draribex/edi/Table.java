package com.draribex.edi;

import java.util.Vector;

/**
 * One table of a transaction set: its template segments, and the segments read into it in order.
 */
public class Table {

  TemplateTable templateTable = new TemplateTable();
  Vector segments = new Vector();

  public TemplateTable getTemplateTable() {
    return templateTable;
  }
}
