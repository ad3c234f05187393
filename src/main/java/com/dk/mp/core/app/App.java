/*
 * One app tile. AppAdapter shows it, MainActivity launches it through its action or url, and Gson
 * saves it as JSON in the sort and app lists.
 */
package com.dk.mp.core.app;

/**
 * 应用
 */
public class App {
	private String id;
	private String name;
	private String idCat;
	private String nameCat;
	/**
	 * The intent action that starts the app, or "addapps" for the add tile.
	 */
	private String action;
	/**
	 * The name of a drawable resource, which AppAdapter looks up.
	 */
	private String icon;
	/**
	 * The web page used when no activity handles the action; it may be relative to rootUrl.
	 */
	private String url;
	private String packageName;
	/**
	 * When true, AppAdapter shows the add mark on the tile.
	 */
	private boolean selected;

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

	public String getIdCat() {
		return idCat;
	}

	public void setIdCat(String idCat) {
		this.idCat = idCat;
	}

	public String getNameCat() {
		return nameCat;
	}

	public void setNameCat(String nameCat) {
		this.nameCat = nameCat;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
