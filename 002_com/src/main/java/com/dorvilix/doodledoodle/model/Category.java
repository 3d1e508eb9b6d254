/*
 * Plain holder whose public, mutable fields are all set by the single constructor, and callers may
 * change them directly afterwards.
 */
package com.dorvilix.doodledoodle.model;

public class Category {
    public String title;
    public String image;
    public int count;
    public String category;

    public Category(String title, String image, int count, String category){
        this.title = title;
        this.image = image;
        this.count = count;
        this.category = category;
    }
}
