/*
 * Represents one reply in a work-circle thread, with the replier's and the addressed student's ids
 * and names, the content and the date. Replies form a tree: parentId points at the reply being
 * answered, and childReplies holds the replies beneath this one, which the constructor leaves null
 * until setChildReplies is called.
 */
package com.selberix.bajx.entity;

import java.util.List;

/**
 * 工作圈回复
 */
public class WorkReply {
    private String  id; //回复id
    private String parentId;//回复的回复id  0:原始回复  非0 某回复的回复
    private String pid;//回复者id
    private String gid;//回复学生id
    private String pname;//回复者名字
    private String gname;//回复学生名字
    private String content;//回复内容
    private String date;//回复时间
    /**
     * Not filled from parentId automatically; whatever builds the tree must group the replies and
     * assign this list, and readers must handle null.
     */
    private List<WorkReply> childReplies;

    /**
     * Eight strings bind by position, id first and date last, so a swapped pair compiles without
     * complaint.
     */
    public WorkReply(String id, String parentId, String pid, String gid, String pname, String gname, String content, String date) {
        this.id = id;
        this.parentId = parentId;
        this.pid = pid;
        this.gid = gid;
        this.pname = pname;
        this.gname = gname;
        this.content = content;
        this.date = date;
    }


    /**
     * Returns the held list itself, so changes through it alter this reply's children.
     */
    public List<WorkReply> getChildReplies() {
        return childReplies;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public void setChildReplies(List<WorkReply> childReplies) {
        this.childReplies = childReplies;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
