/*
 * Holds one record of plain values with getters and setters, and keeps no logic beyond null
 * handling and text output. Each String setter stores an empty string in place of null, so callers
 * can read text fields without null checks. The int and double setters store what they are given
 * unchanged. toString prints every field in declaration order for logging or debugging.
 */
package com.ixletro.app.ixletro.model;

public class ComboInfo {
    /**
     * All String fields start as "" and every String setter maps null to "", so no String getter
     * returns null.
     */
    private String m_iccid = "";
    private int m_tstcard = 0;
    private int m_remind = 0;
    private int m_offlinebuy = 0;
    private String m_status = "";
    private String m_combo = "";
    /**
     * The three double fields are set independently; nothing here makes total equal used plus
     * surplus or rejects negative values.
     */
    private double m_used = 0.0;
    private double m_surplus = 0.0;
    private double m_total = 0.0;
    private String m_effect = "";
    private String m_valid = "";
    private String m_endTime = "";
    /**
     * Stored exactly as passed, so a negative or zero count is kept as is and no conversion from
     * m_endTime takes place.
     */
    private int m_surplusTimeSeconds = 0;

    @Override
    public String toString() {
        // Empty strings print as nothing after the equals sign, so a new instance shows
        // "m_iccid=," and the doubles show as "0.0".
        return "{" + "ComboInfo:" + "["
                + "m_iccid=" + m_iccid + ","
                + "m_tstcard=" + m_tstcard + ","
                + "m_remind=" + m_remind + ","
                + "m_offlinebuy=" + m_offlinebuy + ","
                + "m_status=" + m_status + ","
                + "m_combo=" + m_combo + ","
                + "m_used=" + m_used + ","
                + "m_surplus=" + m_surplus + ","
                + "m_total=" + m_total + ","
                + "m_effect=" + m_effect + ","
                + "m_valid=" + m_valid + ","
                + "m_endTime=" + m_endTime + ","
                + "m_surplusTimeSeconds=" + m_surplusTimeSeconds
                + "]" + "}";
    }

    public String getIccid() {
        return m_iccid;
    }

    public void setIccid(String iccid) {
        // For example, setIccid(null) leaves getIccid() returning "" rather than null.
        this.m_iccid = iccid == null ? "" : iccid;
    }

    public int getTstcard() {
        return m_tstcard;
    }

    public void setTstcard(int tstcard) {
        this.m_tstcard = tstcard;
    }

    public int getRemind() {
        return m_remind;
    }

    public void setRemind(int remind) {
        this.m_remind = remind;
    }

    public int getOfflinebuy() {
        return m_offlinebuy;
    }

    public void setOfflinebuy(int offlinebuy) {
        this.m_offlinebuy = offlinebuy;
    }

    public String getStatus() {
        return m_status;
    }

    public void setStatus(String status) {
        this.m_status = status == null ? "" : status;
    }

    public String getCombo() {
        return m_combo;
    }

    public void setCombo(String combo) {
        this.m_combo = combo == null ? "" : combo;
    }

    public double getUsed() {
        return m_used;
    }

    public void setUsed(double used) {
        this.m_used = used;
    }

    public double getSurplus() {
        return m_surplus;
    }

    public void setSurplus(double surplus) {
        this.m_surplus = surplus;
    }

    public double getTotal() {
        return m_total;
    }

    public void setTotal(double total) {
        this.m_total = total;
    }

    public String getEffect() {
        return m_effect;
    }

    public void setEffect(String effect) {
        this.m_effect = effect == null ? "" : effect;
    }

    public String getValid() {
        return m_valid;
    }

    public void setValid(String valid) {
        this.m_valid = valid == null ? "" : valid;
    }

    public String getEndTime() {
        return m_endTime;
    }

    public void setEndTime(String endTime) {
        this.m_endTime = endTime == null ? "" : endTime;
    }

    public int getSurplusTimeSeconds() {
        return m_surplusTimeSeconds;
    }

    /**
     * No range check, so callers must derive this value themselves and keep it consistent with
     * m_endTime.
     */
    public void setSurplusTimeSeconds(int surplusTimeSeconds) {
        this.m_surplusTimeSeconds = surplusTimeSeconds;
    }
}
