/*
 * Manages one shared XMPP chat session with Facebook's chat server. getInstance builds the
 * connection settings, connect opens a fresh connection on a background task, and a successful
 * connect then logs in with the credentials stored by setAuthentication. Both tasks report through
 * onTaskComplete or handleException on the main thread. After login, a presence notifier resends
 * the desired presence every 1.5 seconds. The manager acts as chat, message and roster listener on
 * its own connection, keeps open chats by participant, logs sent and received messages per chat,
 * tracks friends' online status by cleaned id, and forwards events to registered
 * FacebookChatListener objects.
 */
package com.calletro.util.facebook.xmpp;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

public class FacebookChatManager implements AsyncTaskListener<XMPPResponse>,ChatManagerListener,MessageListener,RosterListener,ChatStateListener{

	/**
	 * Connects on a worker thread; any exception is stored in the response with didSucceed false,
	 * which onPostExecute routes to handleException.
	 */
	public class FBChatConnect extends FBChatAsyncTask
	{

		public FBChatConnect(XMPPConnection connection,
				AsyncTaskListener<XMPPResponse> listener) {
			super(connection, listener);
			response = new XMPPResponse();
			response.requestType = XMPPResponse.RequestType.CONNECT;
		}

		@Override
		XMPPResponse run() {
			try {
				connection.connect();
				response.didSucceed = true;
			} catch (XMPPException e) {
				response.exception = e;
				response.didSucceed = false;
			}
			catch (Exception e)
			{
				response.exception = e;
				response.didSucceed = false;
			}

			return response;
		}

	}


	/**
	 * Logs in on a worker thread; run resolves apiKey and accessToken to the enclosing manager's
	 * fields set by setAuthentication.
	 */
	public class FBChatLogin extends FBChatAsyncTask
	{

		public FBChatLogin(XMPPConnection connection,
				AsyncTaskListener<XMPPResponse> listener,String apiKey,String accessToken) {
			super(connection, listener);
			response = new XMPPResponse();
			response.requestType = XMPPResponse.RequestType.LOGIN;
		}

		@Override
		XMPPResponse run() {
			try {
				connection.login(apiKey, accessToken);
				response.didSucceed = true;
			} catch (XMPPException e) {
				response.exception = e;
				response.didSucceed = false;
			}
			catch (IllegalStateException e)
			{
				response.exception = e;
				// A repeated login is treated as success; the exception stays set so
				// onTaskComplete can recognise it and use the cached user id.
				if (e.getLocalizedMessage().contains("Already logged in")){
					Log.e(FBCHAT_LOG_TAG,"ALREADY LOGGED IN");
					response.didSucceed = true;
				}
				else{
					response.didSucceed = false;
				}
			}
			catch (Exception e)
			{
			}

			// After login, sends the last requested presence, which may have been chosen before
			// connecting, and attaches the collected roster listeners to the roster now available;
			// a failure on one listener does not stop the rest.
			if (response.didSucceed)
			{
				setPresenceState(desiredPresence,"");
				for (RosterListener rosterListener : rosterListeners) {
					try{
						connection.getRoster().addRosterListener(rosterListener);
					}
					catch (Exception e){}
				}
			}

			return response;
		}

	}

	private static FacebookChatManager chatManager;
	private static String FBCHAT_LOG_TAG = "FBChat";
	public static String COMPOSING_STRING = "~~~";

	/**
	 * Replaced on each connect and set to null by disconnect; most methods dereference it, so they
	 * need connect to have run first.
	 */
	private XMPPConnection connection;

	private ArrayList<FacebookChatListener> facebookChatListeners;
	private ArrayList<RosterListener> rosterListeners;
	private ArrayList<MessageListener> messageListeners;

	private String userId;

	private final String SERVER ="chat.facebook.com";
	private final int PORT = 5222;

	/**
	 * Last type asked for through setPresenceState, kept even while offline so login and the
	 * notifier can send it later.
	 */
	private Presence.Type desiredPresence = Presence.Type.available;

	/**
	 * Created lazily and keyed by Chat object, so a new Chat for the same friend starts a separate
	 * log.
	 */
	private HashMap<Chat,ArrayList<FacebookMessage>> openChatsMessages;
	ArrayList<String> friendsWatchingIds = new ArrayList<String>();

	/**
	 * Keyed by the cleaned id from cleanUserId, not the full address.
	 */
	private HashMap<String,Boolean> friendsOnlineStatus;

	/**
	 * The no-argument constructor binds it to the Looper of the thread that first calls
	 * getInstance; the presence notifier runs on that thread.
	 */
	private Handler handler = new Handler();

	private ConnectionConfiguration connectionConfiguration;

	private String apiKey;


	private String accessToken;

	/**
	 * Keyed by Chat.getParticipant and filled only in chatCreated.
	 */
	private HashMap<String,Chat> openChats;

	// Re-sends the desired presence periodically while connected
	private Runnable chatPresenceNotifier = new Runnable() {

			// Reposts itself every 1500 ms; once disconnect nulls the connection or the link
			// drops, it stops rescheduling and startPresenceNotifier must be called again.
			public void run() {

				if (connection!=null && connection.isConnected())
				{
					setPresenceState(desiredPresence,"");
					handler.postDelayed(this,1500);
				}

			}
		};


	/**
	 * Needs connection set, since the chat listener goes to its ChatManager; the roster and
	 * message listeners only go into lists that login and chatCreated apply later.
	 */
	private void initListeners()
	{
		registerNewIncomingChatListner(this);
		addRosterListener(this);
		addMessageListener(this);
	}

	public void setAuthentication(String apiKey, String accessToken)
	{
		this.apiKey = apiKey;
		this.accessToken = accessToken;
	}

	/**
	 * The list is created on first add and accepts duplicates; listeners added after login reach
	 * the roster only at the next login.
	 */
	public void addRosterListener(RosterListener rosterListener) {
		if (rosterListeners == null){
			rosterListeners = new ArrayList<RosterListener>();
		}

		rosterListeners.add(rosterListener);

	}

	/**
	 * Applied to each chat when chatCreated sees it, so a listener added later misses chats that
	 * already exist.
	 */
	public void addMessageListener(MessageListener messageListener){
		if (messageListeners == null)
		{
			messageListeners = new ArrayList<MessageListener>();
		}

		messageListeners.add(messageListener);
	}

	public void addFacebookChatListener(FacebookChatListener facebookChatListener){
		if (facebookChatListeners == null){
			facebookChatListeners = new ArrayList<FacebookChatListener>();
		}
		facebookChatListeners.add(facebookChatListener);

	}

	private FacebookChatManager() {

		// Registers the Facebook SASL mechanism and puts it at index 0, first in the preference
		// order for authentication.
		SASLAuthentication.registerSASLMechanism("X-FACEBOOK-PLATFORM", SASLXFacebookPlatformMechanism.class);
		SASLAuthentication.supportSASLMechanism("X-FACEBOOK-PLATFORM", 0);
		connectionConfiguration = new ConnectionConfiguration(SERVER,PORT,SERVER);

		connectionConfiguration.setSASLAuthenticationEnabled(true);

		// From API level 14 the system CA store is used; older devices fall back to a BKS file
		// under java.home unless javax.net.ssl.trustStore is set.
		if (Build.VERSION.SDK_INT >= 14)
		{
			connectionConfiguration.setTruststoreType("AndroidCAStore");
			connectionConfiguration.setTruststorePassword(null);
			connectionConfiguration.setTruststorePath(null);
		}
		else
		{
			connectionConfiguration.setTruststoreType("BKS");
			String path = System.getProperty("javax.net.ssl.trustStore");

			if (path == null) path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security" + File.separator + "cacerts.bks";
			connectionConfiguration.setTruststorePath(path);
		}

		connectionConfiguration.setReconnectionAllowed(true);

		openChats = new HashMap<String, Chat>();

		friendsOnlineStatus = new HashMap<String, Boolean>();
	}

	/**
	 * The first call must come from a thread with a Looper, because constructing the instance
	 * creates the Handler.
	 */
	public static FacebookChatManager getInstance(){
		if (chatManager == null){
			chatManager = new FacebookChatManager();
		}
		return chatManager;
	}

	/**
	 * Order matters: the connection must exist before initListeners reaches its ChatManager, and
	 * setAuthentication must come before this call because a successful connect logs in with the
	 * stored credentials.
	 */
	public void connect(){

		connection = new XMPPConnection(connectionConfiguration);
		initListeners();
		new FBChatConnect(connection,this).execute();

	}

	/**
	 * Nulling the connection makes isConnected false and stops the presence notifier at its next
	 * run; a later connect builds a new connection.
	 */
	public void disconnect()
	{
		if (connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}

	public boolean isConnected()
	{
		if (connection!=null)
		{
			return connection.isConnected();
		}

		return false;
	}

	public void stopPresenceNotifier(){
		handler.removeCallbacks(chatPresenceNotifier);
	}

	public void startPresenceNotifier(){
		handler.postDelayed(chatPresenceNotifier,1500);
	}

	/**
	 * Uses the current connection, so connect must have finished; onTaskComplete calls this itself
	 * after a successful connect.
	 */
	public void logIn(String apiKey, String accessToken) {

		new FBChatLogin(connection,this,apiKey,accessToken).execute();
	}

	public Roster getRoster() {

		return connection.getRoster();
	}

	/**
	 * Returns null when no chat is open and create is false; with create true the new chat enters
	 * openChats through chatCreated, which the ChatManager also fires for chats created locally.
	 */
	public Chat getChatWithFriend(String participantId, boolean create) {

		Chat chat = openChats.get(participantId);

		if (create && chat == null)
		{
			chat =  createNewChat(participantId, null);
		}
		return chat;
	}

	/**
	 * Returns cleaned ids whose last known status is online; entries come from presenceChanged and
	 * from incoming messages.
	 */
	public ArrayList<String> getOnlineFriends() {
		ArrayList<String> onlineFriends = new ArrayList<String>();
		for (String participantId : friendsOnlineStatus.keySet()) {
			if (friendsOnlineStatus.get(participantId))
			{
				onlineFriends.add(participantId);
			}
		}
		return onlineFriends;
	}

	/**
	 * Opens a chat if none exists, then returns a copy of that chat's message list, or null when
	 * nothing has been logged yet.
	 */
	public ArrayList<FacebookMessage> getMessagesFromFriend(
			String participantId) {
		
		if (openChatsMessages == null)
		{
			openChatsMessages = new HashMap<Chat, ArrayList<FacebookMessage>>();
		}
		Chat c = getChatWithFriend(participantId,true);
		ArrayList<FacebookMessage> messages = openChatsMessages.get(c);
		return messages != null ? new ArrayList<FacebookMessage>(messages) : messages;
	}

	public void sendMessage(String participantId, String message,ChatState status) {
		Chat chat = openChats.get(participantId);
		if (chat == null)
		{
			chat = createNewChat(participantId, null);
		}

		// Empty text is neither sent nor logged, and a null message throws; the text is logged
		// only when sendMessage returns without an exception.
		if (!message.equals("")){

			try {
				Log.d(FBCHAT_LOG_TAG,"sending active to "+chat.getParticipant());
				chat.sendMessage(message);
				addMessageToLog(chat, message);
			} catch (XMPPException e) {
			} catch (IllegalStateException e){}
		}

	}

	public Chat createNewChat(String participantId,MessageListener messageListener) {
		Chat c = connection.getChatManager().createChat(participantId, messageListener);
		
		return c;
	}

	public void registerNewIncomingChatListner(ChatManagerListener chatManagerListener) {
		connection.getChatManager().addChatListener(chatManagerListener);

	}

	/**
	 * Sends only while connected but always records the type, so a presence chosen offline takes
	 * effect at login.
	 */
	public void setPresenceState(Presence.Type type, String message){
		Presence current = new Presence(type);
		current.setStatus(message);
		if (isConnected()){
			connection.sendPacket(current);
		}
		desiredPresence = type;
	}

	//gets the userPresence from roster
	public Presence getUserPresence(String participant) {
		return connection.getRoster().getPresence(participant);
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		// Every registered message listener, this manager included, is attached to each new chat,
		// local or incoming, so processMessage sees its messages; a second chat with the same
		// participant replaces the first in openChats.
		for (MessageListener messageListener : messageListeners)
		{
			chat.addMessageListener(messageListener);
		}

		openChats.put(chat.getParticipant(),chat);
	}

	@Override
	public void processMessage(Chat chat, Message message) {

		Log.d(FBCHAT_LOG_TAG,"processMessage");
		// A message without a body, such as a bare chat-state notification, is reported as
		// composing and not logged.
		if (message == null || message.getBody() == null || message.getBody().equals(""))
		{
			if (chat != null)
			{
				for (FacebookChatListener listener : facebookChatListeners)
				{
					listener.chatStatusDidChange(chat, ChatState.composing);
				}
			}
		}
		else
		{
			Boolean presence = friendsOnlineStatus.get(cleanUserId(chat.getParticipant()));

			if (presence == null || !presence){
				friendsOnlineStatus.put(cleanUserId(chat.getParticipant()),true);
			}
			
			Log.d(FBCHAT_LOG_TAG, "Received message from: " + chat.getParticipant()+"with body: "+message.getBody());
			addMessageToLog(chat, message);
			for (FacebookChatListener listener : facebookChatListeners) {
				listener.didReceiveMessageFromFriend(chat.getParticipant(), message.getBody());
			}
		}
	}

	/**
	 * Wraps sent text as a message to the friend from the own user, so logged outgoing messages
	 * differ from incoming ones by their sender.
	 */
	private void addMessageToLog(Chat chat, String message){
		Message incoming = new Message(chat.getParticipant(), Message.Type.chat);
		incoming.setBody(message);
		incoming.setFrom(connection.getUser());
		addMessageToLog(chat,incoming);
	}

	private void addMessageToLog(Chat chat,Message message)
	{
		Log.d(FBCHAT_LOG_TAG,"LOGGING MESSAGE"+message.toString());

		if (openChatsMessages == null)
		{
			openChatsMessages = new HashMap<Chat, ArrayList<FacebookMessage>>();
		}


		if (!openChatsMessages.containsKey(chat))
		{
			openChatsMessages.put(chat, new ArrayList<FacebookMessage>());
		}

		FacebookMessage fbMessage = new FacebookMessage(message);
		Calendar cal = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, so 14:05 is stored as "02:05 ", with a trailing
		// space and no AM/PM marker.
		fbMessage.setTimeReceived(String.format("%02d:%02d ", cal.get(Calendar.HOUR),cal.get(Calendar.MINUTE)));
		fbMessage.setRead(false);
		openChatsMessages.get(chat).add(fbMessage);
	}

	public XMPPConnection getConnection() {
		return connection;
	}


	@Override
	public void handleException(Exception exception) {

		// Runs on the main thread via onPostExecute, and every chat listener receives the failure.
		Log.d(FBCHAT_LOG_TAG,"FAILED "+ exception.getCause()+" "+ exception.getClass());
		exception.printStackTrace();
		for (FacebookChatListener chatListener : facebookChatListeners)
		{
			chatListener.failedRequest(exception);
		}
	}

	@Override
	public void onTaskComplete(XMPPResponse response) {

		Log.d(FBCHAT_LOG_TAG,"Finished "+response.requestType+" with success "+response.didSucceed);

		// A successful connect adds a connection listener whose callbacks do nothing, then starts
		// login with the stored credentials.
		if (response.requestType == XMPPResponse.RequestType.CONNECT && response.didSucceed)
		{
			try{
				connection.addConnectionListener(new ConnectionListener() {
					@Override
					public void reconnectionSuccessful() {
					}

		@Override
					public void reconnectionFailed(Exception e) {
					}

		@Override
					public void reconnectingIn(int seconds) {
					}

		@Override
					public void connectionClosedOnError(Exception e) {
					}

		@Override
					public void connectionClosed() {
					}
				});
			} catch (Exception e) {
				Log.e(FBCHAT_LOG_TAG, StringUtil.isEmpty(e.getMessage()) ? "Bad exception" : e.getMessage());
			}

			logIn(apiKey,accessToken);
		}
		else if (response.requestType == XMPPResponse.RequestType.LOGIN && response.didSucceed)
		{
			try{
				String user = connection.getUser();

				//check if it failed because of already logged in error, if so, use last cached userId. 
				// TODO not sure this is safe - in case of different user logging in and this error is thrown
				if (connection.getUser() == null && response.exception != null && response.exception.getLocalizedMessage().contains("Already logged in")){
					user = this.userId;
				}

				// Cached so a later "Already logged in" result can reuse it; a null id gives every
				// listener a failure instead of didLogin.
				userId = user;
				
				for (FacebookChatListener listener : facebookChatListeners)
				{
					if (userId != null)
					{
						listener.didLogin(userId);
					}
					else
					{
						listener.failedRequest(new Exception("Failed getting user ID"));
					}
				}

				// Starts even when no user id was found.
				startPresenceNotifier();
			} catch (Exception e) {}
		}

	}

	@Override
	public void onTaskStart() {
	}

	public static enum ChatStatus{
		Offline,
		Online,
		Typing
	}

	/**
	 * addFacebookChatListener must be called before the first event, since each notification loop
	 * iterates the list without a null check.
	 */
	public static interface FacebookChatListener {
		void chatStatusDidChange(Chat chat,ChatState status);
		void didLogin(String userId);
		void didReceiveMessageFromFriend(String from,String message);
		void presenceDidChange(Presence presence);
		void failedRequest(Exception exception);
	}

	/**
	 * Calls run on an AsyncTask worker thread and passes the response to the listener on the main
	 * thread; subclasses must create response in their constructor, because run fills it and
	 * onPostExecute reads it.
	 */
	public abstract class FBChatAsyncTask extends AsyncTask<Void, Void, XMPPResponse>
	{
		Exception exception = null;
		XMPPConnection connection;
		AsyncTaskListener<XMPPResponse> listener;
		XMPPResponse response;

		public FBChatAsyncTask(XMPPConnection connection,AsyncTaskListener<XMPPResponse> listener)
		{
			this.connection = connection;
			this.listener = listener;
		}

		abstract XMPPResponse run();

		@Override
		protected XMPPResponse doInBackground(Void... params) {

			return run();

		}

		@Override
		protected void onPostExecute(XMPPResponse result) {
			// A captured exception is reported unless the task still counts as a success.
			if (result.exception != null && !result.didSucceed)
				listener.handleException(result.exception);
			else{
				listener.onTaskComplete(result);
			}
		}

	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		for (String row : addresses){
			Log.d("FBChat-Roster", "Entry Added "+row);
		}
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		for (String row : addresses){
			Log.d("FBChat-Roster", "Entry Deleted"+row);
		}
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		for (String row : addresses){
			Log.d("FBChat-Roster", "Entry updated "+row);
		}
	}

	@Override
	public void presenceChanged(Presence p) {
		Log.d(FBCHAT_LOG_TAG,"Notifying of presence change of "+p.getFrom());
		// Availability is keyed by cleaned id, but the chat lookup uses the full sender address,
		// so it finds only a chat whose participant equals that address exactly.
		this.friendsOnlineStatus.put(cleanUserId(p.getFrom()), p.isAvailable());
		Chat chat = getChatWithFriend(p.getFrom(),false);

		for (FacebookChatListener listener : facebookChatListeners)
		{
			listener.presenceDidChange(p);
			if (chat != null)
			{
				Log.d(FBCHAT_LOG_TAG,"presence change - chat!= null");
				
				// Only the available type maps to active; every other type, unavailable included,
				// becomes gone.
				listener.chatStatusDidChange(chat,p.getType() == Presence.Type.available? ChatState.active : ChatState.gone);
			}
		}

	}

	public String cleanUserId(String userId){
		return userId.substring(userId.indexOf("-")+1,userId.indexOf("@"));
	}

	public ArrayList<String> getFriendsWatchingIds() {
		return friendsWatchingIds;
	}

	/**
	 * Replaces the list reference; the getter returns the live list, not a copy.
	 */
	public void setFriendsWatchingIds(ArrayList<String> friendsWatchingIds) {
		this.friendsWatchingIds = friendsWatchingIds;
	}

	/**
	 * Forwards each chat-state change unchanged to all chat listeners.
	 */
	@Override
	public void stateChanged(Chat chat, ChatState state) {
		
		Log.v(FBCHAT_LOG_TAG,"stateChanges- new State of "+ chat.getParticipant()+" is "+state);
		
		if (chat != null)
		{
			for (FacebookChatListener listener : facebookChatListeners)
			{
					listener.chatStatusDidChange(chat, state);
			}
		}

	}

}
