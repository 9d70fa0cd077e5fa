/*
 * Holds one school news item with the same six fields as RecommendNews: URL, title, publish date,
 * summary, icon string and isreview. Unlike RecommendNews, it adds a toString that prints every
 * field.
 */
package com.selberix.bajx.entity;

public class SchoolNews
{
    private String newTitle;
    private String newUrl;
    private String pubDate;
    private String summary;
    private String newIcon;
    private int isreview;

    /**
     * The URL comes before the title, unlike the field order, and the values are stored without
     * checks.
     */
    public SchoolNews(String newUrl, String newTitle, String pubDate, String summary, String newIcon, int isreview)
    {
        this.newUrl = newUrl;
        this.newTitle = newTitle;
        this.pubDate = pubDate;
        this.summary = summary;
        this.newIcon = newIcon;
        this.isreview = isreview;
    }

    public int getIsreview()
    {
        return isreview;
    }

    public String getNewIcon()
    {
        return newIcon;
    }

    public String getNewTitle()
    {
        return newTitle;
    }

    public String getNewUrl()
    {
        return newUrl;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setIsreview(int isreview)
    {
        this.isreview = isreview;
    }

    public void setNewIcon(String newIcon)
    {
        this.newIcon = newIcon;
    }

    public void setNewTitle(String newTitle)
    {
        this.newTitle = newTitle;
    }

    public void setNewUrl(String newUrl)
    {
        this.newUrl = newUrl;
    }

    public void setPubDate(String pubDate)
    {
        this.pubDate = pubDate;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }
    /**
     * Prints the fields as name=value pairs in constructor order, and a null field prints as null.
     * For example, isreview 0 with every string null gives SchoolNews [newUrl=null, newTitle=null,
     * pubDate=null, summary=null, newIcon=null, isreview=0].
     */
    @Override
	public String toString() {
		return "SchoolNews [newUrl=" + newUrl + ", newTitle=" + newTitle
				+ ", pubDate=" + pubDate + ", summary=" + summary
				+ ", newIcon=" + newIcon + ", isreview=" + isreview + "]";
	}
}
