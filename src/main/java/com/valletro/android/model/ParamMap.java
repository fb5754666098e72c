/*
 * Wraps the Hashtable from XmlTextParser.parse; getParam casts each stored value to String, and
 * the field is public and can be replaced.
 */
package com.valletro.android.model;

import com.valletro.android.XmlTextParser;
import java.util.Hashtable;

public final class ParamMap
{
    public Hashtable params = new Hashtable();

    public ParamMap(String coded)
    {
        params = XmlTextParser.parse(coded);
    }

    public final String getParam(String key)
    {
        return (String)params.get(key);
    }
}
