/*
 * Parses an Atom XML string into an APAtomFeed with Android's pull parser, reading the document in
 * two passes. The first pass walks the root's children for feed-level fields and skips every
 * entry. The second pass walks the same children again, builds an APAtomEntry for each entry
 * element and stamps it with the feed title found in the first pass. Each read helper starts on
 * its element's START_TAG and returns on the matching END_TAG, so the loops can advance with
 * next() and stop at their parent's END_TAG. The parser keeps no state between calls, and all
 * helpers are static.
 */
package com.calletro.atom.parser;

import android.util.Xml;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.atom.model.APAtomLink;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DefaultAtomFeedParser implements AtomFeedParser{

	private static final String TAG = DefaultAtomFeedParser.class.getSimpleName();

    /**
     * Passed to require so the namespace is not checked; only the event type and the element name
     * are compared.
     */
    private static final String NO_NAMESPACE = null;

	private static DefaultAtomFeedParser instance = new DefaultAtomFeedParser();
	
	private DefaultAtomFeedParser(){
		
	}
	
	/**
	 * Returns the one eagerly created instance; the parser has no instance fields, so callers can
	 * share it.
	 */
	public static synchronized DefaultAtomFeedParser getInstance(){
		return instance;
	}
	
	/**
	 * Never returns null: on any failure, including a null feed string, the exception is logged
	 * and the feed comes back with whatever was read before it.
	 */
	@Override
	public APAtomFeed parseFeed(String feed){
		APAtomFeed atomFeed = new APAtomFeed();
		
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(feed.getBytes("UTF-8"));
			
			XmlPullParser parser = Xml.newPullParser();
			// Namespace processing is off, so prefixed names such as calletro:mediaGroup are
			// matched as literal strings, prefix included.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
			parser.setInput(in,null);
            // Moves to the first start tag, the root element, which readFeedElements requires to
            // be named feed.
            parser.nextTag();
			readFeedElements(parser,atomFeed);
			
			in = new ByteArrayInputStream(feed.getBytes("UTF-8"));
			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
			parser.setInput(in,null);
            parser.nextTag();
			readEntries(parser,atomFeed);
		} catch (Exception e) {
			APLogger.error(TAG, e.toString());
		} finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					APLogger.error(TAG, e.toString());
				}
			}
		}
		
        // Logs the result as JSON even when parsing failed part way.
        APLogger.debug(TAG,SerializationUtils.toJson(atomFeed));

		return atomFeed;
	}
	
	/**
	 * Each branch consumes its whole child element, so the END_TAG that ends the loop is the
	 * feed's own. Entry elements fall into skipElement here and are read in the second pass.
	 */
	private static void readFeedElements(XmlPullParser parser, APAtomFeed feed) throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "feed");

        while (parser.next() != XmlPullParser.END_TAG) 
        {
        	if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
        	
        	try {
        		String name = parser.getName();
        		if (name.equals("title"))
        		{
        			feed.setTitle(readTextElement(parser,name));
        		}
        		else if(name.equals("subtitle"))
        		{
        			feed.setSummary(readTextElement(parser,name));
        		}
				else if(name.equals("updated"))
        		{
					feed.setUpdated(readTextElement(parser,name));
        		}
        		else if (name.equals("author"))
        		{
					feed.setAuthor(readAuthor(parser));
        		}
        		else if (name.equals("link"))
        		{
					feed.setLink(readLink(parser));
        		}
                else if (name.equals("calletro:mediaGroup"))
                {
                    feed.addMediaGroup(readMediaGroup(parser));
                }
                else if (name.equals("id"))
                {
                    feed.setId(readTextElement(parser,name));
                }
                else if (name.equals("color"))
                {
                    feed.setExtension("color", readTextElement(parser, name));
                }
                else
        		{
        			skipElement(parser);
        		}
			} catch (Throwable e) {
                e.printStackTrace();
				// Any Throwable, even an Error, ends this pass; fields already set stay on the
				// feed, and parseFeed still runs the entry pass.
				break;
			}
        }
	}
	
	/**
	 * Walks the root's children again without checking the root's name, building an entry for each
	 * entry element and skipping all other elements.
	 */
	private static void readEntries(XmlPullParser parser, APAtomFeed feed) throws XmlPullParserException, IOException{
		List<APAtomEntry> entries = new ArrayList<APAtomEntry>();
		while (parser.next() != XmlPullParser.END_TAG) 
    	{
        	try {
        	if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
        	
        	String name = parser.getName();
        	if (name.equals("entry"))
        	{
				APAtomEntry entry = readEntry(parser);
				// The title comes from the first pass, so every entry carries the same feed name.
				entry.setAtomFeedName(feed.getTitle());
                entries.add(entry);
        	}
        	else
        	{
        		skipElement(parser);
        	}
        	} catch (Exception e) {
        		e.printStackTrace();
				// A failing entry ends the loop; entries collected so far are still stored by
				// setEntries below.
				break;
        	}
        }
		
		feed.setEntries(entries);
	}
	
	/**
	 * Children are matched by exact name, except advertisement, which matches in any case.
	 * Exceptions are not caught here, so one malformed child propagates to readEntries and ends
	 * the entry pass.
	 */
	private static APAtomEntry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "entry");
		
		APAtomEntry entry = new APAtomEntry();
		
		while (parser.next() != XmlPullParser.END_TAG) 
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
    		
    		String name = parser.getName();
    		if (name.equals("title"))
    		{
    			entry.setTitle(readTextElement(parser,name));
    		}
    		else if(name.equals("summary"))
    		{
    			entry.setSummary(readTextElement(parser,name));
    		}
    		else if(name.equals("id"))
    		{
    			entry.setId(readTextElement(parser,name));
    		}
    		else if(name.equals("published"))
    		{
				entry.setPublished(readTextElement(parser,name));
    		}
    		else if(name.equals("updated"))
    		{
				entry.setUpdated(readTextElement(parser,name));
    		}
    		else if (name.equals("author"))
    		{	
				entry.setAuthor(readAuthor(parser));
    		}
    		else if (name.equals("content"))
    		{
				entry.setContent(readContent(parser));
    		}
            else if (name.equals("calletro:mediaGroup"))
            {
                entry.addMediaGroup(readMediaGroup(parser));
            }
            else if (name.equals("calletro:type"))
            {
                entry.setType(readType(parser));
            }
    		else if (name.equals("link"))
    		{
				entry.setLink(readLink(parser));
    		}
            else if (name.equals("color"))
            {
                entry.setExtension("color",readTextElement(parser,name));
            }
            else if (name.equalsIgnoreCase("advertisement"))
            {
                // readAdvertisement fills the entry's advertisement in place and stops on the
                // advertisement END_TAG, like the other helpers.
                readAdvertisement(parser, entry);
            }
    		else
    		{
    			skipElement(parser);
    		}
    	}
		
		return entry;
	}
	
	/**
	 * Reads only attributes, so the element must be empty: nextTag throws on non-whitespace text,
	 * and a child tag makes the final require fail.
	 */
	private static APAtomLink readLink(XmlPullParser parser) throws IOException, XmlPullParserException{
		
		APAtomLink link = new APAtomLink();
		
		parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "link");
		String name = parser.getName();
		if (name.equals("link"))
		{
            link.setRel(parser.getAttributeValue(null, "rel"));
            link.setHref(parser.getAttributeValue(null, "href"));
            link.setType(parser.getAttributeValue(null, "type"));
            link.setLinkOrientation(parser.getAttributeValue(null, "orientation"));
            // parseBoolean gives true only for "true" in any case, so a missing zoom attribute
            // yields false.
            link.setIsZoomEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "zoom")));

			parser.nextTag();
		}
	    parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "link");

        return link;
	}
	
	/**
	 * Returns the text of name only when it is the author's first child, and an empty string for
	 * an empty author. If the first child is anything other than name, or anything follows name,
	 * the parser is not on the author END_TAG and the final require throws.
	 */
	private static String readAuthor(XmlPullParser parser) throws XmlPullParserException, IOException{
		String author = "";
		parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "author");
		String name = parser.getName();
		if (name.equals("author"))
		{
			parser.nextTag();
			if(parser.getEventType() == XmlPullParser.START_TAG && "name".equals(parser.getName()))
			{
				author = readTextElement(parser,"name");
				parser.nextTag();
			}
		}
	    parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "author");
        return author;
	}

    /**
     * Takes the value attribute, or null when it is absent; the element must be empty for the
     * END_TAG check to pass.
     */
    private static String readType(XmlPullParser parser) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "calletro:type");
        String type = parser.getAttributeValue(null,"value");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "calletro:type");

        return type;
    }
	
	/**
	 * Content must hold plain text or nothing. With a child element, readText returns an empty
	 * string without reaching the END_TAG, and the require in readTextElement throws.
	 */
	private static APAtomEntry.Content readContent(XmlPullParser parser) throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "content");

        APAtomEntry.Content content = new APAtomEntry.Content();
		String name = parser.getName();
		if ("content".equals(name))
		{	
			String type = parser.getAttributeValue(null, "type");
			String src = parser.getAttributeValue(null, "src");
			
			content.type = type;
			content.src = src;
			
			String c = readTextElement(parser,name);
			content.content = c;
		}
	    parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "content");
        return content;
	}
	
	/**
	 * Collects each calletro:mediaItem child into the group. When the group holds only media
	 * items, the first END_TAG the loop meets is the group's own, because readMediaItem consumes
	 * each item's END_TAG.
	 */
	private static APAtomEntry.MediaGroup readMediaGroup(XmlPullParser parser) throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "calletro:mediaGroup");

        APAtomEntry.MediaGroup mediaGroup = new APAtomEntry.MediaGroup();
		String name = parser.getName();
		
		if ("calletro:mediaGroup".equals(name))
		{
			mediaGroup.type = parser.getAttributeValue(null, "type");
			while (parser.next() != XmlPullParser.END_TAG) 
	    	{
	        	if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	        	
        		String mediaGroupElementName = parser.getName();	        		
        		if ("calletro:mediaItem".equals(mediaGroupElementName))
        		{
        			mediaGroup.addMediaItem(readMediaItem(parser));
        		}
	    	}	  
		}

	    return mediaGroup;
	}
	
	/**
	 * Reads attributes from an empty calletro:mediaItem element. form is set only when a type
	 * attribute exists, so a missing type keeps the item's initial form.
	 */
	private static APAtomEntry.MediaItem readMediaItem(XmlPullParser parser) throws XmlPullParserException, IOException{
	    parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "calletro:mediaItem");

        APAtomEntry.MediaItem mediaItem = new APAtomEntry.MediaItem();
		String name = parser.getName();
		if ("calletro:mediaItem".equals(name))
		{
			String src = parser.getAttributeValue(null, "src");
			String scale = parser.getAttributeValue(null,"scale");
			String form = parser.getAttributeValue(null, "type");
			String key = parser.getAttributeValue(null,"key");
			
			if (form != null) 
				mediaItem.form = form;	

			mediaItem.key = key;	
			mediaItem.src = src;	

			// setScale receives the raw attribute string, or null when scale is absent.
			mediaItem.setScale(scale);
            parser.nextTag();
		}
	    parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "calletro:mediaItem");
        return mediaItem;
	}
	
	/**
	 * Returns the element's text and leaves the parser on its END_TAG, which the callers' loops
	 * rely on.
	 */
	private static String readTextElement(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, elementName);
        String summary = readText(parser);
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, elementName);
        return summary;
	}
	
	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
        // For <title/> or <title></title>, next() already returns END_TAG, so the result is an
        // empty string and the parser stays put. Otherwise nextTag steps from the text to the
        // END_TAG.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
	}
	
	/**
	 * Skips the current element and all its descendants by counting depth, and ends on its
	 * matching END_TAG. Example on <a><b/></a>: depth starts at 1, <b> raises it to 2, </b> lowers
	 * it to 1, and </a> takes it to 0, which stops the loop.
	 */
	private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException{
		if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }

	}

    /**
     * Reads banner and interstitial children until an END_TAG named advertisement in any case.
     * nextTag throws on non-whitespace text, and the non-start events it skips are the children's
     * END_TAGs.
     */
    private static void readAdvertisement(XmlPullParser parser, APAtomEntry entry) throws IOException, XmlPullParserException {
        while (parser.nextTag() != XmlPullParser.END_TAG || !"advertisement".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String adUnitName;

            // Only the attribute for the current device kind is read. Example: on a phone, <banner
            // android_smartPhone_adUnit="A" android_tablet_adUnit="B"/> stores A as the smartphone
            // banner ID and ignores B.
            if (OSUtil.isTablet())
                adUnitName = "android_tablet_adUnit";
            else
                adUnitName = "android_smartPhone_adUnit";

            boolean isTablet = OSUtil.isTablet();

            if ("banner".equalsIgnoreCase(parser.getName())) {
                for(int i = 0; i < parser.getAttributeCount();i++) {
                    // Attribute names are compared in any case, so android_SMARTPHONE_adunit also
                    // matches on a phone.
                    if(adUnitName.equalsIgnoreCase(parser.getAttributeName(i))) {
                        if (isTablet)
                            entry.getAdvertisement().setTabletBannerUnitId(parser.getAttributeValue(i));
                        else
                            entry.getAdvertisement().setSmartPhoneBannerUnitId(parser.getAttributeValue(i));
                    }
                }
            } else if ("interstitial".equalsIgnoreCase(parser.getName())) {
                for(int i = 0; i < parser.getAttributeCount();i++) {
                    if(adUnitName.equalsIgnoreCase(parser.getAttributeName(i))) {
                        if (isTablet)
                            entry.getAdvertisement().setTabletInterstitialUnitId(parser.getAttributeValue(i));
                        else
                            entry.getAdvertisement().setSmartPhoneInterstitialUnitId(parser.getAttributeValue(i));
                    }
                }
            }
        }
    }

}
