package com.meizu.gamesdk.http.filetransfer;

/**
 * A transfer was cancelled.
 */
public class CancelException extends RuntimeException {
}
