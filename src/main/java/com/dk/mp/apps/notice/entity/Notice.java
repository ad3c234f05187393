/*
 * Mutable record of one notice. NoticeAdapter shows its name, author and publishTime, while url
 * and content carry the body either as a link or as text.
 */
package com.dk.mp.apps.notice.entity;

/**
 * 通知公告：有url时打开网页，没有时显示content
 */
public class Notice {
	private String id;
	private String name;
	private String author;
	/**
	 * Kept as a plain string, which NoticeAdapter shows as it is.
	 */
	private String publishTime;
	private String url;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
