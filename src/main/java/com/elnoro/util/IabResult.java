/*
 * Wraps a billing response code with a readable message, built from IabHelper.getResponseDesc and
 * appended to any caller text; only code 0 counts as success.
 */
package com.elnoro.util;

public class IabResult {
	
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null, empty or blank message is replaced by the code's description alone; otherwise
        // the result reads "message (response: description)".
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
        	mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }    
    public int getResponse() { return mResponse; }    
    public String getMessage() { return mMessage; }    
    public boolean isSuccess() { return mResponse == 0; }    
    public boolean isFailure() { return !isSuccess(); }    
    public String toString() { return "IabResult: " + getMessage(); }
}
