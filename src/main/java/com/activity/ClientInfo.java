/*
 * Holds the client configuration that Function.getClientInfo builds from the server JSON. Begin
 * reads adSwitch to choose the listener results. It uses clientVerNumb, memo, downUrl, name and
 * clientVer to build the upgrade dialog and the download.
 */
package com.activity;

public class ClientInfo {
	/**
	 * Compared with the installed version code; an update is offered only when this value is
	 * greater.
	 */
	public int clientVerNumb;
	/**
	 * 0 means show and also enables the update check.
	 */
	public int adSwitch;
	public int pushSwitch;
	public int pushType;
	public int adVersionNumb;
	public String memo;
	public String downUrl;
	public String name;
	public String clientVer;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClientVer() {
		return clientVer;
	}
	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getClientVerNumb() {
		return clientVerNumb;
	}
	public void setClientVerNumb(int clientVerNumb) {
		this.clientVerNumb = clientVerNumb;
	}
	public int getAdSwitch() {
		return adSwitch;
	}
	public void setAdSwitch(int adSwitch) {
		this.adSwitch = adSwitch;
	}
	
	public int getPushSwitch() {
		return pushSwitch;
	}
	public void setPushSwitch(int pushSwitch) {
		this.pushSwitch = pushSwitch;
	}
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public int getAdVersionNumb() {
		return adVersionNumb;
	}
	public void setAdVersionNumb(int adVersionNumb) {
		this.adVersionNumb = adVersionNumb;
	}

	
}
