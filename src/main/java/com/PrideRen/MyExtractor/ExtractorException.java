/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.PrideRen.MyExtractor;

public class ExtractorException extends Exception {
    public ExtractorException(String message) {
        super(message);
    }
}
