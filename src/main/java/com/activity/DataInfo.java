/*
 * Holds one advertised app entry as public fields with matching getters and setters. The widget
 * receives one per element of the ad JSON array and reads its title, memo, logo, size, link,
 * package and type fields to render the banner and to build the intent sent on a click.
 */
package com.activity;

import android.graphics.Bitmap;

public class DataInfo {
	public String title; // 标题
	/**
	 * The widget passes this as the downUrl extra on every click, and for show type 1 opens it
	 * with &stat=1 appended.
	 */
	public String link;// 下载链接
	/**
	 * Compared against the widget's package record as the name followed by '#', so an entry whose
	 * package is already recorded is dropped; also joined with appVer to name the saved apk file.
	 */
	public String appPackage; // 软件包名
	public String logo;// APP图标
	/**
	 * Read only when not on WiFi: text containing M is cut at its last dot, or at M, and parsed,
	 * so "3.5M" gives 3 and is kept, while a size with no M counts as 0.
	 */
	public String size;// 软件大小
	public String appVer;// 软件版本
	public String memo;// 详细描述
	public String shortMemo;// 描述
	/**
	 * Passed unchanged as the "point" extra when the banner is clicked.
	 */
	public int point;// 积分
	/**
	 * Passed as the "PointType" extra on a click.
	 */
	public int adPointType;//广告扣费方式
	/**
	 * Chooses the click action in the widget: 0 starts a service, 1 opens the link in a viewer
	 * activity, 2 starts an activity; any other value makes a click do nothing.
	 */
	public int adShowType;// 广告展示方式
	public int pushShowType;// 推送展示方式
	public int arg0;
	public Bitmap bitmap;
	public int percentage;
	public int linearLayout0;
	public int linearLayout1;
	public String percentageText;
	public int pointGone;
	public String showPicture;//焦点图
	public int towPush;
	public String showPicture2;
	
	public String ButtonText;// 按钮文字
	/**
	 * Passed as the "secondOpen" extra on a click.
	 */
	public int secondOpen;// 广告二次打开

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortMemo() {
		return shortMemo;
	}

	public void setShortMemo(String shortMemo) {
		this.shortMemo = shortMemo;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShowPicture() {
		return showPicture;
	}

	public void setShowPicture(String showPicture) {
		this.showPicture = showPicture;
	}
	
	public String getShowPicture2() {
		return showPicture2;
	}

	public void setShowPicture2(String showPicture2) {
		this.showPicture2 = showPicture2;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getAdPointType() {
		return adPointType;
	}

	public void setAdPointType(int adPointType) {
		this.adPointType = adPointType;
	}

	public int getAdShowType() {
		return adShowType;
	}

	public void setAdShowType(int adShowType) {
		this.adShowType = adShowType;
	}

	public int getPushShowType() {
		return pushShowType;
	}

	public void setPushShowType(int pushShowType) {
		this.pushShowType = pushShowType;
	}

	public String getButtonText() {
		return ButtonText;
	}

	/**
	 * The field name is capitalized, so it differs from the parameter and needs no this qualifier.
	 */
	public void setButtonText(String buttonText) {
		ButtonText = buttonText;
	}

	public int getSecondOpen() {
		return secondOpen;
	}

	public void setSecondOpen(int secondOpen) {
		this.secondOpen = secondOpen;
	}

	public int getArg0() {
		return arg0;
	}

	public void setArg0(int arg0) {
		this.arg0 = arg0;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public int getLinearLayout0() {
		return linearLayout0;
	}

	public void setLinearLayout0(int linearLayout0) {
		this.linearLayout0 = linearLayout0;
	}

	public int getLinearLayout1() {
		return linearLayout1;
	}

	public void setLinearLayout1(int linearLayout1) {
		this.linearLayout1 = linearLayout1;
	}

	public String getPercentageText() {
		return percentageText;
	}

	public void setPercentageText(String percentageText) {
		this.percentageText = percentageText;
	}

	public int getPointGone() {
		return pointGone;
	}

	public void setPointGone(int pointGone) {
		this.pointGone = pointGone;
	}

	public int getTowPush() {
		return towPush;
	}

	public void setTowPush(int towPush) {
		this.towPush = towPush;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
