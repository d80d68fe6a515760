/*
 * Fetches one conference's details from the meeting web server and turns the JSON reply into a
 * ConferenceShowtInfoElement sent back in a Message. Do puts the token and conference sequence
 * into the URL path, adds the optional password and reserved flag to the default post map, and
 * passes the map to Post. parseResult calls makeRspItem, which fills the element key by key, and
 * sends what 0 with the element, or what -300 when makeRspItem returned null. mConferenceSeq is
 * used both in the URL and in buildLocalPath, which puts each listed file under a per-conference
 * folder and rejects names that resolve outside it.
 */
package com.privenex.polarismeeting.common.network;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLivePTShow extends HttpRequestBase {

	private final String REQ_OPTION_PASSWORD 	= "optionPassword";
	private final String REQ_RESERVED			= "reserved";
	/**
	 * Set by the constructors and read by Do and makeRspItem. mPassword is both sent and copied
	 * into the parsed element.
	 */
	private String mAuthKey						= null;
	private String mConferenceSeq				= null;
	private String mPassword 					= null;
	private boolean mReserved					= false;

	/**
	 * Leaves mReserved false, so Do never sends the reserved field for objects built this way.
	 */
	public HttpRequestLivePTShow(Handler eventHandler, String authkey, String conferenceSeq, String password){
		m_eventHandler	= eventHandler;
		mAuthKey		= authkey;
		mConferenceSeq	= conferenceSeq;
		mPassword 		= password;
		mReserved		= false;
	}
	
	public HttpRequestLivePTShow(Handler eventHandler, String authkey, String conferenceSeq, String password, boolean reserved) {
		m_eventHandler	= eventHandler;
		mAuthKey		= authkey;
		mConferenceSeq	= conferenceSeq;
		mPassword 		= password;
		mReserved		= reserved;
	}

	@Override
	public void Do() {
		// replace binds to the path literal before the concatenation, so only the placeholders in
		// the path are substituted. Example: token "abc" and sequence "42" give the base URL plus
		// "/abc/conference/42/show". A null token or sequence makes String.replace throw
		// NullPointerException before any request is made.
		this.m_sUrl = G.getMeetingWebServerURL() + "/{userToken}/conference/{conferenceSeq}/show"
				.replace("{userToken}", mAuthKey)
				.replace("{conferenceSeq}", mConferenceSeq);
		
		Hashtable<String, String> postParam = getPostDefaultMap();
		
		// A null password leaves the field out of the form rather than sending it empty.
		if(mPassword != null)
			postParam.put(REQ_OPTION_PASSWORD, mPassword);
		
		// Only a true flag is sent, as the string "true"; false sends nothing.
		if(mReserved)
			postParam.put(REQ_RESERVED, mReserved + "");
			
		Post(postParam);
	}

	@Override
	protected void parseResult(String sResult) {
		Message msg				= new Message();
		// A null element means the reply could not be parsed or a file name was rejected; both are
		// reported as what -300 with no obj.
		ConferenceShowtInfoElement item	= makeRspItem(sResult);
		
		if(item != null) {
			msg.what = 0;
			msg.obj  = item;
		} else {
			msg.what = -300;
		}
		
		sendResultMessage(msg);
	}
	
	private ConferenceShowtInfoElement makeRspItem(String sResult) {
		// Any JSONException thrown while filling the element, including one from buildLocalPath,
		// discards everything parsed so far and returns null. Each isNull guard skips keys that
		// are absent or JSON null, so those fields keep the element's defaults.
		ConferenceShowtInfoElement item = new ConferenceShowtInfoElement();
		
		try {
			JSONObject jsonResult = new JSONObject(sResult);
			JSONObject jsonConfHost;
			JSONObject jsonProcHost;
			JSONObject jsonConfMember;
			JSONObject jsonProcMember;
			JSONObject jsonfIle;
			JSONArray jsonArrayConfMember;
			JSONArray jsonArrayProcMember;
			JSONArray jsonArrayFileList;
			InviteRspItem pRspItem;
			FileInfoListElement pFileItem;
			
			if(!jsonResult.isNull("processSocket"))
				item.setSocketAddress(jsonResult.getString("processSocket"));
			
			if(!jsonResult.isNull("conferenceSeq"))
				item.setConferenceSeq(jsonResult.getString("conferenceSeq"));
			
			if(!jsonResult.isNull("conferenceTitle"))
				item.setConferenceTitle(jsonResult.getString("conferenceTitle"));

			// The password comes from the request, not the reply, so the element holds whatever
			// the caller passed, possibly null.
			item.setConferencePassword(this.mPassword);
			
			// conference host
			if(!jsonResult.isNull("conferenceHost")) {
				// getJSONObject throws JSONException if conferenceHost is present but is not an
				// object, and that fails the whole parse.
				jsonConfHost	= jsonResult.getJSONObject("conferenceHost");
				pRspItem		= new InviteRspItem();
				
				if(!jsonConfHost.isNull("username"))
					pRspItem.setId(jsonConfHost.getString("username"));
				
				if(!jsonConfHost.isNull("nickname"))
					pRspItem.setName(jsonConfHost.getString("nickname"));
				
				if(!jsonConfHost.isNull("description"))
					pRspItem.setDescription(jsonConfHost.getString("description"));
				
				// In org.json, getString turns a JSON boolean into "true" or "false".
				// Boolean.parseBoolean gives true only for "true" in any letter case, and false
				// for any other text.
				if(!jsonConfHost.isNull("accept"))
					pRspItem.setPushAccept(Boolean.parseBoolean(jsonConfHost.getString("accept")));
				
				if(!jsonConfHost.isNull("position"))
					pRspItem.setDescription(jsonConfHost.getString("position"));
				
				if(!jsonConfHost.isNull("organizationID"))
					pRspItem.setOrganizationID(jsonConfHost.getString("organizationID"));
				
				if(!jsonConfHost.isNull("organizationName"))
					pRspItem.setOrganizationName(jsonConfHost.getString("organizationName"));
				
				// Only the two host entries are marked as hosts; member entries keep the
				// InviteRspItem default.
				pRspItem.setHost(true);
				item.setConferenceHost(pRspItem);
			}
			
			// conference members
			if(!jsonResult.isNull("conferenceMembers")) {
				// An empty array adds no members. Each element is cast to JSONObject, so a
				// non-object element throws ClassCastException, which the JSONException handler
				// does not catch.
				jsonArrayConfMember = jsonResult.getJSONArray("conferenceMembers");
				
				for(int i = 0; i < jsonArrayConfMember.length(); ++i) {
					jsonConfMember	= (JSONObject)jsonArrayConfMember.get(i);
					pRspItem		= new InviteRspItem();
					
					if(!jsonConfMember.isNull("username"))
						pRspItem.setId(jsonConfMember.getString("username"));
					
					if(!jsonConfMember.isNull("nickname"))
						pRspItem.setName(jsonConfMember.getString("nickname"));
					
					if(!jsonConfMember.isNull("description"))
						pRspItem.setDescription(jsonConfMember.getString("description"));
					
					if(!jsonConfMember.isNull("accept"))
						pRspItem.setPushAccept(Boolean.parseBoolean(jsonConfMember.getString("accept")));
					
					if(!jsonConfMember.isNull("position"))
						pRspItem.setDescription(jsonConfMember.getString("position"));
					
					if(!jsonConfMember.isNull("organizationID"))
						pRspItem.setOrganizationID(jsonConfMember.getString("organizationID"));
					
					if(!jsonConfMember.isNull("organizationName"))
						pRspItem.setOrganizationName(jsonConfMember.getString("organizationName"));

					item.addConferenceMembers(pRspItem);
				}
			}
			
			// process host
			if(!jsonResult.isNull("processHost")) {
				jsonProcHost	= jsonResult.getJSONObject("processHost");
				pRspItem		= new InviteRspItem();
				
				if(!jsonProcHost.isNull("username"))
					pRspItem.setId(jsonProcHost.getString("username"));
				
				if(!jsonProcHost.isNull("nickname"))
					pRspItem.setName(jsonProcHost.getString("nickname"));
				
				if(!jsonProcHost.isNull("description"))
					pRspItem.setDescription(jsonProcHost.getString("description"));

				if(!jsonProcHost.isNull("accept"))
					pRspItem.setPushAccept(Boolean.parseBoolean(jsonProcHost.getString("accept")));
				
				if(!jsonProcHost.isNull("position"))
					pRspItem.setDescription(jsonProcHost.getString("position"));
				
				if(!jsonProcHost.isNull("organizationID"))
					pRspItem.setOrganizationID(jsonProcHost.getString("organizationID"));
				
				if(!jsonProcHost.isNull("organizationName"))
					pRspItem.setOrganizationName(jsonProcHost.getString("organizationName"));
				
				pRspItem.setHost(true);
				item.setProcessHost(pRspItem);
			}
			
			// process members
			if(!jsonResult.isNull("processMembers")) {
				// Same mapping as the conference-member loop, but the entries go to the process
				// member list.
				jsonArrayProcMember = jsonResult.getJSONArray("processMembers");
				
				for(int i = 0; i < jsonArrayProcMember.length(); ++i) {
					jsonProcMember	= (JSONObject)jsonArrayProcMember.get(i);
					pRspItem		= new InviteRspItem();
					
					if(!jsonProcMember.isNull("username"))
						pRspItem.setId(jsonProcMember.getString("username"));
					
					if(!jsonProcMember.isNull("nickname"))
						pRspItem.setName(jsonProcMember.getString("nickname"));
					
					if(!jsonProcMember.isNull("description"))
						pRspItem.setDescription(jsonProcMember.getString("description"));
					
					if(!jsonProcMember.isNull("accept"))
						pRspItem.setPushAccept(Boolean.parseBoolean(jsonProcMember.getString("accept")));
					
					if(!jsonProcMember.isNull("position"))
						pRspItem.setDescription(jsonProcMember.getString("position"));
					
					if(!jsonProcMember.isNull("organizationID"))
						pRspItem.setOrganizationID(jsonProcMember.getString("organizationID"));
					
					if(!jsonProcMember.isNull("organizationName"))
						pRspItem.setOrganizationName(jsonProcMember.getString("organizationName"));

					item.addProcessMembers(pRspItem);
				}
			}
			
			if(!jsonResult.isNull("processStart"))
				item.setProcessStart(jsonResult.getString("processStart"));
			
			if(!jsonResult.isNull("processEnd"))
				item.setProcessEnd(jsonResult.getString("processEnd"));
			
			// getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
			// throws JSONException and fails the parse.
			if(!jsonResult.isNull("processPassword"))
				item.setProcessPassword(jsonResult.getBoolean("processPassword"));
			
			if(!jsonResult.isNull("processCount"))
				item.setProcessCount(jsonResult.getString("processCount"));
			
			if(!jsonResult.isNull("reservedTime"))
				item.setReservedTime(jsonResult.getString("reservedTime"));
			
			if(!jsonResult.isNull("periodType"))
				item.setPeriodType(jsonResult.getString("periodType"));
			
			if(!jsonResult.isNull("periodValue"))
				item.setPeriodValue(jsonResult.getString("periodValue"));
			
			// files
			if(!jsonResult.isNull("files")) {
				jsonArrayFileList = jsonResult.getJSONArray("files");
				
				for(int i = 0; i < jsonArrayFileList.length(); ++i) {
					jsonfIle = (JSONObject)jsonArrayFileList.get(i);
					pFileItem = new FileInfoListElement();
						
					if(!jsonfIle.isNull("contentFile"))
						pFileItem.setId(jsonfIle.getString("contentFile"));
					
					if(!jsonfIle.isNull("contentName")) {
						// setName must run before setPath because the path is built from
						// getName(). An entry without contentName gets no local path.
						pFileItem.setName(jsonfIle.getString("contentName"));
						pFileItem.setPath(buildLocalPath(pFileItem.getName()));
					}
					
					// contentSize is read as text and parsed as a long. Non-numeric text throws
					// NumberFormatException, which the JSONException handler does not catch.
					if(!jsonfIle.isNull("contentSize"))
						pFileItem.setSize(Long.parseLong(jsonfIle.getString("contentSize")));
						
					if(!jsonfIle.isNull("convert"))
						pFileItem.setConvertPDF(Boolean.parseBoolean(jsonfIle.getString("convert")));
					
					if(!jsonfIle.isNull("username"))
						pFileItem.setUsername(jsonfIle.getString("username"));

					// These four settings are the same for every file, whatever the reply
					// contains.
					pFileItem.setCloud(true);
					pFileItem.setCloudName("private");
					pFileItem.setExportCloud(false);
					pFileItem.setExportPath(G.getRootFolder());

					item.addFile(pFileItem);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}

	/**
	 * Joins the conference folder with name after checking that name resolves inside that folder:
	 * both paths are made canonical, and the target must start with the base plus a separator.
	 * Example: with base "/x/42", name "a.pdf" passes and gives "/x/42/a.pdf". "../b.pdf" resolves
	 * to "/x/b.pdf" and throws. An empty name resolves to "/x/42" itself, which has no trailing
	 * separator, so it also throws.
	 */
	private String buildLocalPath(String name) throws JSONException {
		String baseDir = G.getLivePTFolder() + File.separator + mConferenceSeq;
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(baseDir, name).getCanonicalPath();
			if(!targetPath.startsWith(basePath + File.separator))
				throw new JSONException("Invalid contentName: " + name);
		} catch (IOException e) {
			// An I/O failure during canonicalization is reported the same way, so makeRspItem
			// treats it as a parse failure.
			throw new JSONException("Invalid contentName: " + name);
		}
		// The returned path uses the raw name, not the canonical one, so "sub/../a.pdf" passes the
		// check and is returned unchanged.
		return baseDir + File.separator + name;
	}


}
