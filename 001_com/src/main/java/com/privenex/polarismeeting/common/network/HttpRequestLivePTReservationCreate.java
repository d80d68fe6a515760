/*
 * Asks the meeting web server to create a reserved conference and turns the JSON reply into a
 * ConferenceInfoElement for the caller's Handler. The constructor stores every request value. Do
 * joins the member ids and file ids into comma-separated strings, adds the optional fields that
 * are non-null, and posts them through the base class. parseResult receives the reply text and
 * sends what 0 with the parsed element, or -300 when parsing fails. makeRspItem reads the mFiles
 * list passed to the constructor a second time, copying local and cloud details onto the matching
 * files in the reply.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTReservationCreate extends HttpRequestBase
{
	private String				mAuthKey	= null;												// 세션키
	private String				mTitle		= null;												// 방제목
	/**
	 * Only getId of each item is sent. Null entries and entries with an empty id are skipped.
	 */
	private List<InviteRspItem> mMembers	= null;	// 수신자
	/**
	 * Only FileInfoListElement entries with a non-empty id are sent. The same list is read again
	 * in makeRspItem when the reply arrives.
	 */
	private List<BaseListElement> mFiles = null;
	/**
	 * The password, reserved time and period fields are each sent only when non-null. An empty
	 * string is still sent.
	 */
	private String mPassword = null;
	private String mReservedTime = null;		// 예약시간
	private String mPeriodType = null;			// 반복타입
	private String mPeriodValue = null;			// 반복날짜

	/**
	 * Form field names posted by Do.
	 */
	private final String		REQ_CONFERENCE_TITLE = "conferenceTitle";									// 방제목
	private final String		REQ_CONFERENCE_FILES = "conferenceFiles";
	private final String		REQ_CONFERENCE_MEMBERS = "conferenceMembers";							// 수신자 ID 리스트
	private final String		REQ_OPTION_PASSWORD = "optionPassword";
	private final String		REQ_RESERVED_TIME = "reservedTime";
	private final String		REQ_PERIOD_TYPE = "periodType";
	private final String		REQ_PERIOD_VALUE = "periodValue";
	
	/**
	 * 생성자
	 * 
	 * @param handler
	 * @param authkey
	 * @param title
	 */
	public HttpRequestLivePTReservationCreate(Handler handler, String authkey, String title, List<InviteRspItem> member, List<BaseListElement> files, String password, String reservedTime, String period_type, String period_value)
	{
		// The title, lists, password and schedule values may each be null, in which case Do leaves
		// that field out. authkey must be non-null because Do puts it into the URL.
		m_eventHandler = handler;
		mAuthKey = authkey;
		mTitle = title;
		mMembers = member;
		mFiles = files;
		mPassword = password;
		mReservedTime = reservedTime;
		mPeriodType = period_type;
		mPeriodValue = period_value;
	}

	@Override
	public void Do()
	{
		// The placeholder is replaced in the literal before concatenation. An auth key "k1" gives
		// base + "/k1/conference/reserved/create".
		m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/conference/reserved/create".replace("{userToken}", mAuthKey);

		Hashtable<String, String> postParam = getPostDefaultMap();
		if(mTitle != null)
			postParam.put(REQ_CONFERENCE_TITLE, mTitle);
		// A null or empty member list leaves conferenceMembers out of the request entirely.
		if(mMembers != null && mMembers.size() > 0){
			String members = "";
			
			// Example: ids "a", "b", "c" post "a,b,c". A comma follows each kept id unless it sits
			// at the last index of the list.
			for(int i = 0; i < mMembers.size(); i++){
				InviteRspItem item = mMembers.get(i);
				if(item == null || item.getId().equalsIgnoreCase("")) continue;
				members += item.getId();
				if(i < mMembers.size() - 1 )
					members += ",";
			}
			postParam.put(REQ_CONFERENCE_MEMBERS, members);
		}
		
		// Uses the same joining as the member ids. Entries that are not FileInfoListElement are
		// passed over without adding a comma.
		if(mFiles != null && mFiles.size() > 0){
			String files = "";
			
			for(int i = 0; i < mFiles.size(); i++){
				BaseListElement item = mFiles.get(i);
				if(item instanceof FileInfoListElement) {
					FileInfoListElement file = (FileInfoListElement)item;
					if(file.getId() == null || file.getId().equalsIgnoreCase("")) continue;
					files += file.getId();
					if(i < mFiles.size() - 1 )
						files += ",";
				}
			}
			postParam.put(REQ_CONFERENCE_FILES, files);
		}
		
		if( mPassword != null)
			postParam.put(REQ_OPTION_PASSWORD, mPassword);
		if( mReservedTime != null)
			postParam.put(REQ_RESERVED_TIME, mReservedTime );
		if( mPeriodType != null)
			postParam.put(REQ_PERIOD_TYPE, mPeriodType );
		if( mPeriodValue != null)
			postParam.put(REQ_PERIOD_VALUE, mPeriodValue );

		Post(postParam);
	}
	
	@Override
	protected void parseResult(String jsonStr)
	{
		Message msg = new Message();
		// A non-null result goes out with what 0 and the ConferenceInfoElement in obj. A failed
		// parse goes out as what -300 with no obj.
		ConferenceInfoElement result = makeRspItem(jsonStr);

		if (result != null)
		{
			msg.what = 0;
			msg.obj = result;
		}
		else
		{
			// -300 : JSonParsing 문제시 에러
			msg.what = -300;
		}

		sendResultMessage(msg);
	}
	
	/**
	 * 결과값 String -> Object 변환
	 * 
	 * @param jsonStr
	 * @return JSON > object
	 */
	private ConferenceInfoElement makeRspItem(String jsonStr)
	{
		// Every top-level field is optional, since each is guarded by isNull. Any JSONException
		// discards the whole element, and the method returns null.
		ConferenceInfoElement result = new ConferenceInfoElement();

		try
		{
			JSONObject jsonObj = new JSONObject(jsonStr);

			// processSocket is stored as the socket address of the created conference.
			if(!jsonObj.isNull("processSocket"))
				result.setSocketAddress( jsonObj.getString("processSocket") );
			if(!jsonObj.isNull("conferenceSeq"))
				result.setConferenceSeq( jsonObj.getString("conferenceSeq") );
			if(!jsonObj.isNull("conferenceTitle"))
				result.setConferenceTitle( jsonObj.getString("conferenceTitle") );
			if(!jsonObj.isNull("conferenceHost")){
				JSONObject jsonObject = jsonObj.getJSONObject("conferenceHost");
				InviteRspItem element = new InviteRspItem();
				if(!jsonObject.isNull("username"))
					element.setId( jsonObject.getString("username") );
				if(!jsonObject.isNull("nickname"))
					element.setName( jsonObject.getString("nickname") );
				if(!jsonObject.isNull("description"))
					element.setDescription( jsonObject.getString("description") );
				// Only "true" in any letter case gives true, and any other text gives false.
				if(!jsonObject.isNull("accept"))
					element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
				if(!jsonObject.isNull("position"))
					element.setDescription( jsonObject.getString("position") );
				if(!jsonObject.isNull("organizationID"))
					element.setOrganizationID( jsonObject.getString("organizationID") );
				if(!jsonObject.isNull("organizationName"))
					element.setOrganizationName( jsonObject.getString("organizationName") );
				// Only the host gets setHost(true). Entries in conferenceMembers do not.
				element.setHost( true );
				result.setConferenceHost( element );
			}
			
			if(!jsonObj.isNull("reservedTime"))
				result.setReservedTime(jsonObj.getString("reservedTime"));
			if(!jsonObj.isNull("periodType"))
				result.setPeriodType(jsonObj.getString("periodType"));
			if(!jsonObj.isNull("periodValue"))
				result.setPeriodValue(jsonObj.getString("periodValue"));
			
			if(!jsonObj.isNull("conferenceMembers")){
				
				JSONArray jsonMemberArray = jsonObj.getJSONArray("conferenceMembers");
				for (int i = 0; i < jsonMemberArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonMemberArray.get(i);
					InviteRspItem element = new InviteRspItem();
					if(!jsonObject.isNull("username"))
						element.setId( jsonObject.getString("username") );
					if(!jsonObject.isNull("nickname"))
						element.setName( jsonObject.getString("nickname") );
					if(!jsonObject.isNull("description"))
						element.setDescription( jsonObject.getString("description") );
					if(!jsonObject.isNull("accept"))
						element.setPushAccept( Boolean.parseBoolean( jsonObject.getString("accept") ) );
					if(!jsonObject.isNull("position"))
						element.setDescription( jsonObject.getString("position") );
					if(!jsonObject.isNull("organizationID"))
						element.setOrganizationID( jsonObject.getString("organizationID") );
					if(!jsonObject.isNull("organizationName"))
						element.setOrganizationName( jsonObject.getString("organizationName") );
					result.addConferenceMembers(element );
				}
			}
			
			// For each file entry, contentFile becomes the id. It is read before contentName
			// because the matching step below compares against that id.
			if(!jsonObj.isNull("files")){
				JSONArray jsonFileArray = jsonObj.getJSONArray("files");
				for(int i=0; i< jsonFileArray.length(); i++){
					JSONObject jsonObjfile = (JSONObject)jsonFileArray.get(i);
					FileInfoListElement element = new FileInfoListElement();
					if(!jsonObjfile.isNull("contentFile"))
						element.setId(jsonObjfile.getString("contentFile"));
					// The copy from the request files runs only when contentName is present. The
					// first request file whose id equals this id, ignoring case, supplies the
					// path, cloud and export details and the private key, and the loop stops
					// there. A file with no match keeps only the reply's values.
					if(!jsonObjfile.isNull("contentName")){
						element.setName( jsonObjfile.getString("contentName") );
						// 요청 시 전달한 파일 정보에서 로컬/클라우드 정보를 복사
						for (BaseListElement fileFile : mFiles) {
							if(fileFile instanceof FileInfoListElement) {
								FileInfoListElement compare = (FileInfoListElement)fileFile;
								if(compare.getId() != null && compare.getId().equalsIgnoreCase(element.getId()) ){
									element.setPath(compare.getPath());
									element.setCloud(compare.isCloudFile());
									element.setCloudName(compare.getCloudName());
									element.setExportCloud(compare.isExportCloud());
									element.setExportCloudId(compare.getExportCloudId());
									element.setExportCloudName(compare.getExportCloudName());
									element.setExportPath(compare.getExportPath());
									element.privateKey = compare.privateKey;
									break;
								}
							}
						}
					}
					// contentSize and convert arrive as text. The size is parsed with
					// Long.parseLong, and convert with Boolean.parseBoolean.
					if(!jsonObjfile.isNull("contentSize"))
						element.setSize(Long.parseLong(jsonObjfile.getString("contentSize")));
					if(!jsonObjfile.isNull("convert"))
						element.setConvertPDF(Boolean.parseBoolean(jsonObjfile.getString("convert")));
					if(!jsonObjfile.isNull("username"))
						element.setUsername(jsonObjfile.getString("username"));
					// The file is added whether or not a request file matched it.
					result.addFile(element);
				}
			}

			return result;

		}
		catch (JSONException e)
		{
			// The exception is only printed. The null return is what parseResult turns into -300.
			e.printStackTrace();
		}

		return null;
	}
}
