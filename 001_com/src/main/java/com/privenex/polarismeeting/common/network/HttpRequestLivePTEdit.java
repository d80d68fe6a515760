/*
 * Sends an edit request for an existing conference and turns the JSON reply into a
 * ConferenceInfoElement. The constructor stores the handler, auth key, conference sequence,
 * password, and the lists of member and file ids to add. Do fills both placeholders of the edit
 * URL, adds those values to the default POST map and calls Post. parseResult runs the reply body
 * through makeRspItem and sends a Message with what 0 and the element, or -300 when the JSON can't
 * be read. The reply parse covers the conference host and members, and also the process host,
 * process members, process count and period fields.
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

public class HttpRequestLivePTEdit extends HttpRequestBase
{

    /**
     * Form keys. Unlike the create request, members and files are sent as additions, under
     * addConferenceMembers and addConferenceFiles.
     */
    private final String REQ_OPTION_PASSWORD = "optionPassword";
    private final String REQ_ADD_CONFERENCE_MEMBERS = "addConferenceMembers";
    private final String REQ_ADD_CONFERENCE_FILES = "addConferenceFiles";

    private String mAuthKey = null;
    private String mConferenceSeq = null;
    private String mPassword = null;
    /**
     * Ids come in as plain strings rather than list elements, so Do joins them without any type
     * check.
     */
    private List<String> mAddMembers = null;
    private List<String> mAddFiles = null;

    /**
     * Only stores its arguments; nothing is checked until Do runs.
     */
    public HttpRequestLivePTEdit(Handler handler, String authKey, String conferenceSeq, String password, List<String> addMembers, List<String> addFiles)
    {
        super();
        m_eventHandler = handler;

        this.mAuthKey = authKey;
        this.mConferenceSeq = conferenceSeq;
        this.mPassword = password;
        this.mAddMembers = addMembers;
        this.mAddFiles = addFiles;

    }
    @Override
    public void Do()
    {
        // Both placeholders are replaced, so mAuthKey and mConferenceSeq must be non-null for
        // String.replace; for server URL S, key abc and sequence 42 the URL becomes
        // S/abc/conference/42/edit.
        StringBuilder sbAddr = new StringBuilder( String.valueOf( G.getMeetingWebServerURL() ) )
                                        .append( "/{userToken}/conference/{conferenceSeq}/edit"
                                                .replace( "{userToken}", mAuthKey )
                                                .replace( "{conferenceSeq}", mConferenceSeq ) );

        m_sUrl = sbAddr.toString();
        Hashtable<String, String> nvps = getPostDefaultMap();

        // Any non-null password is sent, including an empty string, which the create request would
        // leave out.
        if ( mPassword != null )
            nvps.put( REQ_OPTION_PASSWORD, mPassword );

        int i = 0;
        // Non-null ids are joined with commas, with no comma after the entry at the last index;
        // for a, b and c the value is a,b,c. A null or empty list sends no key at all.
        if ( mAddMembers != null && mAddMembers.size() > 0 )
        {
            String item = "";
            for ( i = 0; i < mAddMembers.size(); i++ )
            {
                String member = mAddMembers.get( i );
                if ( member != null )
                {
                    item += member;
                    if ( i < mAddMembers.size() - 1 )
                        item += ",";
                }
            }
            nvps.put( REQ_ADD_CONFERENCE_MEMBERS, item );
        }

        // File ids are joined by the same rule under their own key.
        if ( mAddFiles != null && mAddFiles.size() > 0 )
        {
            String item = "";
            for ( i = 0; i < mAddFiles.size(); i++ )
            {
                String file = mAddFiles.get( i );
                if ( file != null )
                {
                    item += file;
                    if ( i < mAddFiles.size() - 1 )
                        item += ",";
                }
            }
            nvps.put( REQ_ADD_CONFERENCE_FILES, item );
        }

        Post( nvps );
    }

    /**
     * Uses the same outcome codes as the create request: 0 with the parsed element in obj, or -300
     * when makeRspItem returns null.
     */
    @Override
    protected void parseResult( String sBody )
    {
        Message res_msg = new Message();
        ConferenceInfoElement rsp = makeRspItem( sBody );

        if ( rsp != null )
        {
            res_msg.what = 0;
            res_msg.obj = rsp;
        }
        else
        {
            res_msg.what = -300;
        }

        sendResultMessage( res_msg );
    }

    /**
     * Fills a new ConferenceInfoElement from the reply, calling each setter only when its key is
     * present and not JSON null. A JSONException at any step discards the element and returns
     * null.
     */
    private ConferenceInfoElement makeRspItem(String sBody)
    {
        ConferenceInfoElement rspItem = new ConferenceInfoElement();
        try
        {
            JSONObject outJsonObject = new JSONObject( sBody );
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            InviteRspItem inviteItem = null;
            FileInfoListElement fileItem = null;

            if ( !outJsonObject.isNull( "processSocket" ) )
                rspItem.setSocketAddress( outJsonObject.getString( "processSocket" ) );

            if ( !outJsonObject.isNull( "conferenceSeq" ) )
                rspItem.setConferenceSeq( outJsonObject.getString( "conferenceSeq" ) );

            if ( !outJsonObject.isNull( "conferenceTitle" ) )
                rspItem.setConferenceTitle( outJsonObject.getString( "conferenceTitle" ) );

            // The conference host is flagged with setHost(true), while the members below keep the
            // default.
            if ( !outJsonObject.isNull( "conferenceHost" ) )
            {
                inviteItem = new InviteRspItem();
                jsonObject = outJsonObject.getJSONObject( "conferenceHost" );
                if ( !jsonObject.isNull( "username" ) )
                    inviteItem.setId( jsonObject.getString( "username" ) );
                if ( !jsonObject.isNull( "nickname" ) )
                    inviteItem.setName( jsonObject.getString( "nickname" ) );
                if ( !jsonObject.isNull( "description" ) )
                    inviteItem.setDescription( jsonObject.getString( "description" ) );
                // accept is parsed from its string form, so only text equal to true, ignoring
                // case, sets push-accept to true.
                if ( !jsonObject.isNull( "accept" ) )
                    inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                if ( !jsonObject.isNull( "position" ) )
                    inviteItem.setDescription( jsonObject.getString( "position" ) );
                if ( !jsonObject.isNull( "organizationID" ) )
                    inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                if ( !jsonObject.isNull( "organizationName" ) )
                    inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );
                inviteItem.setHost( true );
                rspItem.setConferenceHost( inviteItem );
            }

            // Members are appended in array order, one new InviteRspItem per entry.
            if ( !outJsonObject.isNull( "conferenceMembers" ) )
            {
                jsonArray = outJsonObject.getJSONArray( "conferenceMembers" );
                for ( int i = 0; i < jsonArray.length(); i++ )
                {
                    jsonObject = (JSONObject) jsonArray.get( i );

                    inviteItem = new InviteRspItem();
                    if ( !jsonObject.isNull( "username" ) )
                        inviteItem.setId( jsonObject.getString( "username" ) );
                    if ( !jsonObject.isNull( "nickname" ) )
                        inviteItem.setName( jsonObject.getString( "nickname" ) );
                    if ( !jsonObject.isNull( "description" ) )
                        inviteItem.setDescription( jsonObject.getString( "description" ) );
                    if ( !jsonObject.isNull( "accept" ) )
                        inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                    if ( !jsonObject.isNull( "position" ) )
                        inviteItem.setDescription( jsonObject.getString( "position" ) );
                    if ( !jsonObject.isNull( "organizationID" ) )
                        inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                    if ( !jsonObject.isNull( "organizationName" ) )
                        inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );

                    rspItem.addConferenceMembers( inviteItem );
                }
            }

            // The process host is read with the same fields as the conference host and is also
            // flagged as host, but it is stored separately through setProcessHost.
            if ( !outJsonObject.isNull( "processHost" ) )
            {
                jsonObject = outJsonObject.getJSONObject( "processHost" );
                inviteItem = new InviteRspItem();
                if ( !jsonObject.isNull( "username" ) )
                    inviteItem.setId( jsonObject.getString( "username" ) );
                if ( !jsonObject.isNull( "nickname" ) )
                    inviteItem.setName( jsonObject.getString( "nickname" ) );
                if ( !jsonObject.isNull( "description" ) )
                    inviteItem.setDescription( jsonObject.getString( "description" ) );
                if ( !jsonObject.isNull( "accept" ) )
                    inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                if ( !jsonObject.isNull( "position" ) )
                    inviteItem.setDescription( jsonObject.getString( "position" ) );
                if ( !jsonObject.isNull( "organizationID" ) )
                    inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                if ( !jsonObject.isNull( "organizationName" ) )
                    inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );
                inviteItem.setHost( true );
                rspItem.setProcessHost( inviteItem );
            }

            // Process members go into their own list through addProcessMembers, kept apart from
            // the conference members above.
            if ( !outJsonObject.isNull( "processMembers" ) )
            {
                jsonArray = outJsonObject.getJSONArray( "processMembers" );
                for ( int i = 0; i < jsonArray.length(); i++ )
                {
                    jsonObject = (JSONObject) jsonArray.get( i );

                    inviteItem = new InviteRspItem();
                    if ( !jsonObject.isNull( "username" ) )
                        inviteItem.setId( jsonObject.getString( "username" ) );
                    if ( !jsonObject.isNull( "nickname" ) )
                        inviteItem.setName( jsonObject.getString( "nickname" ) );
                    if ( !jsonObject.isNull( "description" ) )
                        inviteItem.setDescription( jsonObject.getString( "description" ) );
                    if ( !jsonObject.isNull( "accept" ) )
                        inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                    if ( !jsonObject.isNull( "position" ) )
                        inviteItem.setDescription( jsonObject.getString( "position" ) );
                    if ( !jsonObject.isNull( "organizationID" ) )
                        inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                    if ( !jsonObject.isNull( "organizationName" ) )
                        inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );

                    rspItem.addProcessMembers( inviteItem );
                }
            }

            // Files here carry only the fields found in the reply. No local path or cloud details
            // are copied, because this request holds no requested file objects to match against.
            if ( !outJsonObject.isNull( "files" ) )
            {
                jsonArray = outJsonObject.getJSONArray( "files" );
                for( int i=0; i<jsonArray.length(); i++ )
                {
                    jsonObject = (JSONObject)jsonArray.get( i );

                    fileItem = new FileInfoListElement();

                    if ( !jsonObject.isNull( "contentFile" ) )
                        fileItem.setId( jsonObject.getString( "contentFile" ) );

                    if ( !jsonObject.isNull( "contentName" ) )
                        fileItem.setName( jsonObject.getString( "contentName" ) );

                    // contentSize arrives as a string and is parsed to a long.
                    if ( !jsonObject.isNull( "contentSize" ) )
                        fileItem.setSize( Long.parseLong( jsonObject.getString( "contentSize" ) ) );

                    if ( !jsonObject.isNull( "username" ) )
                        fileItem.setUsername( jsonObject.getString( "username" ) );

                    rspItem.addFile( fileItem );
                }
            }


            // processCount, reservedTime and the period fields are stored as the raw strings from
            // the reply, without conversion.
            if ( !outJsonObject.isNull( "processCount" ) )
                rspItem.setProcessCount( outJsonObject.getString( "processCount" ) );

            if ( !outJsonObject.isNull( "reservedTime" ) )
                rspItem.setReservedTime( outJsonObject.getString( "reservedTime" ) );

            if ( !outJsonObject.isNull( "periodType" ) )
                rspItem.setPeriodType( outJsonObject.getString( "periodType" ) );

            if ( !outJsonObject.isNull( "periodValue" ) )
                rspItem.setPeriodValue( outJsonObject.getString( "periodValue" ) );
        }
        catch ( JSONException e )
        {
            // Logs the failure; the null return makes parseResult send -300.
            e.printStackTrace();
            return null;
        }

        return rspItem;
    }

}
