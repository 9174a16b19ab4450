/*
 * Plain holder for a name string and an Integer drawable; getDrawable unboxes to int, so it throws
 * NullPointerException while drawable is unset.
 */
package com.PrideRen.Model;

public class My_gener {
    String gener_name;
    Integer drawable;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(Integer drawable) {
        this.drawable = drawable;
    }

    public String getGener_name() {
        return gener_name;
    }

    public void setGener_name(String gener_name) {
        this.gener_name = gener_name;
    }
}
