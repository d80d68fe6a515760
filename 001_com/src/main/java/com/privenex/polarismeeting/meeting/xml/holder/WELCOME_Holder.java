package com.privenex.polarismeeting.meeting.xml.holder;

/**
 * @brief WELCOME_Holder.java - page, file, zoomRatio 정보를 담고 있는 그릇. 
 * 
 * Messagce Handler 구성요소인 XMLParser 클래스 에서 XML Message를 분석하여
 * 생성된 Holder 객체.
 *
 */
public class WELCOME_Holder implements BaseXML_Holder {

	public String fileName;				// 파일명
	/**
	 * Page, x and y default to 0 when a message leaves them out, so 0 cannot be told apart from
	 * missing.
	 */
	public int page;					// 페이지
	public float zoomRatio;				// 확대비율
	public int x;						// 위치 X
	public int y;						// 위치 Y
	public String url;
	
	public String movie;				// 무비명
	public boolean play;				// 시작
	public long position;				// 위치
}
