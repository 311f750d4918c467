package com.draribex.edi;

/**
 * Thrown when a rules file, an ID list, an element rule or a transaction can't be read or built.
 */
public class OBOEException extends Exception {

  public OBOEException(String message) {
    super(message);
  }
}
