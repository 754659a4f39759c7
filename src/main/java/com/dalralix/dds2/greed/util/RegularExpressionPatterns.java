/*
 * Holds a pattern matching any text, across lines, with an Arabic-block character.
 */
package com.dalralix.dds2.greed.util;

public class RegularExpressionPatterns {
  public final static String MARKET_NEWS_ARABIC_SYMBOL_PATTERN = "(?s).*[\\u0600-\\u06FF].*";
}
