package com.calletro.player;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.model.APChannel;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;

import java.util.ArrayList;

/**
 * simple task for parsing the stream urls from the config
 *
 */
public class StreamUrlParser extends AsyncTask<String, Void, Boolean>{

	/**
	 * Channel whose stream URL and alternatives this task overwrites from the server reply.
	 */
	private APChannel channel;
	private AsyncTaskListener<Boolean> listener;
	
	
	public StreamUrlParser(APChannel channel, AsyncTaskListener<Boolean> listener){
		this.channel = channel;
		this.listener = listener;
	}
	
	
	
	
	/**
	 * params[0] is the stream URL and params[1] optional extra query text appended after "&". The
	 * reply is split on ";" with the first entry as default.
	 */
	@Override
	protected Boolean doInBackground(String... params) {

		String streamUrl = params[0];
		String extentions = params[1];
		String url = streamUrl + (StringUtil.isEmpty(extentions)?"":("&"+extentions));
		
		try {
			String alternativeStreamsRaw = ConnectionManager.doGet(url, null);
			String alternativeStreams[] = alternativeStreamsRaw.split(";");
			
			// The default goes first in the stored URL and last in the alternatives list, e.g.
			// "a;b;c" gives stream "a" and alternatives [b, c, a]; only the alternatives are
			// trimmed.
			if(alternativeStreams.length>0){
				channel.setStream_url(alternativeStreams[0]);
				
				//not a single default url, so build a list of urls
				if(alternativeStreams.length > 1){
					ArrayList<String> alternativeStreamUrlList = new ArrayList<String>(alternativeStreams.length);
					int i =0;
					for (String altUrl : alternativeStreams) {
						if(i>0){
							alternativeStreamUrlList.add(altUrl.trim());
						}
						i++;
					}
					
					//adding the default url at the end of the list
					alternativeStreamUrlList.add(alternativeStreams[0]);
					//TODO: add safety check in case the default stream url is empty
					channel.setAlternativeStreams(alternativeStreamUrlList);
				}
				
			}
			
				
		} catch (APException.APConnectionException e) {
			Log.e(this.getClass().getSimpleName(),"Failed to parse strem url "+url);
			Log.e(this.getClass().getSimpleName(),"Failed to parse strem url "+e.getMessage());
		}
		
		// True even after a connection failure, so the listener cannot tell the channel was left
		// unchanged.
		return true;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result) {
	
		listener.onTaskComplete(result);
	}
}
