package com.privenex.filemanager.webstorage.objects;

import android.graphics.Bitmap;

/**
 * <Web Storage Config 정보>
 */
public class WebStorageConfigData {
	
	/**
	 * One entry per configured service; WebAccountListItem.getServiceName reads WSName from this
	 * list by service index.
	 */
	public String WSName;			/* Web Storage명 */
	public String WSAction;			/* Web Storage 실행 Action */
	public String WSVersion;		/* Web Storage API Version */
	public String WSUrlSignup;		/* Web Storage 회원가입 Url */
	public String WSUrlTerms;		/* Web Storage 이용약관 Url */
	public Bitmap WSIcon1;			/* Web Storage Icon1. 파일타입 아이콘 */
	public Bitmap WSIcon2;			/* Web Storage Icon2. 리스트용 아이콘 */
	public Bitmap WSIcon3;			/* Web Storage Icon3. 버튼용 아이콘 */
	public Bitmap WSIcon4;			/* Web Storage Icon4. */
	public Bitmap WSIcon5;			/* Web Storage Icon5. */
	/**
	 * When true, accounts are registered through OAuth instead of an ID and password.
	 */
	public boolean WSUseOauth;			/* Web Storage 인증을 위한 방식. (계정등록 방식을 oAuth 방식으로 할 것인지 여부) */
	public boolean WSIsWebDAV;			/* Web Storage WebDAV 사용여부. */
	/**
	 * These two flags decide whether downloads and uploads report progress.
	 */
	public boolean WSGetProgress;		/* Web Storage 다운로드 때 Progress 사용 여부. */
	public boolean WSPutProgress;		/* Web Storage 업로드 때 Progress 사용 여부. */
	/**
	 * Set when the service's API returns no size, so size values from it should not be relied on.
	 */
	public boolean WSNoSize;			/* Web Storage API 리턴값에 size 값이 없는 경우. */
	public boolean WSNoOverWrite;		/* Web Storage 덮어쓰기 불가 여부. */
}
