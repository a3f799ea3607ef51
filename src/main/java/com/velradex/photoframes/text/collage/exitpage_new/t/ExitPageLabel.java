/*
 * Serializable holder for one label string, which is null until set.
 */
package com.velradex.photoframes.text.collage.exitpage_new.t;

import java.io.Serializable;

public class ExitPageLabel implements Serializable {
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
