/*
 * Holds one notice for a user: notice id, title, remark, publish date, editor name and id, school
 * code and a read flag. It is a plain holder. It can be filled either through the no-arg
 * constructor and the setters, or all at once by the all-field constructor, which itself routes
 * every value through the setters.
 */
package com.selberix.bajx.entity;

public class Notices
{
    /**
     * Intended values for read_status: 1 marks a notice as read and 0 as unread. The field itself
     * accepts any int without checking.
     */
    public static final int FLAG_READ = 1;
    public static final int FLAG_UNREAD = 0;
    private String editor;
    private String editorid;
    private String noticeid;
    private String pubDate;
    private int read_status;
    private String remark;
    private String userid;
    private String noticeTitle;
    private String schoolCode;

    public Notices()
    {
    }

    /**
     * The parameter order differs from the field order (userid comes first, read_status last), so
     * callers must follow this signature. Because eight of the arguments are Strings, a swapped
     * pair still compiles.
     */
    public Notices(String userid, String editorid, String schoolCode, String noticeTitle, String noticeid, String remark, String pubDate, String editor, int read_status)
    {
        setEditor(editor);
        setEditorid(editorid);
        setNoticeid(noticeid);
        setPubDate(pubDate);
        setRead_status(read_status);
        setRemark(remark);
        setUserid(userid);
        setSchoolCode(schoolCode);
        setNoticeTitle(noticeTitle);
    }

    /**
     * Equality is by notice id, which the parsers' merge (contains, indexOf, set) relies on.
     */
    public boolean equals(Object o)
    {
        // The argument must be a Notices whose getNoticeid() is non-null; otherwise the cast or
        // the equals call throws. If this object's noticeid is null, the result is simply false.
        return ((Notices) o).getNoticeid().equals(noticeid);
    }

    public String getEditor()
    {
        return editor;
    }

    public String getEditorid()
    {
        return editorid;
    }

    public String getNoticeTitle()
    {
        return noticeTitle;
    }

    public String getNoticeid()
    {
        return noticeid;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public int getRead_status()
    {
        return read_status;
    }

    public String getRemark()
    {
        return remark;
    }

    public String getSchoolCode()
    {
        return schoolCode;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setEditor(String editor)
    {
        this.editor = editor;
    }

    public void setEditorid(String editorid)
    {
        this.editorid = editorid;
    }

    public void setNoticeTitle(String noticeTitle)
    {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeid(String noticeid)
    {
        this.noticeid = noticeid;
    }

    public void setPubDate(String pubDate)
    {
        this.pubDate = pubDate;
    }

    public void setRead_status(int read_status)
    {
        this.read_status = read_status;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setSchoolCode(String schoolCode)
    {
        this.schoolCode = schoolCode;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }
}
