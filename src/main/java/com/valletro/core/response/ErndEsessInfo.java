/*
 * Holds a challenge pair: getSessionId returns column 0 and getChallenge column 1 of the current
 * record, printed as ERND and ESESS. It declares no constructor, so RecordBase is built through
 * its no-argument constructor.
 */
package com.valletro.core.response;

import com.valletro.callback.SessionInfo;

import java.io.PrintStream;

public final class ErndEsessInfo extends RecordBase implements SessionInfo {
    @Override
    public final String getSessionId() {
        return (String) super.getObject(super.getCurrentIndex(), 0);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            printStream.println("ERND             : " + this.getSessionId());
            printStream.println("ESESS            : " + this.getChallenge());
        }
    }
    
    @Override
    public final String getChallenge() {
        return (String) super.getObject(super.getCurrentIndex(), 1);
    }
    
}
