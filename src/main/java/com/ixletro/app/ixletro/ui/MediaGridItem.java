/*
 * Holds one grid entry keyed by a preset ID, built either with a path and timestamp or with chosen
 * and enabled flags. Fields the chosen constructor does not set keep Java defaults (null, false or
 * 0) until a setter changes them.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.ixletro.Global;

public class MediaGridItem {
    private String presetID, path, time;
    private boolean isAddButton, isChoosed;
    private int counts;
    private int section;//定义列表类型
    private boolean isEnable;
    public MediaGridItem(String presetID, String path, String time) {
        this.presetID = presetID;
        this.path = path;
        this.time = time;
    }

    /**
     * This constructor leaves path and time null, so setTime must run before getTimeYMD or
     * getWeekly is called.
     */
    public MediaGridItem(String presetID, boolean isChoosed, boolean isEnable) {
        this.presetID = presetID;
        this.isChoosed = isChoosed;
        this.isEnable = isEnable;
    }

    public String getPresetID() {
        return presetID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    /**
     * Cuts at the first space: "d t" yields "d". Text with no space is returned unchanged.
     */
    public String getTimeYMD() {
        if(this.time.contains(" ")){
            return this.time.substring(0, time.indexOf(" "));
        } else {
            return this.time;
        }
    }

    /**
     * Passes the full time string, with its pattern, to Global.getString2Date, then passes that
     * result to Global.getWeek.
     */
    public String getWeekly(){
        return Global.getWeek(Global.getString2Date(time, "yyyy-MM-dd hh:mm:ss"));
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public boolean getIsChoosed(){
        return isChoosed;
    }

    public boolean getIsAddButton() {
        return isAddButton;
    }

    public void setIsAddButton(boolean addButton) {
        isAddButton = addButton;
    }

    /**
     * Reads the counts field, which stays 0 until setFileCounts is called.
     */
    public int getFileCounts() {
        return counts;
    }

    public void setFileCounts(int counts) {
        this.counts = counts;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean getIsEnable() {
        return isEnable;
    }
}
