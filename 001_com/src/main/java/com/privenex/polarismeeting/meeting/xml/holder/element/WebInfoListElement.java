package com.privenex.polarismeeting.meeting.xml.holder.element;

/**
 * @brief WebInfoListElement.java - List Element WEB URL 주소 데이터 항목에서
 * 
 * WEB 아이템 데이터 담는 그릇. XML Message 에서 WEB 태그 아이템
 *
 */
public class WebInfoListElement extends BaseListElement {
	
	private String address;
	private boolean onAir;
	
	public WebInfoListElement() {
		
	}
	/**
	 * onAir starts false with either constructor.
	 */
	public WebInfoListElement(String address) {
		this.address = address;
	}
	
	public void setAddress(String address) { this.address = address; }
	public void setOnAir(boolean flag) { onAir = flag; }
	
	public String getAddress() { return address; }
	public boolean getOnAir() { return onAir; }
}
