/*
 * Chooses the article from the first letter alone, not from how the word sounds.
 */
package com.amazonaws.states.connectors.common;

/**
 * Small helpers for readable messages.
 */
public final class EnglishGrammar {

  private EnglishGrammar() {
  }

  /**
   * Puts "a" or "an" before a word: "an OBJECT", "a NUMBER".
   */
  public static String addArticle(String word) {
    // An empty word gets "a " because 'x' takes the place of its first letter; a null word throws
    // NullPointerException.
    return ("AEIOUaeiou".indexOf(word.isEmpty() ? 'x' : word.charAt(0)) >= 0 ? "an " : "a ") + word;
  }
}
