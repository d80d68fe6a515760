/*
 * Fetches one page of reserved conferences, optionally filtered by a query, and turns the reply
 * into a ListRoomRspItem delivered as a Message. The constructors store the handler, auth key,
 * page and optional query. Do puts the token into the URL path, adds pageNumber unless it is -1,
 * always asks for 30 items, adds the query when set, and posts. parseResult sends what 0 with the
 * list, or -300 when parsing fails. Each conference entry is read key by key, and absent or null
 * keys are left unset.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTReservationList extends HttpRequestBase {

	/**
	 * Form field names; only pageSize is sent on every request.
	 */
	private final String REQ_PAGENUMBER = "pageNumber";
	private final String REQ_PAGESIZE = "pageSize";
	private final String REQ_QUERY = "query";
	/**
	 * Page size requested every time. The pageSize returned in the reply is read separately and
	 * may differ.
	 */
	private final int ITEM_CNT = 30;

	private String mAuthKey = null;
	private String mQuery = null;
	/**
	 * -1 is the "no page number" value, which leaves pageNumber out of the request.
	 */
	private int mPageNumber = -1;

	/**
	 * Without a query, no filter field is sent.
	 */
	public HttpRequestLivePTReservationList(Handler handler, String authkey, int pageNumber) {
		m_eventHandler = handler;
		mAuthKey = authkey;
		mPageNumber = pageNumber;
	}

	/**
	 * Passing a null query behaves like the constructor without one.
	 */
	public HttpRequestLivePTReservationList(Handler handler, String authkey, String query, int pageNumber) {
		m_eventHandler = handler;
		mAuthKey = authkey;
		mQuery = query;
		mPageNumber = pageNumber;
	}

	@Override
	public void Do() {
		// Only the {userToken} placeholder is filled; for example, token "abc" gives the server
		// URL followed by "/abc/conference/reserved/list". A null authkey makes replace throw
		// NullPointerException.
		m_sUrl = G.getMeetingWebServerURL() + new StringBuilder().append( "/{userToken}/conference/reserved/list" ).toString().replace( "{userToken}", mAuthKey );
		Hashtable<String, String> postParam = getPostDefaultMap();

		// Page 2 sends pageNumber=2 and pageSize=30, while page -1 sends only pageSize=30.
		if( mPageNumber != -1 ) {
			postParam.put( REQ_PAGENUMBER, mPageNumber + "" );
		}
		postParam.put( REQ_PAGESIZE, ITEM_CNT + "" );

		if( mQuery != null ) {
			postParam.put( REQ_QUERY, mQuery );
		}

		Post( postParam );
	}


	/**
	 * what 0 carries the ListRoomRspItem in obj. what -300 has no obj and means the reply could
	 * not be parsed.
	 */
	@Override
	protected void parseResult(String strRetVal) {

		Message msg = new Message();

		ListRoomRspItem rspMemberItems = makeRspItem(strRetVal);

		if (rspMemberItems != null) {
			msg.what = 0;
			msg.obj = rspMemberItems;
		}
		else {
			msg.what = -300;
		}

		sendResultMessage(msg);
	}

	/**
	 * Returns null on any JSONException, dropping everything parsed up to that point.
	 */
	private ListRoomRspItem makeRspItem(String strResult) {
		ListRoomRspItem retValue = new ListRoomRspItem();

		try {
			JSONObject jsonObj = new JSONObject(strResult);

			// The paging counters are read with getInt and skipped when absent or null.
			if( !jsonObj.isNull( "pageNumber" ) ) {
				retValue.setPageNumber( jsonObj.getInt( "pageNumber" ) );
			}

			if( !jsonObj.isNull( "pageSize" ) ) {
				retValue.setPageSize( jsonObj.getInt( "pageSize" ) );
			}

			if( !jsonObj.isNull( "totalPages" ) ) {
				retValue.setTotalPages( jsonObj.getInt( "totalPages" ) );
			}

			if( !jsonObj.isNull( "totalElements" ) ) {
				retValue.setTotalElements( jsonObj.getInt( "totalElements" ) );
			}

			// contents is required. Unlike the other keys it has no isNull check, so a missing or
			// null contents throws, and the whole result becomes null.
			JSONArray content = jsonObj.getJSONArray( "contents" );
			for( int i = 0; i < content.length(); ++i ) {
				JSONObject rootObj = (JSONObject) content.get( i );
				ConferenceListInfoElement item = new ConferenceListInfoElement();

				if( !rootObj.isNull( "conferenceSeq" ) ) {
					item.setConferenceSeq( rootObj.getString( "conferenceSeq" ) );
				}

				if( !rootObj.isNull( "conferenceTitle" ) ) {
					item.setConferenceTitle( rootObj.getString( "conferenceTitle" ) );
				}

				// Host objects are marked with setHost(true). Members parse the same keys without
				// that mark.
				if( !rootObj.isNull( "conferenceHost" ) ) {
					JSONObject object = rootObj.getJSONObject( "conferenceHost" );
					InviteRspItem hostItem = new InviteRspItem();

					if( !object.isNull( "username" ) ) {
						hostItem.setId( object.getString( "username" ) );
					}

					if( !object.isNull( "nickname" ) ) {
						hostItem.setName( object.getString( "nickname" ) );
					}

					if( !object.isNull( "description" ) ) {
						hostItem.setDescription( object.getString( "description" ) );
					}

					// accept goes through Boolean.parseBoolean, so only the text "true", in any
					// letter case, counts as true.
					if( !object.isNull( "accept" ) ) {
						hostItem.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
					}

					if( !object.isNull( "position" ) ) {
						hostItem.setDescription( object.getString( "position" ) );
					}

					if( !object.isNull( "organizationID" ) ) {
						hostItem.setOrganizationID( object.getString( "organizationID" ) );
					}

					if( !object.isNull( "organizationName" ) ) {
						hostItem.setOrganizationName( object.getString( "organizationName" ) );
					}

					hostItem.setHost( true );
					item.setConferenceHost( hostItem );
				}

				if( !rootObj.isNull( "conferenceMembers" ) ) {
					JSONArray jsonMemberArray = rootObj.getJSONArray( "conferenceMembers" );

					for( int j = 0; j < jsonMemberArray.length(); j++ ) {
						JSONObject object = (JSONObject) jsonMemberArray.get( j );
						InviteRspItem member = new InviteRspItem();

						if( !object.isNull( "username" ) ) {
							member.setId( object.getString( "username" ) );
						}

						if( !object.isNull( "nickname" ) ) {
							member.setName( object.getString( "nickname" ) );
						}

						if( !object.isNull( "description" ) ) {
							member.setDescription( object.getString( "description" ) );
						}

						if( !object.isNull( "accept" ) ) {
							member.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
						}

						if( !object.isNull( "position" ) ) {
							member.setDescription( object.getString( "position" ) );
						}

						if( !object.isNull( "organizationID" ) ) {
							member.setOrganizationID( object.getString( "organizationID" ) );
						}

						if( !object.isNull( "organizationName" ) ) {
							member.setOrganizationName( object.getString( "organizationName" ) );
						}

						item.addConferenceMembers( member );
					}
				}

				// processHost and processMembers mirror conferenceHost and conferenceMembers but
				// fill the process slots.
				if( !rootObj.isNull( "processHost" ) ) {
					JSONObject object = rootObj.getJSONObject( "processHost" );
					InviteRspItem hostItem = new InviteRspItem();

					if( !object.isNull( "username" ) ) {
						hostItem.setId( object.getString( "username" ) );
					}

					if( !object.isNull( "nickname" ) ) {
						hostItem.setName( object.getString( "nickname" ) );
					}

					if( !object.isNull( "description" ) ) {
						hostItem.setDescription( object.getString( "description" ) );
					}

					if( !object.isNull( "accept" ) ) {
						hostItem.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
					}

					if( !object.isNull( "position" ) ) {
						hostItem.setDescription( object.getString( "position" ) );
					}

					if( !object.isNull( "organizationID" ) ) {
						hostItem.setOrganizationID( object.getString( "organizationID" ) );
					}

					if( !object.isNull( "organizationName" ) ) {
						hostItem.setOrganizationName( object.getString( "organizationName" ) );
					}

					hostItem.setHost( true );
					item.setProcessHost( hostItem );
				}

				if( !rootObj.isNull( "processMembers" ) ) {
					JSONArray jsonMemberArray = rootObj.getJSONArray( "processMembers" );

					for( int j = 0; j < jsonMemberArray.length(); j++ ) {
						JSONObject object = (JSONObject) jsonMemberArray.get( j );
						InviteRspItem member = new InviteRspItem();

						if( !object.isNull( "username" ) ) {
							member.setId( object.getString( "username" ) );
						}

						if( !object.isNull( "nickname" ) ) {
							member.setName( object.getString( "nickname" ) );
						}

						if( !object.isNull( "description" ) ) {
							member.setDescription( object.getString( "description" ) );
						}

						if( !object.isNull( "accept" ) ) {
							member.setPushAccept( Boolean.parseBoolean( object.getString( "accept" ) ) );
						}

						if( !object.isNull( "position" ) ) {
							member.setDescription( object.getString( "position" ) );
						}

						if( !object.isNull( "organizationID" ) ) {
							member.setOrganizationID( object.getString( "organizationID" ) );
						}

						if( !object.isNull( "organizationName" ) ) {
							member.setOrganizationName( object.getString( "organizationName" ) );
						}

						item.addProcessMembers( member );
					}
				}

				if( !rootObj.isNull( "processStart" ) ) {
					item.setProcessStart( rootObj.getString( "processStart" ) );
				}

				if( !rootObj.isNull( "processEnd" ) ) {
					item.setProcessEnd( rootObj.getString( "processEnd" ) );
				}


				// processPassword is the one entry field read as a boolean. org.json's getBoolean
				// also accepts the strings "true" and "false".
				if( !rootObj.isNull( "processPassword" ) ) {
					item.setProcessPassword( rootObj.getBoolean( "processPassword" ) );
				}


				// The other entry values are kept as strings.
				if( !rootObj.isNull( "processCount" ) ) {
					item.setProcessCount( rootObj.getString( "processCount" ) );
				}

				if( !rootObj.isNull( "reservedTime" ) ) {
					item.setReservedTime( rootObj.getString( "reservedTime" ) );
				}

				if( !rootObj.isNull( "periodType" ) ) {
					item.setPeriodType( rootObj.getString( "periodType" ) );
				}

				if( !rootObj.isNull( "periodValue" ) ) {
					item.setPeriodValue( rootObj.getString( "periodValue" ) );
				}

				// Entries are added in the order the contents array lists them.
				retValue.addRoomInfo( item );
			}
		} catch (JSONException e) {
			e.printStackTrace();
			retValue = null;
		}
		return retValue;
	}
}
