/*
 * Sends an edit to a reserved conference and turns the server's reply into a
 * ConferenceInfoElement, which is delivered as a Message. The constructor only stores the values.
 * Do builds the URL from the auth key and conference seq, then starts from the base POST map. It
 * adds each non-null single value and each non-empty list as a comma-joined string, then calls
 * Post. parseResult wraps the parsed element in a Message with what 0, or sends what -300 when
 * makeRspItem returns null. Any field passed as null is left out of the request, so callers pass
 * null for whatever they do not change.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTReservationEdit extends HttpRequestBase {
	
	/**
	 * Form field names for the edit request; each is put into the POST map only when its value is
	 * set.
	 */
	private final String REQ_ADD_CONFERENCE_FILES 		= "addConferenceFiles";
	private final String REQ_ADD_CONFERENCE_MEMBERS 	= "addConferenceMembers";
	private final String REQ_OPTION_PASSWORD 			= "optionPassword";
	private final String REQ_RESERVED_TIME				= "reservedTime";
	private final String REQ_DELETE_CONFERENCE_MEMBERS 	= "deleteConferenceMembers";
	private final String REQ_DELETE_CONFERENCE_FILES	= "deleteConferenceFiles";
	private final String REQ_CONFERENCE_TITLE			= "conferenceTitle";
	private final String REQ_PERIOD_TYPE				= "periodType";
	private final String REQ_PERIOD_VALUE				= "periodValue";
	
	/**
	 * Both are substituted into the URL path in Do and must be non-null there, because
	 * String.replace throws NullPointerException for a null replacement.
	 */
	private String mAuthKey = null;
	private String mConferenceSeq = null;
	
	/**
	 * Optional edit values: null means the field is not sent. The lists hold seq strings and are
	 * sent comma-joined.
	 */
	private String mPassword = null;
	private List<String> mAddMembers = null;
	private List<String> mAddFiles = null;
	
	private String mReservedTime = null;
	
	private List<String> mDeleteMembers = null;
	private List<String> mDeleteFiles = null;
	
	private String mTitle = null;
	
	private String mPeriodType = null;
	private String mPeriodValue = null;
	
	/**
	 * 라이브피티 회의 예약을 수정하는 요청
	 * 
	 * @param handler 	값을 전달 받을 핸들러
	 * @param authKey 	인증 키
	 * @param conferenceSeq 	수정할 예약의 seq
	 * @param password 	수정할 비밀번호
	 * @param addMembers 	추가할 참여자
	 * @param addFiles 	첨부할 파일 seq
	 * @param modifyReservedTime 	예약시간
	 * @param deleteMembers	삭제할 멤버 seq
	 * @param dleteFiles 삭제할 파일 seq
	 * @param modifyTitle 제목 수정
	 * @param periodType 기간타입
	 * @param periodValue 기간값
	 */
	public HttpRequestLivePTReservationEdit( Handler handler, String authKey, String conferenceSeq, 
			String password, List<String> addMembers, List<String> addFiles, 
			String modifyReservedTime, List<String> deleteMembers, List<String> dleteFiles, 
			String modifyTitle, String periodType, String periodValue ) {
		
		// The lists are kept by reference, so changes the caller makes to them before Do runs show
		// up in the request.
		m_eventHandler = handler;
		mAuthKey = authKey;
		mConferenceSeq = conferenceSeq;
		
		mPassword = password;
		mAddMembers = addMembers;
		mAddFiles = addFiles;
		mReservedTime = modifyReservedTime;
		mDeleteMembers = deleteMembers;
		mDeleteFiles = dleteFiles;
		mTitle = modifyTitle;
		
		mPeriodType = periodType;
		mPeriodValue = periodValue;
	}
	
	@Override
	public void Do( ) {
		
		// Fills both path placeholders; for example, token "abc" and seq "12" give the server URL
		// followed by "/abc/conference/reserved/12/edit".
		m_sUrl = G.getMeetingWebServerURL() + new StringBuilder().append( "/{userToken}/conference/reserved/{conferenceSeq}/edit" ).toString().replace( "{userToken}", mAuthKey ).replace( "{conferenceSeq}", mConferenceSeq );
		// Starts from the base class's default parameters and adds only the fields that are set.
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		if( mPassword != null ) {
			postParam.put( REQ_OPTION_PASSWORD, mPassword );
		}
		
		if( mTitle != null ) {
			postParam.put( REQ_CONFERENCE_TITLE, mTitle );
		}
		
		// seqList is reused for each of the four lists and reset to empty before each one, so
		// values never leak from one field into the next.
		String seqList = "";
		int i = 0;
		
		// A null or empty list sends no field at all. Otherwise non-null entries are joined with
		// commas, so ["7","9"] is sent as "7,9".
		if( mAddMembers != null && mAddMembers.size() > 0 ) {
			
			for( i = 0; i < mAddMembers.size(); ++i ) {
				String user = mAddMembers.get( i );
				
				if( user != null ) {
					seqList += user;
					
					// The comma goes after every element except the one at the last index, giving
					// no trailing comma in the normal case.
					if( i < mAddMembers.size() - 1 ) {
						seqList += ",";
					}
				}
			}
			
			postParam.put( REQ_ADD_CONFERENCE_MEMBERS, seqList );
		}
		
		seqList = "";
		// Files to attach use the same joining, under the addConferenceFiles field.
		if( mAddFiles != null && mAddFiles.size() > 0 ) {
			for( i = 0; i < mAddFiles.size(); ++i ) {
				String file = mAddFiles.get( i );
				
				if( file != null ) {
					seqList += file;
					
					if( i < mAddFiles.size() - 1 ) {
						seqList += ",";
					}
				}
			}
			
			postParam.put( REQ_ADD_CONFERENCE_FILES, seqList );
		}
		
		// Reserved time and the period type and value are passed through as given, with no format
		// check here.
		if( mReservedTime != null ) {
			postParam.put( REQ_RESERVED_TIME, mReservedTime );
		}
		
		if( mPeriodType != null ) {
			postParam.put( REQ_PERIOD_TYPE, mPeriodType );
		}
		
		if( mPeriodValue != null ) {
			postParam.put( REQ_PERIOD_VALUE, mPeriodValue );
		}
		
		seqList = "";
		// Members and files to delete use the same comma-joined form as the additions.
		if( mDeleteMembers != null && mDeleteMembers.size() > 0 ) {
			for( i = 0; i < mDeleteMembers.size(); ++i ) {
				String user = mDeleteMembers.get( i );
				
				if( user != null ) {
					seqList += user;
					
					if( i < mDeleteMembers.size() - 1 ) {
						seqList += ",";
					}
				}
			}
			
			postParam.put( REQ_DELETE_CONFERENCE_MEMBERS, seqList );
		}
		
		seqList = "";
		if( mDeleteFiles != null && mDeleteFiles.size() > 0 ) {
			for( i = 0; i < mDeleteFiles.size(); ++i ) {
				String file = mDeleteFiles.get( i );
				
				if( file != null ) {
					seqList += file;
					
					if( i < mDeleteFiles.size() - 1 ) {
						seqList += ",";
					}
				}
			}
			
			postParam.put( REQ_DELETE_CONFERENCE_FILES, seqList );
		}
		
		// Issued last, once m_sUrl and every field have been set.
		Post( postParam );
	}
	
	/**
	 * Maps the parse outcome to a Message: what 0 with the ConferenceInfoElement in obj, or what
	 * -300 with no obj when the reply could not be parsed.
	 */
	@Override
	protected void parseResult( String strRetVal ) {
		
		Message msg = new Message();
		ConferenceInfoElement rspItem = makeRspItem( strRetVal );	
		
		if( rspItem != null ) {
			msg.what = 0;
			msg.obj = rspItem;
		}
		else {
			msg.what = -300;
		}
		
		sendResultMessage( msg );
	}
	
	/**
	 * Builds a ConferenceInfoElement from the reply, setting only keys that are present and
	 * non-null. A JSONException anywhere, such as malformed text or a nested value of the wrong
	 * type, discards the partly filled element and returns null.
	 */
	private ConferenceInfoElement makeRspItem( String strResult ) {
		ConferenceInfoElement retVal = new ConferenceInfoElement();
		try {
			JSONObject jsonObj = new JSONObject( strResult );
			
			// The processSocket value is stored as the element's socket address.
			if( !jsonObj.isNull( "processSocket" ) ) {
				retVal.setSocketAddress( jsonObj.getString( "processSocket" ) );
			}
			
			if( !jsonObj.isNull( "conferenceSeq" ) ) {
				retVal.setConferenceSeq( jsonObj.getString( "conferenceSeq" ) );
			}
			
			if( !jsonObj.isNull( "conferenceTitle" ) ) {
				retVal.setConferenceTitle( jsonObj.getString( "conferenceTitle" ) );
			}
			
			// Host entries are marked with setHost(true). Member entries read the same keys but
			// are never marked as host.
			if( !jsonObj.isNull( "conferenceHost" ) ) {
				JSONObject object = jsonObj.getJSONObject( "conferenceHost" );
				InviteRspItem item = new InviteRspItem();
				
				if( !object.isNull( "username" ) ) {
					item.setId( object.getString( "username" ) );
				}
				
				if( !object.isNull( "nickname" ) ) {
					item.setName( object.getString( "nickname" ) );
				}
				
				if( !object.isNull( "description" ) ) {
					item.setDescription( object.getString( "description") );
				}
				
				// accept is read as text and parsed with Boolean.parseBoolean. "true" in any
				// letter case gives true, and any other value, including "1", gives false.
				if( !object.isNull( "accept" ) ) {
					item.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
				}
				
				if( !object.isNull( "position" ) ) {
					item.setDescription( object.getString( "position" ) );
				}
				
				if( !object.isNull( "organizationID" ) ) {
					item.setOrganizationID( object.getString( "organizationID" ) );
				}
				
				if( !object.isNull( "organizationName" ) ) {
					item.setOrganizationName( object.getString( "organizationName" ) );
				}
				
				item.setHost( true );
				retVal.setConferenceHost( item );
			}
			
			// Each array entry is cast to a JSONObject and appended in array order.
			if( !jsonObj.isNull( "conferenceMembers" ) ) {
				JSONArray jsonMemberArray = jsonObj.getJSONArray( "conferenceMembers" );
				
				for( int i = 0; i < jsonMemberArray.length(); i++ ) {
					JSONObject object = (JSONObject) jsonMemberArray.get( i );
					InviteRspItem item = new InviteRspItem();
					
					if( !object.isNull( "username" ) ) {
						item.setId( object.getString( "username" ) );
					}
					
					if( !object.isNull( "nickname" ) ) {
						item.setName( object.getString( "nickname" ) );
					}
					
					if( !object.isNull( "description" ) ) {
						item.setDescription( object.getString( "description" ) );
					}
					
					if( !object.isNull( "accept" ) ) {
						item.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
					}
					
					if( !object.isNull( "position" ) ) {
						item.setDescription( object.getString( "position" ) );
					}
					
					if( !object.isNull( "organizationID" ) ) {
						item.setOrganizationID( object.getString( "organizationID" ) );
					}
					
					if( !object.isNull( "organizationName" ) ) {
						item.setOrganizationName( object.getString( "organizationName" ) );
					}
					
					retVal.addConferenceMembers( item );
				}
			}
			// processHost and processMembers are parsed the same way as conferenceHost and
			// conferenceMembers, but go into the process slots.
			if( !jsonObj.isNull( "processHost" ) ) {
				JSONObject object = jsonObj.getJSONObject( "processHost" );
				InviteRspItem item = new InviteRspItem();
				
				if( !object.isNull( "username" ) ) {
					item.setId( object.getString( "username" ) );
				}
				
				if( !object.isNull( "nickname" ) ) {
					item.setName( object.getString( "nickname" ) );
				}
				
				if( !object.isNull( "description" ) ) {
					item.setDescription( object.getString( "description") );
				}
				
				if( !object.isNull( "accept" ) ) {
					item.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
				}
				
				if( !object.isNull( "position" ) ) {
					item.setDescription( object.getString( "position" ) );
				}
				
				if( !object.isNull( "organizationID" ) ) {
					item.setOrganizationID( object.getString( "organizationID" ) );
				}
				
				if( !object.isNull( "organizationName" ) ) {
					item.setOrganizationName( object.getString( "organizationName" ) );
				}
				
				item.setHost( true );
				retVal.setProcessHost( item );
			}
			
			if( !jsonObj.isNull( "processMembers" ) ) {
				JSONArray jsonMemberArray = jsonObj.getJSONArray( "processMembers" );
				
				for( int i = 0; i < jsonMemberArray.length(); i++ ) {
					JSONObject object = (JSONObject) jsonMemberArray.get( i );
					InviteRspItem item = new InviteRspItem();
					
					if( !object.isNull( "username" ) ) {
						item.setId( object.getString( "username" ) );
					}
					
					if( !object.isNull( "nickname" ) ) {
						item.setName( object.getString( "nickname" ) );
					}
					
					if( !object.isNull( "description" ) ) {
						item.setDescription( object.getString( "description" ) );
					}
					
					if( !object.isNull( "accept" ) ) {
						item.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
					}
					
					if( !object.isNull( "position" ) ) {
						item.setDescription( object.getString( "position" ) );
					}
					
					if( !object.isNull( "organizationID" ) ) {
						item.setOrganizationID( object.getString( "organizationID" ) );
					}
					
					if( !object.isNull( "organizationName" ) ) {
						item.setOrganizationName( object.getString( "organizationName" ) );
					}
					
					retVal.addProcessMembers( item );
				}
			}
			
			// In file entries, contentFile becomes the id and contentName the name. contentSize is
			// read as text and parsed into a long.
			if( !jsonObj.isNull( "files" ) ) {
				JSONArray jsonFileArray = jsonObj.getJSONArray( "files" );
				
				for( int i = 0; i < jsonFileArray.length(); i++ ) {
					JSONObject object = (JSONObject) jsonFileArray.get( i );
					FileInfoListElement item = new FileInfoListElement();
					
					if( !object.isNull( "contentFile" ) ) {
						item.setId( object.getString( "contentFile" ) );
					}
					
					if( !object.isNull( "contentName" ) ) {
						item.setName( object.getString( "contentName" ) );
					}
					
					if( !object.isNull( "contentSize" ) ) {
						item.setSize( Long.parseLong( object.getString( "contentSize" ) ) );
					}
					
					if( !object.isNull( "username" ) ) {
						item.setUsername( object.getString( "username" ) );
					}
					
					retVal.addFile( item );
				}
			}
			
			// The remaining single values are copied as strings, with getString giving their text
			// form.
			if( !jsonObj.isNull( "processCount" ) ) {
				retVal.setProcessCount( jsonObj.getString( "processCount" ) );
			}
			
			if( !jsonObj.isNull( "reservedTime" ) ) {
				retVal.setReservedTime( jsonObj.getString( "reservedTime" ) );
			}
			
			if( !jsonObj.isNull( "periodType" ) ) {
				retVal.setPeriodType( jsonObj.getString( "periodType" ) );
			}
			
			if( !jsonObj.isNull( "periodValue" ) ) {
				retVal.setPeriodValue( jsonObj.getString( "periodValue" ) );
			}
		}
		catch( JSONException e ) {
			e.printStackTrace();
			retVal = null;
		}
		return retVal;
	}
}
