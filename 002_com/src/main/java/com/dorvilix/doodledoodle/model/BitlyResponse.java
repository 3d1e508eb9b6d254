package com.dorvilix.doodledoodle.model;

/**
 * Reply of the short-URL service: {"status_code":200,"data":{"url":short,"long_url":original}}.
 */
public class BitlyResponse {

    private Data data;

    public static class Data {
        private String url;
        private String long_url;
    }

    /**
     * The short URL, or null when the reply carried no data.
     */
    public String getUrl() {
        return data == null ? null : data.url;
    }
}
