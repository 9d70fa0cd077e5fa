/*
 * Holds one message's number, content, send date and id. Only the default constructor exists, so
 * the fields start as null, and smsno starts at 0.
 */
package com.selberix.bajx.entity;

public class SMSModel
{
    private int smsno;
    private String content;
    private String senddate;
    private String smsid;

    /**
     * Matches on smsid alone. The argument must be an SMSModel with a non-null smsid; otherwise
     * the cast or the call throws.
     */
    public boolean equals(Object o)
    {
        return ((SMSModel) o).getSmsid().equals(getSmsid());
    }

    public String getContent()
    {
        return content;
    }

    public String getSenddate()
    {
        return senddate;
    }

    public String getSmsid()
    {
        return smsid;
    }

    public int getSmsno()
    {
        return smsno;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setSenddate(String senddate)
    {
        this.senddate = senddate;
    }

    public void setSmsid(String smsid)
    {
        this.smsid = smsid;
    }

    public void setSmsno(int smsno)
    {
        this.smsno = smsno;
    }

}
