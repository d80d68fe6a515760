package com.privenex.polarismeeting.meeting.xml.holder.element;

/**
 * @brief BaseListElement.java - List Element 데이터 담는 그릇 기본이 되는 Class
 * 
 * Messagce Handler 구성요소인 XMLParser 클래스 에서 XML Message를 분석하여
 * Message Holder 객체를 생성하고 리턴하는 기본 클래스.
 *
 */
public class BaseListElement {
	
	/**
	 * Static hand-off slot shared by all subclasses; a set from any subclass replaces the last
	 * one.
	 */
	private static BaseListElement mTransferData = null;

	public static void setTransferData(BaseListElement holder) {
		mTransferData = holder;
	}
	
	/**
	 * Read-once: the slot is cleared on every read, so only the first caller gets the element.
	 */
	public static BaseListElement getTransferData() {
		BaseListElement holder = mTransferData;
		mTransferData = null;
		return holder;
	}
}
