package com.dradabex.kurzparkzonenwien.datatypes;

import com.androidmapsextensions.PolylineOptions;

/**
 * PolylineOptions that also carry the title and the snippet shown when the shape is tapped.
 */
public class ExtendedPolylineOptions extends PolylineOptions {
    private String title;
    private String snippetData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippetData() {
        return snippetData;
    }

    public void setSnippetData(String snippetData) {
        this.snippetData = snippetData;
    }
}
