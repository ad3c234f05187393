/*
 * Mutable news row. NewsDBHelper fills it through the setters when reading the cache, and
 * NewsAdapter shows its title and time.
 */
package com.dk.mp.apps.news.entity;

/**
 * 新闻：列表中显示标题和时间，点击打开url
 */
public class News {
    private String title;
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
