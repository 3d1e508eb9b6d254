/*
 * Describes a banner image and its link.
 */
package com.dorvilix.doodledoodle.model;

public class Banner {
    private int num;
    private String url_image;
    private String url_link;

    public int getNum() { return num; }
    public String getUrl_image() { return url_image; }
    public String getUrl_link() { return url_link; }

    /**
     * Returns the text between the first and second "@". For example, "a@b@c" gives "b". Both
     * "abc" and "abc@" give null, because split drops trailing empty parts. A null url_link
     * throws.
     */
    public String getLinkParameter() {
        String [] splitedLink = url_link.split("@");
        if (splitedLink.length > 1)
            return splitedLink[1];
        else return null;
    }
}
