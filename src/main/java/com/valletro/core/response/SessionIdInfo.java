/*
 * Wraps a session id reply as RequestMethod: getVerb returns column 0 of the current record, and
 * printTo prints it as the session id unless the stream is null.
 */
package com.valletro.core.response;

import com.valletro.callback.RequestMethod;

import java.io.PrintStream;

public final class SessionIdInfo extends RecordBase implements RequestMethod {
    @Override
    public final String getVerb() {
        return (String) super.getObject(super.getCurrentIndex(), 0);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            printStream.println("Session ID             : " + this.getVerb());
            
        }
    }
    
}
