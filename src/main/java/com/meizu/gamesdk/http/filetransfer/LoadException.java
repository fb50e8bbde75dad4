/*
 * Defines a checked exception whose message is the server's error reply.
 */
package com.meizu.gamesdk.http.filetransfer;

/**
 * The server answered a transfer with an error; the message is its answer.
 */
public class LoadException extends Exception {

    public LoadException(String message) {
        super(message);
    }
}
