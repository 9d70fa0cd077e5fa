/*
 * Holds the details of one sent SMS: its content, send date, total and sender name as strings,
 * plus a list of group entries. All are filled through setters because only the default
 * constructor exists, so unset fields stay null.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;
import java.util.List;

public class SmsDetailModel implements Serializable{
    private String content;
    /**
     * Java serialization writes this list together with its elements, so each SMSGroupModel in it
     * must be serializable too, or writing fails.
     */
    private List<SMSGroupModel> grouplist;
    private String senddate;
    private String total;
    private String username;

    public void setGrouplist(List<SMSGroupModel> grouplist) {
        this.grouplist = grouplist;
    }

    public String getContent() {
        return content;
    }

    public List<SMSGroupModel> getGrouplist() {
        return grouplist;
    }

    public String getSenddate() {
        return senddate;
    }

    public String getTotal() {
        return total;
    }

    public String getUsername() {
        return username;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
