/*
 * One page of results, with paging totals and the user's name, as SignSearchActivity reads it.
 */
package com.dk.mp.core.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果
 */
public class PageMsg<T> {
	/**
	 * Starts as an empty list rather than null.
	 */
	private List<T> list = new ArrayList<T>();
	private int currentPage;
	/**
	 * SignSearchActivity compares this with the page it asked for to decide whether load-more
	 * stays on.
	 */
	private int totalPages;
	private String userName;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
