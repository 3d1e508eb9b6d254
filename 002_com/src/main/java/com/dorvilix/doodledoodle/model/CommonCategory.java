/*
 * Holds a category code with its two names. Gson's SerializedName maps the fields to the JSON keys
 * category_code, category_ko and category_en, so the Java names can differ from the keys.
 */
package com.dorvilix.doodledoodle.model;

import com.google.gson.annotations.SerializedName;

public class CommonCategory {
    @SerializedName("category_code")
    private String categoryCode;
    @SerializedName("category_ko")
    private String categoryKo;
    @SerializedName("category_en")
    private String categoryEn;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryKo() {
        return categoryKo;
    }

    public String getCategoryEn() {
        return categoryEn;
    }
}
