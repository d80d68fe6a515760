package com.privenex.polarismeeting.filemanager;

/**
 * Plain per-entry state for a file browser list; every flag starts false and the strings start
 * null until filled in.
 */
public class BaseFileHolder {
	public String name;
	public long size = 0;
	public boolean isCheck = false;					// 선택
	public boolean isEnd = false;					// 끝에만 뷰
	public boolean isOpen = false;					// 열린 상태
	public boolean hasChild = false;				// 자식 folder 여부
	public boolean isFile = false;					// folder/file 여부
	public String path = null;						// 파일 경로
	public String extension = null;					// 확장자
	public String date = null;						// 날짜
	public boolean readonly = false;				// readonly인 파일
}
