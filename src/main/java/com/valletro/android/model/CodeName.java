/*
 * Pairs a code with a display name, either given directly or split from one semicolon-separated
 * line.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

@SuppressWarnings("rawtypes")
public final class CodeName {
    private String code;
    private String name;

    public CodeName(String line) {

        // A line that is exactly "1" or "2" after trimming gives an empty code and name and is not
        // tokenized.
        if (line.trim().equals("1") || line.trim().equals("2")) {
            code= "";
            name= "";
        } else {
            CountingTokenizer t= TokenizerFactory.create(line, ";");

            // A line with fewer tokens leaves code or name null, and tokens after the second are
            // ignored.
            if (t.hasNext()) {
                code= t.nextToken();
            }

            if (t.hasNext()) {
                name= t.nextToken();
            }
        }
    }

    public CodeName(final String code, final String name) {
        this.code= code;
        this.name= name;
    }

    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the name rather than the code, so a list of these shows names.
     */
    @Override
    public final String toString() {
        return name;
    }    
    
}
