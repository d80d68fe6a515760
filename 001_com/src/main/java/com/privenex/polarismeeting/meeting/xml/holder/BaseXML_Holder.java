package com.privenex.polarismeeting.meeting.xml.holder;

/**
 * @brief BaseXML_Holder.java - 메시지 데이터 담는 그릇 기본이 되는 Interface
 * 
 * Messagce Handler 구성요소인 XMLParser 클래스 에서 XML Message를 분석하여
 * Message Holder 객체를 생성하고 리턴하는 인터페이스.
 *
 */
public interface BaseXML_Holder {

}
