/*
 * SAX handler that gathers the text of a fixed set of ad-response XML elements and passes each
 * value, trimmed, to an AdView_old as that element closes. startElement raises a per-element flag
 * and empties that element's buffer. characters appends text to the buffer of the first raised
 * flag, and endElement lowers the flag and forwards the value. When the document ends, the handler
 * may ask the view to save the image and fetch the reload image, and then it calls EndOperator.
 */
package com.dorretec.android.view_old;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SampleHandler_old extends DefaultHandler {


	/**
	 * While false, endDocument requests the image save and the reload image. If true, only
	 * EndOperator would run.
	 */
	private boolean isFileXml = false;
	
	/**
	 * Each flag is true between its element's start and end tags, and it decides which buffer
	 * characters() fills.
	 */
	private boolean hasversion = false;
	private boolean hasrotatetime = false;
	private boolean hasadsno = false;
	private boolean hasimgno = false;
	private boolean hasimgpath = false;
	private boolean hasimgpathtype = false;
	private boolean hasimpsurl = false;
	private boolean hasclickurl = false;
	private boolean hasrandingurl = false;
	private boolean hasclicktype = false;
	private boolean hasinterstitial = false;
	private boolean hasfilename = false;
	private boolean hasenddatetime = false;
	private boolean hastracking = false;
	private boolean hasclickoption = false;
	private boolean hasrdimgurl = false;
	private boolean hasadtype = false;
	private boolean hashouse = false;
	private boolean hastexttitle = false;
	private boolean hastextcontent = false;
	private boolean hastextcolor = false;
	private boolean hasiconpath = false;
	private boolean hasiconfile = false;
	private boolean haserrorcode = false;
	private boolean hasreloadtime = false;
	private boolean hasreloadcnt = false;

	/**
	 * Each buffer is emptied when its element starts, so it holds only the text of the latest
	 * element with that name.
	 */
	private StringBuffer reloadtime = new StringBuffer();
	private StringBuffer reloadcount = new StringBuffer();
	

	/**
	 * These buffers follow the same emptying rule. img_path, filename and reload_img_src are read
	 * a second time in endDocument.
	 */
	private StringBuffer version = new StringBuffer();
	private StringBuffer rotatetime = new StringBuffer();
	private StringBuffer adsno = new StringBuffer();
	private StringBuffer imgno = new StringBuffer();
	private StringBuffer imgpath = new StringBuffer();
	private StringBuffer imgpathtype = new StringBuffer();
	private StringBuffer impsurl = new StringBuffer();
	private StringBuffer clickurl = new StringBuffer();
	private StringBuffer randingurl = new StringBuffer();
	private StringBuffer clicktype = new StringBuffer();
	private StringBuffer interstitial = new StringBuffer();
	private StringBuffer filename = new StringBuffer();
	private StringBuffer enddatetime = new StringBuffer();

	private StringBuffer adtype = new StringBuffer();
	private StringBuffer house = new StringBuffer();
	private StringBuffer texttitle = new StringBuffer();
	private StringBuffer textcontent = new StringBuffer();
	private StringBuffer textcolor = new StringBuffer();
	private StringBuffer iconpath = new StringBuffer();
	private StringBuffer iconfile = new StringBuffer();
	private StringBuffer errorcode = new StringBuffer();
	private StringBuffer tracking = new StringBuffer();
	private StringBuffer click_option = new StringBuffer();
	private StringBuffer rdimg_url = new StringBuffer();
		
	
	
	/**
	 * Receives every forwarded value and the end-of-document calls.
	 */
	private AdView_old ADtest;	

	/**
	 * Buffers are emptied only when their own element starts. If this handler parsed a second
	 * document, endDocument would still see the previous document's img_path when the new one
	 * lacked that element.
	 */
	public SampleHandler_old(AdView_old ADtest) {

		this.ADtest = ADtest;

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) 
	{
		// Names are matched on localName, which SAX fills only when the parser is namespace-aware.
		// The checks are independent ifs, but the names differ, so only one can match.
		if (localName.equals("version")) {
			hasversion = true;
			version.setLength(0);
		}

		// Raising a flag never lowers the others. If one element nested inside another, both flags
		// would be up, and characters() would favour the earlier one in its chain.
		if (localName.equals("rotatetime")) {
			hasrotatetime = true;
			rotatetime.setLength(0);
		}

		if (localName.equals("ads_no")) {
			hasadsno = true;
			adsno.setLength(0);
		}

		if (localName.equals("img_no")) {
			hasimgno = true;
			imgno.setLength(0);
		}

		if (localName.equals("img_path")) {
			hasimgpath = true;
			imgpath.setLength(0);
		}

		if (localName.equals("img_path_type")) {
			hasimgpathtype = true;
			imgpathtype.setLength(0);
		}

		if (localName.equals("imps_url")) {
			hasimpsurl = true;
			impsurl.setLength(0);
		}

		if (localName.equals("click_url")) {
			hasclickurl = true;
			clickurl.setLength(0);
		}

		if (localName.equals("randing_url")) {
			hasrandingurl = true;
			randingurl.setLength(0);
		}

		if (localName.equals("click_action_type")) {
			hasclicktype = true;
			clicktype.setLength(0);
		}

		if (localName.equals("interstitial")) {
			hasinterstitial = true;
			interstitial.setLength(0);
		}

		if (localName.equals("filename")) {
			hasfilename = true;
			filename.setLength(0);
		}

		if (localName.equals("end_datetime")) {
			hasenddatetime = true;
			enddatetime.setLength(0);
		}

		if (localName.equals("ad_type")) {
			hasadtype = true;
			adtype.setLength(0);
		}

		if (localName.equals("house")) {
			hashouse = true;
			house.setLength(0);
		}

		if (localName.equals("text_title")) {
			hastexttitle = true;
			texttitle.setLength(0);
		}

		if (localName.equals("text_content")) {
			hastextcontent = true;
			textcontent.setLength(0);
		}

		if (localName.equals("text_color")) {
			hastextcolor = true;
			textcolor.setLength(0);
		}

		if (localName.equals("icon_path")) {
			hasiconpath = true;
			iconpath.setLength(0);
		}

		if (localName.equals("icon_file")) {
			hasiconfile = true;
			iconfile.setLength(0);
		}

		if (localName.equals("error_code")) {
			haserrorcode = true;
			errorcode.setLength(0);
		}

		if (localName.equals("tracking_add_param")) {
			hastracking = true;
			tracking.setLength(0);
		}

		if (localName.equals("click_option")) {
			hasclickoption = true;
			click_option.setLength(0);
		}
		
		if (localName.equals("reload_time")) {
			hasreloadtime = true;
			reloadtime.setLength(0);
		}
		
		if (localName.equals("reload_cnt")) {
			hasreloadcnt = true;
			reloadcount.setLength(0);
		}		
		
		// reload_img_src text is collected into rdimg_url.
		if (localName.equals("reload_img_src")) {
			hasrdimgurl = true;
			rdimg_url.setLength(0);
		}		

	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	{

		// The flag is lowered before the value is forwarded, so whitespace after the end tag is
		// not added to the buffer. Trimming turns pretty-printed "\n  3\n" into "3".
		if (localName.equals("version")) {
			hasversion = false;
			// An element with no text forwards "", because its buffer was emptied when it started.
			ADtest.AddVersion(version.toString().trim());
			
		} else if (localName.equals("rotatetime")) {
			hasrotatetime = false;
			ADtest.AddRotatetime(rotatetime.toString().trim());
			
		} else if (localName.equals("ads_no")) {
			hasadsno = false;
			ADtest.AddAdsno(adsno.toString().trim());
			
		} else if (localName.equals("img_no")) {
			hasimgno = false;
			ADtest.AddImgno(imgno.toString().trim());
			
		} else if (localName.equals("img_path")) {
			hasimgpath = false;
			ADtest.AddImgpath(imgpath.toString().trim());
			
		} else if (localName.equals("img_path_type")) {
			hasimgpathtype = false;
			ADtest.AddImgPath_type(imgpathtype.toString().trim());
			
		} else if (localName.equals("imps_url")) {
			hasimpsurl = false;
			ADtest.AddImpsurl(impsurl.toString().trim());
			
		} else if (localName.equals("click_url")) {
			hasclickurl = false;
			ADtest.AddClickurl(clickurl.toString().trim());
			
		} else if (localName.equals("randing_url")) {
			hasrandingurl = false;
			ADtest.AddRandingurl(randingurl.toString().trim());
			
		} else if (localName.equals("click_action_type")) {
			hasclicktype = false;
			ADtest.AddClicktype(clicktype.toString().trim());
			
		} else if (localName.equals("interstitial")) {
			hasinterstitial = false;
			ADtest.AddInterstitial(interstitial.toString().trim());
			
		} else if (localName.equals("filename")) {
			hasfilename = false;
			ADtest.AddFilename(filename.toString().trim());
			
		} else if (localName.equals("end_datetime")) {
			hasenddatetime = false;
			ADtest.AddEnddatetime(enddatetime.toString().trim());
			
		} else if (localName.equals("ad_type")) {
			hasadtype = false;
			ADtest.AddAdType(adtype.toString().trim());
			
		} else if (localName.equals("house")) {
			hashouse = false;
			ADtest.AddHouse(house.toString().trim());
			
		} else if (localName.equals("text_title")) {
			hastexttitle = false;
			ADtest.AddTextTitle(texttitle.toString().trim());
			
		} else if (localName.equals("text_content")) {
			hastextcontent = false;
			ADtest.AddTextContent(textcontent.toString().trim());
			
		} else if (localName.equals("text_color")) {
			hastextcolor = false;
			ADtest.AddTextColor(textcolor.toString().trim());
			
		} else if (localName.equals("icon_path")) {
			hasiconpath = false;
			ADtest.AddIconPath(iconpath.toString().trim());
			
		} else if (localName.equals("icon_file")) {
			hasiconfile = false;
			ADtest.AddIconfile(iconfile.toString().trim());
			
		} else if (localName.equals("error_code")) {
			haserrorcode = false;
			ADtest.AddErrorCode(errorcode.toString().trim());
			
		} else if (localName.equals("tracking_add_param")) {
			hastracking = false;
			ADtest.AddTracking(tracking.toString().trim());
			
		} else if (localName.equals("click_option")) {
			hasclickoption = false;
			ADtest.AddClickOption(click_option.toString().trim());
			
		} else if (localName.equals("reload_time")) {
			hasreloadtime = false;
			ADtest.AddReload_Time(reloadtime.toString().trim());
			
		} else if (localName.equals("reload_cnt")) {
			hasreloadcnt = false;
			ADtest.AddReload_Count(reloadcount.toString().trim());
			
		} else if (localName.equals("reload_img_src")) {
			// End tags that are not in this list change nothing.
			hasrdimgurl = false;
			ADtest.AddReload_Image(rdimg_url.toString().trim());
			
		}


	}

	@Override
	public void characters(char[] chars, int start, int leng)
	{	
		
		// SAX may deliver one element's text in several calls, so the text is appended rather than
		// replaced. For example, "ab" arriving as "a" then "b" becomes "ab". Text outside any
		// flagged element is dropped.
		if (hasversion)
		{
			// The new buffer starts empty, so the delete changes nothing. The net effect is to
			// append exactly chars[start, start+leng) to version.
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);	// 문자열 길이만큼만 복사
			version.append(buffer);
			
		} else if (hasrotatetime) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			rotatetime.append(buffer);
			
		} else if (hasadsno) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			adsno.append(buffer);
			
		} else if (hasimgno) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			imgno.append(buffer);
			
		} else if (hasimgpath) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			imgpath.append(buffer);
			
		} else if (hasimgpathtype) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			imgpathtype.append(buffer);
			
		} else if (hasimpsurl) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			impsurl.append(buffer);
			
		} else if (hasclickurl) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			clickurl.append(buffer);
			
		} else if (hasrandingurl) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			randingurl.append(buffer);
			
		} else if (hasclicktype) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			clicktype.append(buffer);
			
		} else if (hasinterstitial) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			interstitial.append(buffer);
			
		} else if (hasfilename) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			filename.append(buffer);
			
		} else if (hasenddatetime) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			enddatetime.append(buffer);
			
		} else if (hasadtype) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			adtype.append(buffer);
			
		} else if (hashouse) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			house.append(buffer);
			
		} else if (hastexttitle) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			texttitle.append(buffer);
			
		} else if (hastextcontent) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			textcontent.append(buffer);
			
		} else if (hastextcolor) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			textcolor.append(buffer);
			
		} else if (hasiconpath) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			iconpath.append(buffer);
			
		} else if (hasiconfile) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			iconfile.append(buffer);
			
		} else if (haserrorcode) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			errorcode.append(buffer);
			
		} else if (hastracking) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			tracking.append(buffer);
			
		} else if (hasclickoption) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			click_option.append(buffer);
			
		} else if (hasreloadtime) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			reloadtime.append(buffer);
			
		} else if (hasreloadcnt) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			reloadcount.append(buffer);
			
		} else if (hasrdimgurl) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			buffer.append(chars, start, leng);
			rdimg_url.append(buffer);
		}


	}

	/**
	 * SAX calls this once, after the last element.
	 */
	@Override
	public void endDocument()
	{
		if (!isFileXml) {
			
			// toString never returns null, so only the length test decides. The raw, untrimmed
			// buffer contents are passed here, unlike in endElement. A missing filename element
			// passes "" as the filename.
			if (imgpath.toString() != null && imgpath.toString().length() > 0) {
				
				ADtest.ImageFileSave(imgpath.toString(), filename.toString());
				
			}
			
			
			// The reload image is requested only when reload_img_src had text. Whitespace-only
			// text counts as non-empty here.
			if (rdimg_url.toString() != null && rdimg_url.toString().length() > 0) {
				
				ADtest.Reload_ImageRequest(rdimg_url.toString());
				
			}
		}
		
		// EndOperator runs after both requests, whether or not either request was made.
		ADtest.EndOperator();

	}

}
