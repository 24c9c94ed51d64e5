/*
 * Null-tolerant string checks. The phone and email checks trim surrounding whitespace, then
 * require the whole string to match.
 */
package com.garvefen.imstuck.utils;

import java.util.regex.Pattern;

public class StringUtils {

  // A US number: 10 digits, or 11 with a leading 1, grouped 3-3-4 by spaces, dashes or dots, the
  // area code optionally in parentheses.
  private static final Pattern PHONE = Pattern.compile("(\\+?1[ .-]?)?(\\(\\d{3}\\) ?|\\d{3}[ .-]?)\\d{3}[ .-]?\\d{4}");
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*\\.[A-Za-z]{2,}");

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isValidPhone(String s) {
    return s != null && PHONE.matcher(s.trim()).matches();
  }

  public static boolean isValidEmail(String s) {
    return s != null && EMAIL.matcher(s.trim()).matches();
  }

}
