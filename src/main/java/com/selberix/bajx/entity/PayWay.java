/*
 * Bundles an int icon value with title and summary text for one payment option.
 */
package com.selberix.bajx.entity;

public class PayWay
{
    /**
     * Stored as an int and returned unchanged; this class neither loads nor checks it.
     */
    private int imgIcon;
    private String title;
    private String summary;

    public PayWay(int imgIcon, String title, String summary)
    {
        this.imgIcon = imgIcon;
        this.title = title;
        this.summary = summary;
    }

    public int getImgIcon()
    {
        return imgIcon;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getTitle()
    {
        return title;
    }

    public void setImgIcon(int imgIcon)
    {
        this.imgIcon = imgIcon;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
