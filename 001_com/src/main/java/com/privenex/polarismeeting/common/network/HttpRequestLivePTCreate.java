/*
 * Sends a conference-create request to the meeting web server and turns its JSON reply into a
 * ConferenceInfoElement. The constructors only store the handler and the request data. Do builds
 * the URL from the auth key, fills the default POST map with the title, comma-joined member and
 * file ids, password and optional reserved sequence, and hands the map to Post. parseResult runs a
 * reply body through makeRspItem and sends a Message through sendResultMessage: what 0 with the
 * parsed object on success, or -300 when the JSON can't be read. The requested file list is kept
 * so makeRspItem can copy local file details onto the files the server returns.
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTCreate extends HttpRequestBase
{

    /**
     * Form keys for the POST body; each is added only when its matching field passes the checks in
     * Do.
     */
    private final String REQ_CONFERENCE_TITLE = "conferenceTitle";
    private final String REQ_CONFERENCE_FILES = "conferenceFiles";
    private final String REQ_CONFERENCE_MEMBERS = "conferenceMembers";
    private final String REQ_OPTION_PASSWORD = "optionPassword";
    private final String REQ_RESERVED_CONFERENCE_SEQ = "reservedConferenceSeq";

    /**
     * Request inputs set by the constructors and read by Do; makeRspItem reads mFiles again when a
     * reply is parsed, to find the requested file that matches each returned one.
     */
    private String mAuthKey = null;
    private String mTitle = null;
    private List<InviteRspItem> mMembers = null;
    private List<BaseListElement> mFiles = null;
    private String mPassword = null;
    private String mReservedConferenceSeq = null;

    /**
     * Builds a create request with no reserved sequence, so Do leaves the reservedConferenceSeq
     * key out of the form.
     */
    public HttpRequestLivePTCreate(Handler handler, String authKey, String title, List<InviteRspItem> members,
                                   List<BaseListElement> files, String password)
    {
        super();
        // Stores the caller's handler in the field inherited from HttpRequestBase.
        m_eventHandler = handler;
        this.mAuthKey = authKey;
        this.mTitle = title;
        this.mMembers = members;
        this.mFiles = files;
        this.mPassword = password;
        this.mReservedConferenceSeq = null;

    }

    /**
     * Same as the other constructor but also carries a reserved conference sequence, which Do
     * sends whenever it is non-null.
     */
    public HttpRequestLivePTCreate(Handler handler, String authKey, String title, List<InviteRspItem> members,
                                   List<BaseListElement> files, String password, String reservedConferenceSeq)
    {
        super();
        m_eventHandler = handler;
        this.mAuthKey = authKey;
        this.mTitle = title;
        this.mMembers = members;
        this.mFiles = files;
        this.mPassword = password;
        this.mReservedConferenceSeq = reservedConferenceSeq;

    }
    /**
     * Builds the create URL and form, then posts them; every optional value is checked before it
     * goes into the Hashtable.
     */
    @Override
    public void Do()
    {
        // The auth key replaces {userToken} in the path, and String.replace throws on a null
        // replacement, so mAuthKey must be set; for server URL S and key abc the URL becomes
        // S/abc/conference/create.
        StringBuilder sbAddr = new StringBuilder( String.valueOf( G.getMeetingWebServerURL() ) )
                .append( "/{userToken}/conference/create"
                        .replace( "{userToken}", mAuthKey ) );

        m_sUrl = sbAddr.toString();
        // Starts from the map returned by getPostDefaultMap and adds the request's own keys to it.
        Hashtable<String, String> nvps = getPostDefaultMap();

        if ( mTitle != null )
            nvps.put( REQ_CONFERENCE_TITLE, mTitle );

        int i = 0;
        // Member ids are joined into one comma-separated string. A null item or one with an empty
        // id is skipped, and a comma follows each kept id unless it sits at the last index, so ids
        // a and b give a,b. A null or empty list sends no members key.
        if ( mMembers != null && mMembers.size() > 0 )
        {
            String memberList = "";
            InviteRspItem item;
            for ( i=0; i<mMembers.size(); i++ )
            {
                item = mMembers.get( i );
                if ( item == null || item.getId().equalsIgnoreCase( "" ) )
                    continue;

                memberList += item.getId();
                if ( i < mMembers.size() - 1 )
                    memberList += ",";
            }
            nvps.put( REQ_CONFERENCE_MEMBERS, memberList );
        }

        // File ids are joined the same way, but only FileInfoListElement entries count; other
        // BaseListElement types and entries with a null or empty id are skipped.
        if ( mFiles != null && mFiles.size() > 0 )
        {
            String fileList = "";
            BaseListElement tempItem;
            FileInfoListElement item;
            for ( i=0; i<mFiles.size(); i++ )
            {
                tempItem = mFiles.get( i );
                if ( tempItem instanceof FileInfoListElement == false )
                    continue;

                item = (FileInfoListElement)tempItem;
                if ( item == null || item.getId() == null || item.getId().equalsIgnoreCase( "" ) )
                    continue;

                fileList += item.getId();
                if ( i < mFiles.size() - 1 )
                    fileList += ",";
            }
            nvps.put( REQ_CONFERENCE_FILES, fileList );
        }

        // An empty password is treated like no password, and no optionPassword key is sent.
        if ( mPassword != null && mPassword.length() > 0 )
            nvps.put( REQ_OPTION_PASSWORD, mPassword );

        if ( mReservedConferenceSeq != null ) {
            nvps.put( REQ_RESERVED_CONFERENCE_SEQ, mReservedConferenceSeq );
        }

        Post( nvps );
    }

    /**
     * Maps the reply body to a Message: what 0 with the ConferenceInfoElement in obj when
     * makeRspItem succeeds, otherwise what -300 with no obj.
     */
    @Override
    protected void parseResult(String sBody)
    {
        Message res_msg = new Message();
        ConferenceInfoElement rspItem = makeRspItem( sBody );
        if ( rspItem != null )
        {
            res_msg.what = 0;
            res_msg.obj = rspItem;
        }
        else
        {
            res_msg.what = -300;
        }

        sendResultMessage( res_msg );
    }

    /**
     * Reads the reply JSON into a new ConferenceInfoElement. Each key is read only when it is
     * present and not JSON null, so a missing key leaves its setter uncalled. Any JSONException
     * drops the partly filled element and returns null.
     */
    private ConferenceInfoElement makeRspItem(String sBody)
    {
        ConferenceInfoElement conferenceInfoRspItem = new ConferenceInfoElement();
        try
        {
            JSONObject outJsonObject = new JSONObject( sBody );
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            InviteRspItem inviteItem = null;
            FileInfoListElement fileItem = null;

            if( !outJsonObject.isNull( "processSocket" ) )
                conferenceInfoRspItem.setSocketAddress( outJsonObject.getString( "processSocket" ) );

            if( !outJsonObject.isNull( "conferenceSeq" ) )
                conferenceInfoRspItem.setConferenceSeq( outJsonObject.getString( "conferenceSeq" ) );

            if( !outJsonObject.isNull( "conferenceTitle" ) )
                conferenceInfoRspItem.setConferenceTitle( outJsonObject.getString( "conferenceTitle" ) );

            // The host object becomes an InviteRspItem flagged with setHost(true), while the
            // member items below keep the default.
            if ( !outJsonObject.isNull( "conferenceHost" ) )
            {
                jsonObject = outJsonObject.getJSONObject( "conferenceHost" );
                inviteItem = new InviteRspItem();
                if( !jsonObject.isNull( "username" ) )
                    inviteItem.setId( jsonObject.getString( "username" ) );
                if( !jsonObject.isNull( "nickname" ) )
                    inviteItem.setName( jsonObject.getString( "nickname" ) );
                if( !jsonObject.isNull( "description" ) )
                    inviteItem.setDescription( jsonObject.getString( "description" ) );
                // accept is read as a string and parsed with Boolean.parseBoolean, so only text
                // equal to true, ignoring case, gives true; anything else gives false.
                if( !jsonObject.isNull( "accept" ) )
                    inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                if( !jsonObject.isNull( "position" ) )
                    inviteItem.setDescription( jsonObject.getString( "position" ) );
                if( !jsonObject.isNull( "organizationID" ) )
                    inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                if( !jsonObject.isNull( "organizationName" ) )
                    inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );
                inviteItem.setHost( true );
                conferenceInfoRspItem.setConferenceHost( inviteItem );
            }

            if( !outJsonObject.isNull( "reservedTime" ) )
                conferenceInfoRspItem.setReservedTime( outJsonObject.getString( "reservedTime" ) );

            // Each array entry becomes its own InviteRspItem, added in array order.
            if ( !outJsonObject.isNull( "conferenceMembers" ) )
            {
                jsonArray = outJsonObject.getJSONArray( "conferenceMembers" );
                for( int i=0; i<jsonArray.length(); i++ )
                {
                    jsonObject = (JSONObject)jsonArray.get( i );

                    inviteItem = new InviteRspItem();
                    if ( !jsonObject.isNull( "username" ) )
                        inviteItem.setId( jsonObject.getString( "username" ) );
                    if ( !jsonObject.isNull( "nickname" ) )
                        inviteItem.setName( jsonObject.getString( "nickname" ) );
                    if ( !jsonObject.isNull( "description" ) )
                        inviteItem.setDescription( jsonObject.getString( "description" ) );
                    if( !jsonObject.isNull( "accept" ) )
                        inviteItem.setPushAccept( Boolean.parseBoolean( jsonObject.getString( "accept" ) ) );
                    if( !jsonObject.isNull( "position" ) )
                        inviteItem.setDescription( jsonObject.getString( "position" ) );
                    if( !jsonObject.isNull( "organizationID" ) )
                        inviteItem.setOrganizationID( jsonObject.getString( "organizationID" ) );
                    if( !jsonObject.isNull( "organizationName" ) )
                        inviteItem.setOrganizationName( jsonObject.getString( "organizationName" ) );

                    conferenceInfoRspItem.addConferenceMembers( inviteItem );
                }
            }

            if ( !outJsonObject.isNull( "files" ) )
            {
                jsonArray = outJsonObject.getJSONArray( "files" );
                for( int i=0; i<jsonArray.length(); i++ )
                {
                    jsonObject = (JSONObject)jsonArray.get( i );

                    // Each server file entry becomes a new FileInfoListElement. Its id must be set
                    // from contentFile before the match loop below, because that loop compares
                    // against it.
                    fileItem = new FileInfoListElement();

                    if ( !jsonObject.isNull( "contentFile" ) )
                        fileItem.setId( jsonObject.getString( "contentFile" ) );

                    // Local details are copied only for entries that have a contentName.
                    if ( !jsonObject.isNull( "contentName" ) )
                    {
                        fileItem.setName( jsonObject.getString( "contentName" ) );

                        // Copy local file details from the matching requested file
                        Iterator<BaseListElement> baseItemIter = mFiles.iterator();
                        BaseListElement tempItem;
                        while ( baseItemIter.hasNext() )
                        {
                            tempItem = baseItemIter.next();
                            if ( tempItem instanceof FileInfoListElement == false )
                                continue;


                            FileInfoListElement file = (FileInfoListElement)tempItem;
                            // Ids are compared case-insensitively, and the first match wins.
                            if ( file.getId() != null && file.getId().equalsIgnoreCase( fileItem.getId() ) )
                            {
                                // Path, cloud and export settings, key, account, source and
                                // service type are taken from the requested file, since none of
                                // them are read from the reply.
                                fileItem.setPath( file.getPath() );
                                fileItem.setCloud( file.isCloudFile() );
                                fileItem.setCloudName( file.getCloudName() );
                                fileItem.setExportCloud( file.isExportCloud() );
                                fileItem.setExportCloudId( file.getExportCloudId() );
                                fileItem.setExportCloudName( file.getExportCloudName() );
                                fileItem.setExportPath( file.getExportPath() );
                                fileItem.privateKey = file.privateKey;
                                fileItem.setAccountId( file.getAccountId() );
                                fileItem.setContentSrc( file.getContentSrc() );
                                fileItem.setServiceType( file.getServieType() );
                                break;
                            }
                        }
                    }

                    // contentSize arrives as a string and is parsed to a long; convert follows the
                    // same string-to-boolean rule as accept.
                    if ( !jsonObject.isNull( "contentSize" ) )
                        fileItem.setSize( Long.parseLong( jsonObject.getString( "contentSize" ) ) );
                    if ( !jsonObject.isNull( "convert" ) )
                        fileItem.setConvertPDF( Boolean.parseBoolean( jsonObject.getString( "convert" ) ) );
                    if ( !jsonObject.isNull( "username" ) )
                        fileItem.setUsername( jsonObject.getString( "username" ) );

                    conferenceInfoRspItem.addFile( fileItem );
                }
            }
        }
        catch ( JSONException e )
        {
            // Logs the parse failure; the null return makes parseResult report -300.
            e.printStackTrace();
            return null;
        }

        return conferenceInfoRspItem;
    }
}
