package com.privenex.polarismeeting.meeting.livept.create;

import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.List;

/**
 * 라이브PT 방을 만들때 공유하고자 하는 파일들을 선택한 리스너
 */
public interface OnLivePTFileSelectListener {
	public void OnLivePTFileSelect(List<BaseListElement> aFileList);
}
