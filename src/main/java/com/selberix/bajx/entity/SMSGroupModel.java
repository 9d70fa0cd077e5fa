/*
 * Names a message group by its name and number and holds the group's member list. Only the default
 * constructor exists, so every field starts as null until its setter runs.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;
import java.util.List;

public class SMSGroupModel implements Serializable
{
    private String groupname;
    private String groupno;
    private List<SMSUserModel> userlist;

    public String getGroupname()
    {
        return groupname;
    }

    public String getGroupno()
    {
        return groupno;
    }

    public List<SMSUserModel> getUserlist()
    {
        return userlist;
    }

    public void setGroupname(String groupname)
    {
        this.groupname = groupname;
    }

    public void setGroupno(String groupno)
    {
        this.groupno = groupno;
    }

    public void setUserlist(List<SMSUserModel> userlist)
    {
        this.userlist = userlist;
    }


}
