/*
 * Receives a request's outcome: the response body on success, or the error message on failure.
 */
package com.melmevex.rm.network;

public interface ResponseHandler {
    void handleSuccess(String response);
    void handleError(String message);
}
