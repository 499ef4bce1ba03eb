/*
 * Holds one category's id and display name as public mutable strings.
 */
package com.quanotec.app.models;

public class XtreamCategory {
    public String categoryId;
    public String categoryName;

    public XtreamCategory(String categoryId, String categoryName) {
        this.categoryId   = categoryId;
        this.categoryName = categoryName;
    }
}
