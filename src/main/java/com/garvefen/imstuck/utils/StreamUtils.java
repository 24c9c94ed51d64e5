/*
 * Drains an input stream into a UTF-8 string and closes the stream in a finally block, so it is
 * closed whether reading succeeds or throws.
 */
package com.garvefen.imstuck.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StreamUtils {

  /**
   * Reads the whole stream as UTF-8 and closes it.
   */
  public static String asString(InputStream in) throws IOException {
    try {
      return IOUtils.toString(in, "UTF-8");
    }
    finally {
      in.close();
    }
  }

}
