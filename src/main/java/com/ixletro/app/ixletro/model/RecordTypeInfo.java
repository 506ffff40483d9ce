package com.ixletro.app.ixletro.model;

/**
 * One row of the playback record-type filter: a record-type bit (0 = all types) and whether it is
 * checked.
 */
public class RecordTypeInfo {
    private final int type;
    private boolean checked;

    public RecordTypeInfo(int type, boolean checked) {
        this.type = type;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
