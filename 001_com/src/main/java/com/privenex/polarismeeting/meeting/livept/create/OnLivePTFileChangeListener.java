package com.privenex.polarismeeting.meeting.livept.create;

import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.List;

/**
 * 라이브PT 방을 만들때 공유하고자 하는 파일목록이 변한 경우에 대한 리스너
 */
public interface OnLivePTFileChangeListener {
	public void OnLivePTFileChange(List<BaseListElement> aFileList);

	/**
	 * Called with the element just removed from the list.
	 */
	public void OnLivePTFileRemove(BaseListElement aFile);
}
