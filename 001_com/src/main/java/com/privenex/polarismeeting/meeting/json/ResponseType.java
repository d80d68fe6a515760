/*
 * Collects the string keys of response fields. They are grouped as common result and content
 * fields, member, conference list paging, conference and process details, organization tree,
 * sign-up, PDF conversion and cloud lists. Several keys match field names in this package's
 * response classes, such as pageSize in ListRoomRspItem and organizationParentID in InviteRspItem.
 */
package com.privenex.polarismeeting.meeting.json;

public class ResponseType {

	/**
	 * Same strings as RspParameter.RESULT_CODE and RESULT_MESSAGE; if only one side is changed,
	 * the two no longer match.
	 */
	public static final String	RSP_COMMON_RESULT_CODE = "resultCode";
	public static final String	RSP_COMMON_RESULT_MESSAGE = "resultMessage";

	/**
	 * RSP_MEMBER_CONTENTS below holds the same "contents" string, while
	 * RspParameter.COMMON_CONTENT is the singular "content".
	 */
	public static final String	RSP_COMMON_CONTENTS 		= "contents";
	public static final String	RSP_COMMON_ITEMS 		= "items";
	public static final String	RSP_COMMON_FILES 		= "files";

	public static final String	RSP_COMMON_CONTENT_NAME = "contentName";
	public static final String	RSP_COMMON_CONTENT_SIZE = "contentSize";
	public static final String	RSP_COMMON_CONTENT_TYPE = "contentType";
	public static final String	RSP_COMMON_CONTENT_DATE = "contentDate";
	public static final String	RSP_COMMON_CONTENT_FILE = "contentFile";
	public static final String	RSP_COMMON_CONVERT 		= "convert";

	// member response
	public static final String	RSP_MEMBER_CONTENTS 		= "contents";
	public static final String	RSP_MEMBER_USERNAME 			= "username";
	public static final String	RSP_MEMBER_NICKNAME 			= "nickname";
	public static final String	RSP_MEMBER_DESCRIPTION 		= "description";
	/**
	 * The key text is "accept", although the constant and InviteRspItem's flag are named push
	 * accept; lookups must use the key string, not the field name.
	 */
	public static final String	RSP_MEMBER_PUSH_ACCEPT 		= "accept";


	/**
	 * These strings match the names of ListRoomRspItem's paging fields.
	 */
	public static final String	RSP_CONFERENCE_LIST_PAGE_SIZE 			= "pageSize";
	public static final String	RSP_CONFERENCE_LIST_PAGE_NUMBER 		= "pageNumber";
	public static final String	RSP_CONFERENCE_LIST_TOTAL_ELEMENTS 	= "totalElements";
	public static final String	RSP_CONFERENCE_LIST_TOTAL_PAGE 		= "totalPages";

	public static final String	RSP_CONFERENCE_SEQ = "conferenceSeq";
	public static final String	RSP_CONFERENCE_TITLE = "conferenceTitle";
	/**
	 * ConferenceInfoEntity takes processCount as a String and parses it only in getProcessCount.
	 */
	public static final String	RSP_PROCESS_COUNT = "processCount";

	public static final String	RSP_PROCESS_PASSWORD = "processPassword";
	public static final String	RSP_PROCESS_HIDE = "processHide";
	public static final String	RSP_PROCESS_SOCKET = "processSocket";
	public static final String	RSP_PROCESS_STARTTIME = "processStart";
	public static final String	RSP_PROCESS_ENDTIME = "processEnd";
	public static final String	RSP_RESERVED_TIME = "reservedTime";
	public static final String	RSP_PERIOD_TYPE = "periodType";
	public static final String	RSP_PERIOD_VALUE = "periodValue";

	public static final String	RSP_CONFERENCE_HOST = "conferenceHost";				// InviteRspItem
	public static final String	RSP_CONFERENCE_MEMBERS = "conferenceMembers";		// InviteRspItem list

	public static final String	RSP_PROCESS_HOST = "processHost";					// InviteRspItem
	public static final String	RSP_PROCESS_MEMBERS = "processMembers";				// List

	// organization response
	public static final String	RSP_ORGANIZATION_TYPE 		= "type";
	/**
	 * These keys match InviteRspItem's organization field names; position and depth have no
	 * counterpart field in that class.
	 */
	public static final String	RSP_ORGANIZATION_ID 		= "organizationID";
	public static final String	RSP_ORGANIZATION_NAME 		= "organizationName";
	public static final String	RSP_ORGANIZATION_PARENT_ID 	= "organizationParentID";
	public static final String	RSP_ORGANIZATION_POSITION 	= "position";
	public static final String	RSP_ORGANIZATION_DEPTH 		= "depth";
	public static final String	RSP_ORGANIZATION_PHONE 		= "phoneNumber";
	public static final String	RSP_ORGANIZATION_EMAIL 		= "email";
	public static final String	RSP_ORGANIZATION_CHILD 		= "organizationChild";
	public static final String	RSP_ORGANIZATION_CHILDREN 	= "children";

	// rest sign up
	public static final String	RSP_USER_TOKEN 				= "userToken";
	public static final String	RSP_USER_REGIST_CONFIRM_URL = "confirmUrl";
	public static final String	RSP_USER_REGIST_CONFIRM_TOKEN = "confirmToken";

	// print convert pdf
	public static final String	RSP_CONVERT_PDF_JOB_ID = "jobId";
	public static final String	RSP_CONVERT_PDF_JOB_STATUS = "jobStatus";

	// cloud list
	public static final String 	RSP_CLOUD_LIST_ITEM_NAME 			= "cloudName";
	public static final String	RSP_CLOUD_LIST_ITEM_AUTHORIZE_URL 	= "authorizeUrl";
}
