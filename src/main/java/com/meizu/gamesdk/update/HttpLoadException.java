/*
 * Defines the checked exception requestUpdate throws, with an optional cause.
 */
package com.meizu.gamesdk.update;

/**
 * The update request failed.
 */
public class HttpLoadException extends Exception {

    public HttpLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
