/*
 * Holds one student's mark for one subject and attempt as five strings set together by the
 * constructor; mark and no stay text, so any arithmetic or sorting on them must parse them first.
 */
package com.selberix.bajx.entity;

/**
 * 分数
 */

public class Score {
    //科目编码code 学生名字 stuname 分数 mark 学生编号 stuId 次数no
    private String code;
    private String stuname;
    private String mark;
    private String stuId;
    private String no;

    /**
     * The student id comes first here, ahead of code, unlike the field order; every parameter is a
     * String, so a call written in field order still compiles but stores values in the wrong
     * fields.
     */
    public Score(String stuId, String code, String stuname, String mark, String no) {
        this.code = code;
        this.stuname = stuname;
        this.mark = mark;
        this.stuId = stuId;
        this.no = no;
    }

    public String getCode() {
        return code;
    }

    public String getMark() {
        return mark;
    }

    public String getNo() {
        return no;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuname() {
        return stuname;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuname(String stuname) {
        this.stuname = stuname;
    }
}
