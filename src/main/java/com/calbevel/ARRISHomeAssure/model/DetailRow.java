/*
 * Mutable holder of display strings: title, summary, detail and footer text, plus upload and
 * download speed and percent values. Every field starts as an empty string, so getters return
 * non-null text until a setter stores null.
 */
package com.calbevel.ARRISHomeAssure.model;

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

	// Router's internet speed test (OOKLA_SPEED_TEST), in bits per second and percent.
	private String upstreamData = "";
	private String upstreamPercent = "";
	private String downstreamData = "";
	private String downstreamPercent = "";

	/**
	 * Returns the value set through setUpstreamData; the getter and setter use different names for
	 * the same field.
	 */
	public String getUploadSpeed() {
		return upstreamData;
	}

	public void setUpstreamData(String upstreamData) {
		this.upstreamData = upstreamData;
	}

	public void setUpstreamPercent(String upstreamPercent) {
		this.upstreamPercent = upstreamPercent;
	}

	public String getUpstreamPercent() {
		return upstreamPercent;
	}

	/**
	 * Returns the value set through setDownstreamData.
	 */
	public String getDownloadSpeed() {
		return downstreamData;
	}

	public void setDownstreamData(String downstreamData) {
		this.downstreamData = downstreamData;
	}

	public void setDownstreamPercent(String downstreamPercent) {
		this.downstreamPercent = downstreamPercent;
	}

	public String getDownstreamPercent() {
		return downstreamPercent;
	}
}
