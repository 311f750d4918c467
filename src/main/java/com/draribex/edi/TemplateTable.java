/*
 * Holds one table's top-level segment templates, which buildTransactionSet appends in file order;
 * lookups go through TemplateSegment.find, so the first matching ID wins.
 */
package com.draribex.edi;

import java.util.Vector;

/**
 * The template segments of one table, in order.
 */
public class TemplateTable implements ITemplateSegmentContainer {

  Vector templateSegments = new Vector();

  public TemplateSegment getTemplateSegment(String id) {
    return TemplateSegment.find(templateSegments, id);
  }

  public int getTemplateSegmentSize() {
    return templateSegments.size();
  }

  public TemplateSegment getTemplateSegment(int i) {
    return (TemplateSegment) templateSegments.elementAt(i);
  }
}
