/*
 * Downloads the content of a URL to a local file on a background thread, then notifies a listener
 * on the UI thread. The constructor stores the URL, an entry id and an optional target path.
 * doInBackground picks the path, download streams the bytes to it, and onPostExecute hands the
 * task result to the listener.
 */
package com.calletro.util;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, String> {

	Context context;
	AsyncTaskListener<String> listener;
	String url;
	String entryId;
	String filePath;
	
	/**
	 * Without a path, the file goes into the app's external cache directory, named after the entry
	 * id.
	 */
	public FileDownloader(Context context, String url, String entryId, AsyncTaskListener<String> listener){
		this(context, url, entryId, null, listener);
	}
	
	public FileDownloader(Context context, String url, String entryId, String filePath, AsyncTaskListener<String> listener){
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.entryId = entryId;
		this.filePath = filePath;
	}
	
	/**
	 * Uses the URL given to the constructor, not the execute arguments. Any error is printed and
	 * swallowed, and null is returned whether or not the download worked.
	 */
	@Override
	protected String doInBackground(String... urls) {
		String fileName;
		if(filePath != null){
			fileName = filePath;
		}else{
			fileName = context.getExternalCacheDir().getPath() + File.separator  +entryId; 
		}
		
		try {
			download(fileName, this.url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String s) {
		listener.onTaskComplete(s);
	}
	
	private void download(String fileName, String urlStr) throws Throwable
	{
	     URL url = new URL(urlStr);
	     byte[] buffer = new byte[1024];
		try 
		{
			InputStream ins = url.openStream();
		    // The chosen name always gets ".jpg" appended, so a filePath of "/x/photo" is written
		    // as "/x/photo.jpg".
		    File f = new File(fileName + ".jpg");
			 FileOutputStream out = new FileOutputStream(f);
			 int read = 0;
			 // read returns -1 only at end of stream, so each chunk of up to 1024 bytes is copied
			 // until then.
			 while( (read = ins.read(buffer))>=0 )
			 {
				out.write(buffer, 0, read);
			 }
			 ins.close();
			 out.close();
		}
		catch (Throwable t)
		{
		   throw t;
		}
	}
}
