/*
 * Parses a result fragment made of tag/value pairs into an object holding a response code and
 * description, and isSuccessed compares that code with the success value. The fragment is wrapped
 * in a root element so the pull parser accepts it. Any parse error is logged, and the fields not
 * yet read stay unset.
 */
package com.seltadex.sdk.data.param;

import android.util.Log;
import android.util.Xml;

import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class SeltadexSdkChinaPayResult
{

	private static final String CHINAPAY_RESPCODE_SUCCESS = "0000";

	private static final String CHINAPAY_RESULT_TAG_RESPCODE = "respCode";

	private static final String CHINAPAY_RESULT_TAG_RESPDESC = "respDesc";

	private String respCode;

	private String respDesc;

	public boolean isSuccessed ()
	{
		return CHINAPAY_RESPCODE_SUCCESS.equalsIgnoreCase (respCode);
	}

	public String getRespCode ()
	{
		return respCode;
	}

	public String getRespDesc ()
	{
		return respDesc;
	}

	public static SeltadexSdkChinaPayResult parseChinaPayResult (String xml)
	{
		SeltadexSdkChinaPayResult paymentResult = new SeltadexSdkChinaPayResult ();

		try
		{
			// Wrapping gives the fragment a single root element, because several sibling tags
			// alone would not form a well-formed document.
			xml = "<chinaPay>" + xml + "</chinaPay>";
			ByteArrayInputStream xmlInputStream = new ByteArrayInputStream (xml.getBytes ("utf-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser ();
			xmlPullParser.setInput (xmlInputStream, "utf-8");
			int eventType = xmlPullParser.getEventType ();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						// Tag names match case-insensitively, and nextText reads the element's
						// text. If a tag repeats, the later value overwrites the earlier one.
						if (CHINAPAY_RESULT_TAG_RESPCODE.equalsIgnoreCase (xmlPullParser.getName ()))
							paymentResult.respCode = xmlPullParser.nextText ();
						else if (CHINAPAY_RESULT_TAG_RESPDESC.equalsIgnoreCase (xmlPullParser.getName ()))
							paymentResult.respDesc = xmlPullParser.nextText ();
						break;
				}
				eventType = xmlPullParser.next ();
			}
		}
		catch (Exception e)
		{
			SeltadexSdkLogger.getInstance ().logThrowable (Log.ERROR, "parseChinaPayResult", e);
		}

		// A result is returned even on failure. Fields that were not found stay null, and a null
		// code makes isSuccessed return false.
		return paymentResult;
	}

}
