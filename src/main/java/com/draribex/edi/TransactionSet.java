package com.draribex.edi;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A transaction set: its header, detail and summary tables, each with its template segments and
 * the segments read into it.
 */
public class TransactionSet {

  Table headerTable = new Table();
  Table detailTable = new Table();
  Table summaryTable = new Table();
  int format;

  public Table getHeaderTable() {
    return headerTable;
  }

  public Table getDetailTable() {
    return detailTable;
  }

  public Table getSummaryTable() {
    return summaryTable;
  }

  public void setFormat(int format) {
    this.format = format;
  }

  /**
   * Reads the segments of an XML transaction, the child elements of node, each named by its
   * template's XML tag. A segment is looked for in the table of the segment before it, then in
   * the tables after that one.
   */
  public void parse(Node node) throws OBOEException {
    Table tables[] = {headerTable, detailTable, summaryTable};
    int t = 0;
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      while (t < tables.length - 1 && byTag(tables[t].templateTable.templateSegments, n) == null) {
        t++;
      }
      TemplateSegment template = (TemplateSegment) named(tables[t].templateTable.templateSegments, n);
      tables[t].segments.addElement(parseSegment(template, n));
    }
  }

  /**
   * The child elements of node are the segment's data elements, composites (holding their data
   * elements) and nested segments.
   */
  Segment parseSegment(TemplateSegment template, Node node) throws OBOEException {
    Segment segment = new Segment(template);
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Object element = byTag(template.elements, n);
      if (element instanceof TemplateComposite) {
        for (Node d = n.getFirstChild(); d != null; d = d.getNextSibling()) {
          if (d.getNodeType() == Node.ELEMENT_NODE) {
            segment.values.put(named(((TemplateComposite) element).templateDEs, d),
                               TransactionSetFactory.text(d));
          }
        }
      } else if (element != null) {
        segment.values.put(element, TransactionSetFactory.text(n));
      } else {
        segment.segments.addElement(parseSegment((TemplateSegment) named(template.templateSegments, n), n));
      }
    }
    return segment;
  }

  /** The template in templates whose XML tag names node; OBOEException when there is none. */
  static Object named(Vector templates, Node node) throws OBOEException {
    Object template = byTag(templates, node);
    if (template == null) {
      throw new OBOEException("No template names the XML tag " + node.getNodeName());
    }
    return template;
  }

  static Object byTag(Vector templates, Node node) {
    for (int i = 0; i < templates.size(); i++) {
      Object template = templates.elementAt(i);
      String tag;
      if (template instanceof TemplateDE) {
        tag = ((TemplateDE) template).getXMLTag();
      } else if (template instanceof TemplateComposite) {
        tag = ((TemplateComposite) template).getXMLTag();
      } else {
        tag = ((TemplateSegment) template).getXMLTag();
      }
      if (node.getNodeName().equals(tag)) {
        return template;
      }
    }
    return null;
  }
}
