/*
 * Callback contract for LivePTUploadDialog: success with the uploaded elements, failure, or the
 * inherited auth-expiry notice.
 */
package com.privenex.polarismeeting.meeting.livept.upload;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.List;

public interface LivePTUploadListener extends OnAuthExpiredListener {
    void OnUploadSuccess(List<BaseListElement> sharedList);
    void OnUploadFail();
}
