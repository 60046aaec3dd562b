package com.zalnotec.androidx.videoplayer.models;

/**
 * An entry of a dashboard's menu row: its label, icon and the constant the menu switches on.
 */
public class MenuModel extends BaseModel {

    public String menuName;
    public int menuIcon;
    public int menuConstant;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getMenuConstant() {
        return menuConstant;
    }

    public void setMenuConstant(int menuConstant) {
        this.menuConstant = menuConstant;
    }
}
