/*
 * Holds an account record: an id, a countNum, an operDate, the last payment's count and date, and
 * an int status. The constructor sets all six, and each can be changed later through its setter.
 * The dates are kept as strings exactly as supplied; nothing here parses or validates them.
 */
package com.selberix.bajx.entity;

public class PayAccount
{
    private String id;
    private int countNum;
    private String operDate;
    private int lastPayCount;
    private String lastPayDate;
    private int status;

    /**
     * The arguments follow the field order. The three ints (countNum, lastPayCount, status) share
     * a type, so passing them in the wrong order still compiles.
     */
    public PayAccount(String id, int countNum, String operDate, int lastPayCount, String lastPayDate, int status)
    {
        this.id = id;
        this.countNum = countNum;
        this.operDate = operDate;
        this.lastPayCount = lastPayCount;
        this.lastPayDate = lastPayDate;
        this.status = status;
    }

    public int getCountNum()
    {
        return countNum;
    }

    public String getId()
    {
        return id;
    }

    public int getLastPayCount()
    {
        return lastPayCount;
    }

    public String getLastPayDate()
    {
        return lastPayDate;
    }

    public String getOperDate()
    {
        return operDate;
    }

    public int getStatus()
    {
        return status;
    }

    public void setCountNum(int countNum)
    {
        this.countNum = countNum;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLastPayCount(int lastPayCount)
    {
        this.lastPayCount = lastPayCount;
    }

    public void setLastPayDate(String lastPayDate)
    {
        this.lastPayDate = lastPayDate;
    }

    public void setOperDate(String operDate)
    {
        this.operDate = operDate;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

}
