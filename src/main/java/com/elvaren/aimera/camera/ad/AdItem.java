/*
 * A plain holder for one parsed PubNative ad, filled through its setters and read by the ad
 * screens and the ad manager. The getters do not all mirror the field names: getName returns the
 * title and getImageUrls returns the landscape banner list.
 */
package com.elvaren.aimera.camera.ad;

import java.util.ArrayList;

/**
 * One ad of the app's own (PubNative) ads. The name is its title, and its images are its banners.
 */
public class AdItem {
	/**
	 * In the tests, the id holds the app's store id, the same value as packageName.
	 */
	private String id;
	private String network;
	private String packageName;
	private String title;
	private String description;
	private String clickUrl;
	private String impressionUrl;
	/**
	 * Null until setBannerUrls is called. The list is kept by reference, so changes a caller makes
	 * to it show in getImageUrls.
	 */
	private ArrayList<String> bannerUrls;
	private ArrayList<String> portraitBannerUrls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	/**
	 * Returns the stored list itself, with no copy, and does not include the portrait banners.
	 */
	public ArrayList<String> getImageUrls() {
		return bannerUrls;
	}

	public void setBannerUrls(ArrayList<String> bannerUrls) {
		this.bannerUrls = bannerUrls;
	}

	public void setPortraitBannerUrls(ArrayList<String> portraitBannerUrls) {
		this.portraitBannerUrls = portraitBannerUrls;
	}
}
