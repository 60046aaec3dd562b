/*
 * Holds nine int colours. Each is set by its own setter and read through its public field, since
 * the class has no getters. Values are stored as given, with no checks.
 */
package com.zalnotec.androidx.videoplayer.models;

/**
 * The theme colours handed to the recording plugin (as JSON).
 */
public class ColorModel extends BaseModel {

    /**
     * Every colour is 0 until its setter is called.
     */
    public int color_dialog_bg;
    public int focused_color;
    public int focused_selected_color;
    public int secondary_text_color;
    public int selected_categoryList;
    public int selected_color;
    public int tab_selected;
    public int unselected_btn_color;
    public int unselected_categoryList;

    public void setColor_dialog_bg(int color_dialog_bg) {
        this.color_dialog_bg = color_dialog_bg;
    }

    public void setFocused_color(int focused_color) {
        this.focused_color = focused_color;
    }

    public void setFocused_selected_color(int focused_selected_color) {
        this.focused_selected_color = focused_selected_color;
    }

    public void setSecondary_text_color(int secondary_text_color) {
        this.secondary_text_color = secondary_text_color;
    }

    public void setSelected_categoryList(int selected_categoryList) {
        this.selected_categoryList = selected_categoryList;
    }

    public void setSelected_color(int selected_color) {
        this.selected_color = selected_color;
    }

    public void setTab_selected(int tab_selected) {
        this.tab_selected = tab_selected;
    }

    public void setUnselected_btn_color(int unselected_btn_color) {
        this.unselected_btn_color = unselected_btn_color;
    }

    public void setUnselected_categoryList(int unselected_categoryList) {
        this.unselected_categoryList = unselected_categoryList;
    }
}
