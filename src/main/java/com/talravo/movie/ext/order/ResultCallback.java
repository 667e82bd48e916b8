/*
 * One callback shared by all provider steps, with the step's result or message as data.
 */
package com.talravo.movie.ext.order;

/**
 * Result of a ticket provider step: code 1 is success, 0 failure; 2 and 3 are provider-specific.
 */
public interface ResultCallback {
   void onResult(int code, Object data);
}
