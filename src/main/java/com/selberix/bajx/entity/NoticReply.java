/*
 * Stores one reply in a notice thread: its id, a pid, a gid, the author's username, content, date
 * and an int type, plus a list of child replies. The child list lets replies nest into a tree.
 * Equality looks only at the id.
 */
package com.selberix.bajx.entity;

import java.util.ArrayList;
import java.util.List;

public class NoticReply
{
    private String id;
    private String pid;
    private String gid;
    private String username;
    private String content;
    private String date;
    private int type;
    /**
     * The constructor starts this as an empty ArrayList, so children can be added without a null
     * check unless setChildReply later replaces it.
     */
    private List<NoticReply> childReply;

    public NoticReply(String id, String pid, String gid, String username, String content, String date, int type)
    {
        this.id = id;
        this.pid = pid;
        this.gid = gid;
        this.username = username;
        this.content = content;
        this.date = date;
        this.type = type;
        childReply = new ArrayList<NoticReply>();
    }

    /**
     * Compares ids only. The argument is cast without a type check, so it must be a NoticReply
     * with a non-null getId(); otherwise a ClassCastException or NullPointerException is thrown.
     */
    public boolean equals(Object o)
    {
        return ((NoticReply) o).getId().equals(id);
    }

    public List<NoticReply> getChildReply()
    {
        return childReply;
    }

    public String getContent()
    {
        return content;
    }

    public String getDate()
    {
        return date;
    }

    public String getGid()
    {
        return gid;
    }

    public String getId()
    {
        return id;
    }

    public String getPid()
    {
        return pid;
    }

    public int getType()
    {
        return type;
    }

    public String getUsername()
    {
        return username;
    }

    public void setChildReply(List<NoticReply> childReply)
    {
        this.childReply = childReply;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setGid(String gid)
    {
        this.gid = gid;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

}
