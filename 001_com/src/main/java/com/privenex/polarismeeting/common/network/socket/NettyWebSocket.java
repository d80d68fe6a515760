/*
 * Runs a netty-based WebsocketClientBase as an AsyncTask: doInBackground starts the client, and
 * this object receives the channel callbacks as its ConferenceClientHandler. sendMessages rewrites
 * colon-separated commands into "target|payload" frames, some with Gson JSON bodies.
 * messageReceived splits incoming frames at the first "|" and passes text or a PRESENCE list to
 * the OnMessageListener. Three flags set in sendMessages decide which error code
 * channelDisconnected reports. Until SOCKET_OPEN or SOCKET_JOIN has been sent, every other command
 * is ignored.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.privenex.polarismeeting.common.network.socket.netty.ConferenceClient;
import com.privenex.polarismeeting.common.network.socket.netty.ConferenceClientHandler;
import com.privenex.polarismeeting.common.network.socket.netty.WebsocketClientBase;
import com.privenex.polarismeeting.common.util.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

public class NettyWebSocket extends AsyncTask<Void, Void, Void> implements ConferenceClientHandler {

    /**
     * Handed to the client as its read and write timeouts in the constructor, in whatever unit
     * WebsocketClientBase uses.
     */
    private final int READTIMEOUT = 5;
    private final int WRITETIMEOUT = 1;

    private Handler mViewerHandler = null;
    private WebsocketClientBase mClient;
    private OnMessageListener mListener = null;

    /**
     * Set once an OPEN or JOIN frame is written; cleared on disconnect or exception, which again
     * blocks all non-open commands.
     */
    private boolean mIsSocketConnected = false;
    /**
     * Set by SOCKET_OPEN or REQ_INFO, never by JOIN alone; it separates error 7 from error 8 on
     * disconnect.
     */
    private boolean mIsConfConnected = false;
    /**
     * Set by END so a later disconnect is reported as an expected exit (6).
     */
    private boolean mIsConfExit = false;

    // HeartBeat
    private Timer mHeartBeatTimer = null;
    /**
     * Delay in milliseconds, as Timer.schedule takes it, before a pending heartbeat timer shuts
     * the client down.
     */
    private static final int HEARTBEAT_LIMIT_TIME = 3000;

    /**
     * A malformed address is only printed, so the client is left without a URI, and the object is
     * still returned.
     */
    public NettyWebSocket(String address, Handler handler, OnMessageListener listener) {
        mViewerHandler = handler;
        mListener = listener;

        mClient = new WebsocketClientBase();
        try {
            URI uri = new URI(address);
            Debug.log("URI : " + uri);
            mClient.setUri(uri);
        } catch(URISyntaxException ex) {
            ex.printStackTrace();
        }
        mClient.setHandler(this);
        mClient.setReadTimeout(this.READTIMEOUT);
        mClient.setWriteTimeout(this.WRITETIMEOUT);
    }

    /**
     * Shutdown failures are printed and swallowed, so callers get no signal that closing failed.
     */
    public void close() {
        try {
            mClient.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClosed() {
        return mClient.isClosed();
    }

    public boolean isAlive() {
        return mClient.isAlive();
    }

    public void startPingTimer() {
        // nothing
    }

    public void stopPingTimer() {
        // nothing
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            mClient.startup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendMessages(final String msg) throws Exception {

        // Null or empty messages, or a missing client, are ignored without any frame or flag
        // change.
        if (null != mClient && null != msg && !msg.equals("")) {
            Debug.livePT("sendMessages STRING : " + msg);
            String buf = "";
            String[] ctrArr;
            // Example: "SOCKET_OPEN:R1:U1" splits into three parts, and cmd becomes "OPEN". The
            // JSON of ConvertedReqCommand(R1, U1, OPEN) goes out as "Server|{...}". Any other part
            // count, for example a key containing ':', sends nothing and sets no flag.
            if (msg.startsWith("SOCKET_OPEN") || msg.startsWith("SOCKET_JOIN")) {
                ctrArr = msg.split(":");
                if (ctrArr.length == 3) {
                    ConvertedReqCommand reqData;
                    Gson gson;

                    String cmd = ctrArr[0].replace("SOCKET_", "");
                    String roomCode = ctrArr[1];
                    String userKey = ctrArr[2];
                    reqData = new ConvertedReqCommand(roomCode, userKey, cmd);

                    gson = new Gson();
                    String jsonString = gson.toJson(reqData);
                    buf = "Server" + "|" + jsonString;
                    mClient.write(buf);
                    Debug.livePT("sendMessages JSON : " + buf);

                    // Both OPEN and JOIN unblock the other commands, but only OPEN also marks the
                    // conference as connected.
                    mIsSocketConnected = true;
                    if (msg.startsWith("SOCKET_OPEN")) {
                        mIsConfConnected = true;
                    }
                }
            } else {
                // Each branch below indexes the split parts directly, so a command with too few
                // ':' fields throws ArrayIndexOutOfBoundsException out of sendMessages.
                if (mIsSocketConnected) {
                    // Branch order matters only where one prefix starts another; each RES_ or REQ_
                    // name here is checked as a whole prefix, so "RES_GIVEANNOUNCE" never falls
                    // into "GIVEANNOUNCE".
                    if (msg.startsWith("REQ_INFO")) {
                        ctrArr = msg.split(":");
                        // Sends a room info request to Admin and counts as entering the
                        // conference, like OPEN.
                        String roomCode = ctrArr[1];

                        ConvertedReqInfo reqInfoData;
                        Gson gson;

                        reqInfoData = new ConvertedReqInfo(roomCode);

                        gson = new Gson();
                        String jsonString = gson.toJson(reqInfoData);
                        buf = "Admin" + "|" + jsonString;
                        mClient.write(buf);

                        mIsConfConnected = true;
                    } else if (msg.startsWith("REQ_PAINTER_INFO")) {
                        ctrArr = msg.split(":");
                        String roomCode = ctrArr[1];
                        String painterKey = ctrArr[2];

                        ConvertedReqInfo reqInfoData;
                        Gson gson;

                        reqInfoData = new ConvertedReqInfo(roomCode);

                        gson = new Gson();
                        String jsonString = gson.toJson(reqInfoData);
                        // The painter key from the command becomes the frame target, so the same
                        // info request goes to that one peer rather than Admin.
                        buf = painterKey + "|" + jsonString;
                        mClient.write(buf);
                    } else if (msg.startsWith("RES_INFO")) {
                        ctrArr = msg.split(":");
                        String uniqueKey = ctrArr[1];
                        String filename = ctrArr[2];
                        String page = ctrArr[3];
                        String scale = ctrArr[4];
                        String scrollPosX = ctrArr[5];
                        String scrollPosY = ctrArr[6];
                        String anotator = ctrArr[7];

                        // Re-sends fields 2 to 8 to the peer named in field 1. Example:
                        // "RES_INFO:K:a.pdf:3:1.0:0:10:X" becomes "K|RES_INFO:a.pdf:3:1.0:0:10:X";
                        // any fields after the eighth are dropped.
                        buf = uniqueKey + "|" + "RES_INFO" + ":" + filename + ":" + page + ":" + scale + ":" + scrollPosX + ":" + scrollPosY + ":" + anotator;
                        mClient.write(buf);

                    } else if (msg.startsWith("SOCKET_HOST")) {
                        ctrArr = msg.split(":");
                        // Evaluates to "HOST"; note the host id comes before the room code here,
                        // the reverse of OPEN and JOIN.
                        String type = "SOCKET_HOST".replace("SOCKET_", "");
                        String hostId = ctrArr[1];
                        String roomCode = ctrArr[2];

                        ConvertedReqCommand reqData;
                        Gson gson;
                        reqData = new ConvertedReqCommand(roomCode, hostId, type);

                        gson = new Gson();
                        String jsonString = gson.toJson(reqData);
                        buf = "Server" + "|" + jsonString;
                        mClient.write(buf);
                    } else if (msg.startsWith("HANDOVER")) {
                        ctrArr = msg.split(":");
                        String hostId = ctrArr[1];
                        String roomCode = ctrArr[2];
                        String filename = ctrArr[3];
                        String page = ctrArr[4];
                        String zoom = ctrArr[5];
                        String posX = ctrArr[6];
                        String posY = ctrArr[7];

                        // Writes two frames: a broadcast of the new host and view position, with
                        // no room code, then the same HOST command to Server that SOCKET_HOST
                        // sends.
                        buf = "All" + "|" + "HANDOVER" + ":" + hostId + ":" + filename + ":" + page + ":" + zoom + ":" + posX + ":" + posY;
                        mClient.write(buf);
                        ConvertedReqCommand reqData;
                        Gson gson;
                        reqData = new ConvertedReqCommand(roomCode, hostId, "SOCKET_HOST".replace("SOCKET_", ""));

                        gson = new Gson();
                        String jsonString = gson.toJson(reqData);
                        buf = "Server" + "|" + jsonString;
                        mClient.write(buf);
                    } else if (msg.startsWith("END")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];
                        String roomCode = ctrArr[2];

                        ConvertedReqCommand reqData;
                        Gson gson;
                        // The server receives "EXIT", and the exit flag makes the expected
                        // disconnect report 6 instead of 7.
                        reqData = new ConvertedReqCommand(roomCode, userKey, "SOCKET_EXIT".replace("SOCKET_", ""));

                        gson = new Gson();
                        String jsonString = gson.toJson(reqData);
                        buf = "Server" + "|" + jsonString;
                        mClient.write(buf);

                        mIsConfExit = true;
                    } else if (msg.startsWith("CHANGE")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];

                        // Sent only to the named user, with that user's key echoed back as the
                        // payload.
                        buf = userKey + "|" + "CHANGE" + ":" + userKey;
                        mClient.write(buf);
                    } else if (msg.startsWith("CONFIRM")) {
                        ctrArr = msg.split(":");
                        String state = ctrArr[1];

                        ConvertedConfirm reqInfoData;
                        Gson gson;

                        reqInfoData = new ConvertedConfirm(state);

                        gson = new Gson();
                        String jsonString = gson.toJson(reqInfoData);
                        buf = "Admin" + "|" + jsonString;
                        mClient.write(buf);
                    } else if (msg.startsWith("GIVEANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];

                        buf = userKey + "|" + "GIVEANNOUNCE";
                        mClient.write(buf);

                    } else if (msg.startsWith("RES_GIVEANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String res = ctrArr[1];

                        // A YES answer is broadcast to everyone; any other answer goes only to
                        // Admin. Both forms require a third field.
                        if (res.equals("YES")) {
                            String userKey = ctrArr[2];

                            buf = "All" + "|" + "RES_GIVEANNOUNCE" + ":" + res + ":" + userKey;
                            mClient.write(buf);
                        } else {
                            String userKey = ctrArr[2];
                            buf = "Admin" + "|" + "RES_GIVEANNOUNCE" + ":" + res + ":" + userKey;
                            mClient.write(buf);
                        }

                    } else if (msg.startsWith("TAKEANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];

                        buf = userKey + "|" + "TAKEANNOUNCE";
                        mClient.write(buf);

                    } else if (msg.startsWith("RES_TAKEANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];

                        buf = "All" + "|" + "RES_TAKEANNOUNCE" + ":" + userKey;
                        mClient.write(buf);

                    } else if (msg.startsWith("GETANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String userKey = ctrArr[1];

                        buf = "Admin" + "|" + "GETANNOUNCE" + ":" + userKey;
                        mClient.write(buf);

                    } else if (msg.startsWith("RES_GETANNOUNCE")) {
                        ctrArr = msg.split(":");
                        String res = ctrArr[1];

                        // Unlike RES_GIVEANNOUNCE, a refusal goes back to the named user without
                        // the key, while YES is broadcast with it.
                        if (res.equals("YES")) {
                            String userKey = ctrArr[2];
                            buf = "All" + "|" + "RES_GETANNOUNCE" + ":" + res + ":" + userKey;
                            mClient.write(buf);
                        } else {
                            String userKey = ctrArr[2];
                            buf = userKey + "|" + "RES_GETANNOUNCE" + ":" + res;
                            mClient.write(buf);
                        }

                    } else {
                        // all
                        buf = "All" + "|" + msg;
                        mClient.write(buf);
                    }
                    // Logs only the last frame built; for HANDOVER that is the Server frame, not
                    // the broadcast.
                    Debug.livePT("sendMessages JSON : " + buf);
                }
            }

        }
    }

    @Override
    public void channelOpen(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelOpen");
    }

    @Override
    public void channelBound(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelBound");
    }

    @Override
    public void channelConnected(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelConnected");

        // Posts an empty message with this fixed what code after 500 ms; mViewerHandler must be
        // non-null or this callback throws.
        mViewerHandler.sendEmptyMessageDelayed(335544320, 500);
    }

    @Override
    public void channelDisconnected(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelDisconnected");

        // Error codes are chosen from the flags: an END sent gives 6, a conference entered without
        // END gives 7, and only OPEN or JOIN being sent gives 8. Nothing is reported if no open
        // was ever sent.
        if (null != mListener && mIsSocketConnected) {
            if (mIsConfConnected) {
                if (mIsConfExit) {
                    mListener.onError(6);
                } else {
                    mListener.onError(7);
                }
            } else {
                mListener.onError(8);
            }
        }
        // Dropping the listener stops any further error reports from this object.
        mListener = null;
        mIsSocketConnected = false;
    }

    @Override
    public void channelUnbound(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelUnbound");
    }

    @Override
    public void channelClosed(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelClosed");
    }

    @Override
    public void channelIdle(ConferenceClient conferenceClient) throws Exception {
        Debug.livePT("channelIdle - HeartBeat");
    }

    @Override
    public void exceptionCaught(ConferenceClient conferenceClient, Throwable throwable) throws Exception {
        Debug.livePT("exceptionCaught");
        // Clearing the flag first means a following channelDisconnected reports no second error
        // after this code 5.
        mIsSocketConnected = false;
        if (null != mListener) {
            mListener.onError(5);
        }
        if (!mClient.isClosed()) {
            mClient.close();
        }
    }

    @Override
    public void messageReceived(ConferenceClient conferenceClient, String msg) throws Exception {
        Debug.livePT("messageReceived JSON : " + msg);

        // The pattern removes only the sequences newline-space, space-CR-space and space-tab; trim
        // then strips whitespace at both ends.
        String bypassMessage = msg.replaceAll("\n | \r | \t", "").trim();
        // Example: "Server|{...}" gives type "Server" and body "{...}", while "HeartBeat" has no
        // "|" and is treated as bypass with the whole text. Any other prefix, such as "All", is
        // neither forwarded nor logged past the first line.
        Integer pos = bypassMessage.indexOf("|");
        String type;
        if (pos > -1) {
            type = bypassMessage.substring(0, pos);
        } else {
            type = "bypass";
        }

        if (pos > -1) {
            bypassMessage = bypassMessage.substring((pos+1));
        }
        if (type.equals("bypass")) {
            // Heartbeat text is matched ignoring case and never reaches the listener, though it is
            // still logged.
            if (!"HeartBeat".equalsIgnoreCase(bypassMessage)) {
                mListener.onMessage(bypassMessage);
            }
            Debug.livePT("messageReceived STRING : " + bypassMessage);
        }  else if (type.equals("Server")){
            Gson gson = new Gson();
            // The body must be ConvertedResCommand JSON with a host and members; a null members
            // array would throw in the loop.
            ConvertedResCommand responseData = gson.fromJson(bypassMessage, ConvertedResCommand.class);

            String host = responseData.getHost();
            String[] members = responseData.getMembers();

            String data = "";
            // Joins all members except the host with "|". Example: host A with members [A, B, C]
            // gives "B|C" and "PRESENCE:A|B|C". If the host is last, as in [B, A], the result is
            // "B|" with a trailing separator.
            for (int i = 0; i < members.length; i++) {
                if (!host.equals(members[i])) {
                    data += members[i];
                    if (i != members.length - 1) {
                        data += "|";
                    }
                }

            }
            mListener.onMessage("PRESENCE" + ":" + host + "|" + data);
            Debug.livePT("messageReceived STRING : " + "PRESENCE" + ":" + host + "|" + data);
        }

    }

    /**
     * Arms a one-shot countdown of HEARTBEAT_LIMIT_TIME; each call cancels the pending timer
     * first, so only the newest countdown can fire.
     */
    private void setHeartBeatTimer() {
        TimerTask myTask = new TimerTask() {
            @Override
            public void run() {
                Debug.livePT("HeartBeat ======== KKK\n" +
                        "HeartBeat ======== KKK\n" +
                        "HeartBeat ======== KKK\n" +
                        "HeartBeat ======== KKK\n" +
                        "HeartBeat ======== KKK\n" +
                        "HeartBeat ======== KKK\n");

                // Cancelling the timer that owns this task ends its thread once the shutdown below
                // finishes.
                mHeartBeatTimer.cancel();
                try {
                    mClient.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If a graceful shutdown throws, the client is closed directly instead.
                    mClient.close();
                }
            }
        };

        if (mHeartBeatTimer != null) {
            mHeartBeatTimer.cancel();
        }

        mHeartBeatTimer = new Timer();
        mHeartBeatTimer.schedule(myTask, HEARTBEAT_LIMIT_TIME);
    }
}
