package com.velradex.photoframes.text.collage.exitpage_new.t;

import java.io.Serializable;

/**
 * Serializable, so a whole item can travel as a single Bundle or Intent extra. It holds four
 * strings and a count, and all of them start as null or 0.
 */
public class ExitPageItem implements Serializable {
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private int count;

    /**
     * Builds a new item from objectA's fields and ignores this instance's own fields. The strings
     * are shared by reference, and String is immutable. A null objectA throws
     * NullPointerException.
     */
    public ExitPageItem copy(ExitPageItem objectA) {
        ExitPageItem copyB = new ExitPageItem();
        copyB.setFirstValue(objectA.firstValue);
        copyB.setSecondValue(objectA.secondValue);
        copyB.setThirdValue(objectA.thirdValue);
        copyB.setFourthValue(objectA.fourthValue);
        copyB.setCount(objectA.count);
        return copyB;
    }

    public String getSecondValue() {
        return this.secondValue;
    }

    public String getFirstValue() {
        return this.firstValue;
    }

    public String getThirdValue() {
        return this.thirdValue;
    }

    public String getFourthValue() {
        return this.fourthValue;
    }

    public int getCount() {
        return this.count;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
