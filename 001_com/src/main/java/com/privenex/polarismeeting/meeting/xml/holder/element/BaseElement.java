package com.privenex.polarismeeting.meeting.xml.holder.element;

/**
 * @brief BaseElement.java - Element 데이터 담는 그릇 기본이 되는 Class
 * 
 * Messagce Handler 구성요소인 XMLParser 클래스 에서 XML Message를 분석하여
 * Message Holder 객체를 생성하고 리턴하는 기본 클래스.
 *
 */
public class BaseElement {
	
}
