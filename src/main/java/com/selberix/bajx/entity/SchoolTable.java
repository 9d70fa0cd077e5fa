/*
 * Carries one timetable entry as five strings. The constructor fills all of them, and getters and
 * setters read or replace each one with no parsing, checking or derived values, so any format or
 * null passes through unchanged.
 */
package com.selberix.bajx.entity;

/**
 * 课程表实体
 */
public class SchoolTable {
    //日期 date 课程id classid 老师编号 pno 班级名称 classname
    private String date;
    private String attid;
    private String classid;
    private String classname;
    private String pno;

    /**
     * Arguments bind by position as date, attid, classid, classname, pno; all are String, so
     * swapping two still compiles and silently mislabels the entry.
     */
    public SchoolTable(String date,String attid, String classid, String classname,String pno) {
        this.date = date;
        this.attid = attid;
        this.classid = classid;
        this.classname = classname;
        this.pno = pno;
    }

    public String getAttid() {
        return attid;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getDate() {
        return date;
    }

    public String getPno() {
        return pno;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }
}
