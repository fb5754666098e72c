package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;

/**
 * 
 * Represent one news item or financial article: id, title, date and time, and its text.
 * Lists of these are passed between screens in a Bundle, so the class is Serializable.
 *
 */
public final class CompanyNews implements Serializable
{
    private String newsId;
    private String title;
    private String dateTime;
    /**
     * The article text: the full content of a news item, or the summary of a headline.
     */
    private String content;
    private int totalPageCount;

    /**
     * An empty item that is filled through the setters.
     */
    public CompanyNews()
    {
    }

    /**
     * Creates a financial article from one ';'-separated record: id, title, text and time.
     * 
     * @param record
     *            the record to parse.
     */
    public CompanyNews(String record)
    {
        // The record order is id, title, text, then time, so the text comes before the date and
        // time.
        CountingTokenizer token = TokenizerFactory.create(record, ";");
        newsId = token.nextToken();
        title = token.nextToken();
        content = token.nextToken();
        dateTime = token.nextToken();
    }

    public final String getNewsId()
    {
        return newsId;
    }

    public final void setNewsId(String newsId)
    {
        this.newsId = newsId;
    }

    public final String getHeadline()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * The line shown above the title of a news item: its date and time.
     */
    public final String getSource()
    {
        return dateTime;
    }

    public final void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    public final String getContent()
    {
        return content;
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    /**
     * This value is stored but never read by this class.
     */
    public final void setTotalPageCount(int totalPageCount)
    {
        this.totalPageCount = totalPageCount;
    }
}
