/*
 * A static utility that reads a class path resource completely into a UTF-8 string.
 */
package com.amazonaws.awl.validator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON files shipped on the class path.
 */
public final class JsonLoadHelper {

  private JsonLoadHelper() {
  }

  /**
   * @param resourcePath absolute class path resource, e.g. "/com/amazonaws/awl/validator/rule/validatorRule.json"
   * @return the file's text
   * @throws IOException if the resource is absent or cannot be read
   */
  public static String readDefinitionFromFile(String resourcePath) throws IOException {
    // The path resolves relative to this class, and try-with-resources closes the stream on every
    // exit.
    try (InputStream in = JsonLoadHelper.class.getResourceAsStream(resourcePath)) {
      if (in == null) {
        // getResourceAsStream signals an absent resource with null, which becomes a
        // FileNotFoundException, itself an IOException.
        throw new FileNotFoundException("Resource not found: " + resourcePath);
      }
      // The whole resource is read into memory at once.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
