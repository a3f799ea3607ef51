/*
 * Pairs a label string with a boxed Integer index, both set in the constructor, and provides no
 * setters.
 */
package com.velradex.photoframes.text.collage;

public class LabeledIndex {
    String label;
    private Integer index;

    public LabeledIndex(String string, Integer number) {
        this.label = string;
        this.index = number;
    }

    public Integer getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

}
