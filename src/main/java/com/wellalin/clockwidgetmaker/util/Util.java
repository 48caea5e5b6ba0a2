/*
 * Small helpers that change the case of text.
 */
package com.wellalin.clockwidgetmaker.util;

public class Util {

    /**
     * Each word's first letter upper case, the rest lower case.
     */
    public static String toTitleCase(String text) {
        StringBuilder out = new StringBuilder();
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // A letter starts a word only after whitespace, so "hello clock face" becomes "Hello
            // Clock Face", while letters after other punctuation are lowered.
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static String toCapitalizedFirstLetter(String text) {
        // Only the first char changes: "widget ready" becomes "Widget ready"; empty text comes
        // back unchanged.
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
