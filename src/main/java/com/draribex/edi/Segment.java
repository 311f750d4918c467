package com.draribex.edi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One segment read from a transaction: its template, the values of its data elements (composites'
 * included) by their templates, and its nested segments in order.
 */
public class Segment {

  TemplateSegment template;
  Hashtable values = new Hashtable();
  Vector segments = new Vector();

  Segment(TemplateSegment template) {
    this.template = template;
  }
}
