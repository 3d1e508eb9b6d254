/*
 * Holds the shared state of a web ad request, which subclasses fill in their constructors;
 * read-only getters expose everything except ip.
 */
package com.garridor.sdk.ext.model;

import org.json.JSONObject;

public abstract class ExternalWebAd  {

    protected int timeout;
    protected int priority;
    protected String ip;
    protected String url;
    protected JSONObject param;
    protected ResultListener listener;

    public int getTimeout() {
        return timeout;
    }
    public int getPriority() {
        return priority;
    }
    public String getUrl() {
        return url;
    }
    public JSONObject getParam() {
        return param;
    }
    public ResultListener getListener() {
        return listener;
    }
}
