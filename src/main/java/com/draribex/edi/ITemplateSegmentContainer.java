package com.draribex.edi;

/**
 * What holds template segments in order: a table's TemplateTable, or a segment for its nested
 * loop segments.
 */
public interface ITemplateSegmentContainer {

  /** null when no segment here has this ID. */
  TemplateSegment getTemplateSegment(String id);

  int getTemplateSegmentSize();

  TemplateSegment getTemplateSegment(int i);
}
