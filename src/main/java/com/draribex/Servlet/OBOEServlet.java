package com.draribex.Servlet;

/**
 * The frame of the HTML page that OBOEDisplayParser writes: a form holding a table for the rows
 * that the parser's script writes.
 */
public class OBOEServlet {

  static String doHead() {
    return "<HTML>\n<HEAD><TITLE>OBOE</TITLE></HEAD>\n<BODY>\n<FORM METHOD='POST'>\n<TABLE>";
  }

  static String doTail() {
    return "</TABLE>\n</FORM>\n</BODY>\n</HTML>";
  }
}
