/*
 * Carries one advertisement entry, with paired plain and _en text for its name and content,
 * exposed through getters only.
 */
package com.dorvilix.doodledoodle.model;

public class Advertisement {

    private String num;
    private String image;
    private String name;
    private String name_en;
    private String content;
    private String content_en;
    private String install;
    /**
     * Coin and install are text, not numbers, so any arithmetic on them needs parsing and null
     * handling by the caller.
     */
    private String coin;
    private String package_name;
    private String addr;

    public String getNum() { return num; }
    public String getImage() { return image; }
    public String getName() { return name; }
    public String getName_en() { return name_en; }
    public String getContent() { return content; }
    public String getContent_en() { return content_en; }
    public String getInstall() { return install; }
    public String getCoin() { return coin; }
    public String getPackage_name() { return package_name; }
    public String getAddr() { return addr; }

}
