package com.calbevel.ARRISHomeAssure.model;

/**
 * Every field starts as an empty string, so getters return "" rather than null until set.
 */
public class DetailRow
{
	private String title = "";
	private String summary = "";
	private String detail = "";
	private String footer = "";

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
