package com.veldefen.swsapi;

import com.veldefen.swsapi.compression.DeltaPacking;
import com.veldefen.swsapi.requests.MonitorNewsRequest;
import com.veldefen.swsapi.requests.NewsSearchRequest;
import com.veldefen.swsapi.requests.PriceRequest;
import com.veldefen.swsapi.requests.basic.GeneralRequest;
import com.veldefen.swsapi.responses.AddAlertResponse;
import com.veldefen.swsapi.responses.AffectedAlertsResponse;
import com.veldefen.swsapi.responses.ChartUpdateResponse;
import com.veldefen.swsapi.responses.ConfirmationResponse;
import com.veldefen.swsapi.responses.EditDeleteTriggerAlertResponse;
import com.veldefen.swsapi.responses.ErrorResponse;
import com.veldefen.swsapi.responses.GeneralResponse;
import com.veldefen.swsapi.responses.GetAlertUserInformationResponse;
import com.veldefen.swsapi.responses.GetDeletedAlertsResponse;
import com.veldefen.swsapi.responses.GetSentAlertMessagesResponse;
import com.veldefen.swsapi.responses.GetSingleAlertResponse;
import com.veldefen.swsapi.responses.GetTriggeredAlertsResponse;
import com.veldefen.swsapi.responses.GetUserGroupUsersResponse;
import com.veldefen.swsapi.responses.InformationResponse;
import com.veldefen.swsapi.responses.LookupResponse;
import com.veldefen.swsapi.responses.MapObjectResponse;
import com.veldefen.swsapi.responses.MonitorChartResponse;
import com.veldefen.swsapi.responses.MonitorNewsResponse;
import com.veldefen.swsapi.responses.MonitorPriceResponse;
import com.veldefen.swsapi.responses.NewsHistoryResponse;
import com.veldefen.swsapi.responses.NewsSearchResponse;
import com.veldefen.swsapi.responses.NewsStoryResponse;
import com.veldefen.swsapi.responses.ServerTriggeredNewsAlertResponse;
import com.veldefen.swsapi.responses.ServerTriggeredPriceAlertResponse;
import com.veldefen.swsapi.responses.ServerUserActivityResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import veldefen.alerts.map.impl.MapObject;
import veldefen.alerts.map.impl.io.MapObjectIO;

/**
 * Decodes each server message type from the stream, updates the shared response and request
 * tables, and forwards the result to the listener.
 */
class SwsDataProcessor
{
	private SwsAPI m_parent;
	private SwsListener m_dataConsumer;
	private Hashtable m_responseObjects;
	private Hashtable m_mapCombiNewsHeadlines;
	boolean isLoginError;
	
	private Hashtable activeRequests;
	
	/**
	 * This formatter is shared by every call to format.
	 */
	private static NumberFormat nufo = NumberFormat.getInstance(Locale.US);
	static { nufo.setMinimumFractionDigits(2); nufo.setGroupingUsed(false); }
	
	
	SwsDataProcessor (SwsAPI parent, SwsListener dataConsumer, Hashtable responseObjects, Hashtable combinedNewsHeadlines, Hashtable activeRequests)
	{
		m_parent = parent;
		m_dataConsumer = dataConsumer;
		isLoginError = false;
		
		m_responseObjects = responseObjects;
		m_mapCombiNewsHeadlines = combinedNewsHeadlines;
		
		this.activeRequests = activeRequests;
	}
	
	
	
	void processNewsSearch (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		// The count is a signed short, so at most 32767 results.
		short count = disLink.readShort();
		checkCount(count);
		MonitorNewsResponse[] responses = new MonitorNewsResponse[count];
		//
		// get the news source from the original request of this search
		//
		String source = getNewsSource(request_id);
		//
		//
		for (int i = 0; i < count; i++)
		{
			boolean read = disLink.readBoolean();
			int message_id = disLink.readInt();
			String headline = disLink.readString();
			String story = disLink.readString();
			responses[i] = new MonitorNewsResponse(read, message_id, headline, story, request_id, source);
		}
		NewsSearchResponse nshr = new NewsSearchResponse(responses, request_id);
		putResponse(nshr, request_id);
		m_dataConsumer.swsNewsSearch(nshr);
	}
	
	void processMarketLookup (SwsInputStream disLink) throws IOException
	{
		// This response is always compressed, unlike the flagged ones.
		disLink.startCompressedReading();
		// read request_id
		int req_id = disLink.readInt();
		 int size = disLink.readInt();
		 checkCount(size);
		 ArrayList<SwsInstrument> instList = new ArrayList<SwsInstrument>();
		 //
		 for (int i = 0; i < size;i++) {
			 
			 // read instrument
			 String symbol = disLink.readString();
			 String description = disLink.readString();
			 byte type = disLink.readByte();
			 
			 instList.add(new SwsInstrument(symbol, description, type));
		 }
		 SwsInstrument[] inst = instList.toArray(new SwsInstrument[instList.size()]);
		disLink.stopCompressedReading();
		LookupResponse resp = new LookupResponse(req_id, inst);
		putResponse(resp, req_id);
		m_dataConsumer.swsInstrumentLookup(resp);
	}
	
	
	
	
	void processInformation (SwsInputStream disLink) throws IOException
	{
		byte info_code = disLink.readByte();
		String msg = disLink.readString();
		InformationResponse ir = new InformationResponse(info_code, msg);
		m_dataConsumer.swsInformation(ir);
	}
	
	
	/**
	 * For a combined news search, an unavailable part counts toward completion. Once all parts are
	 * in, the merged headlines are delivered if any part succeeded, and otherwise the unavailable
	 * notice goes out under the combined reqID.
	 */
	void processUnavailable (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		byte reason = disLink.readByte();
		removeFromActive(request_id);
		//
		// if we have a combined-news-search we need to take special care of this request
		//
		if (m_mapCombiNewsHeadlines.containsKey(new Integer(request_id)))
		{
			SwsCombiHeadlinesCollection ncc = (SwsCombiHeadlinesCollection)m_mapCombiNewsHeadlines.get(new Integer(request_id));
			ncc.addUnavailable();
			//
			if (ncc.isCompleted())
			{
				if (ncc.isAvailable())
				{
					NewsHistoryResponse cachedHeadlines = ncc.getNewsHistoryResponse();
					putResponse(cachedHeadlines, ncc.reqID);
					m_dataConsumer.swsHistoricalHeadlines(cachedHeadlines);
				}
				else
				{
					// mark request as unavailable
					m_dataConsumer.swsUnavailableRequest(ncc.reqID, reason);
				}
			}
		}
		else
			m_dataConsumer.swsUnavailableRequest(request_id, reason);
	}
	
	
	
	void processStory (SwsInputStream disLink) throws IOException
	{
		disLink.startCompressedReading();
		int request_id = disLink.readInt();
		int len = disLink.readInt();
		byte[] storyBytes = readBytes(disLink, len);
		// The story body is length-prefixed UTF-8 rather than a stream string.
		String story = new String(storyBytes, "UTF-8");
		disLink.stopCompressedReading();
		//
		NewsStoryResponse nsr = new NewsStoryResponse(story, request_id);
		putResponse(nsr, request_id);
		m_dataConsumer.swsNewsStory(nsr);
	}
	
	
	
	
	void processMonitorNews (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		boolean read = disLink.readBoolean();
		int message_id = disLink.readInt();
		String headline = disLink.readString();
		String story = disLink.readString();
		//
		// get the news source from the original request of this search
		//
		String source = getNewsSource(req_id);
		//
		if (m_mapCombiNewsHeadlines.containsKey(new Integer(req_id)))
		{
			SwsCombiHeadlinesCollection ncc = (SwsCombiHeadlinesCollection)m_mapCombiNewsHeadlines.get(new Integer(req_id));
			req_id = ncc.reqID;
		}
		
		//
		MonitorNewsResponse news_response = new MonitorNewsResponse(read, message_id, headline, story, req_id, source);
		
		// A headline for a request with no cached history is dropped without a callback.
		NewsHistoryResponse nhr =  m_parent.getHeadlines(req_id);
		if (nhr == null) {
			return;
		}
		
		nhr.putNewHeadline(news_response);
		m_dataConsumer.swsHeadlineUpdate(news_response);
	}
	
	
	
	void processHistNews (SwsInputStream disLink) throws IOException
	{
		boolean compressed = disLink.readBoolean();
		if (compressed)
			disLink.startCompressedReading();
		//
		int request_id = disLink.readInt();
		short headline_count = disLink.readShort();
		checkCount(headline_count);
		MonitorNewsResponse[] headlines = new MonitorNewsResponse[headline_count];
		//
		// get the news source from the original request of this search
		//
		String source = getNewsSource(request_id);
		//
		//
		for(int i = 0; i < headlines.length; i++) 
		{
			boolean read = disLink.readBoolean();
			int message_id = disLink.readInt();
			String headline = disLink.readString();
			String story = disLink.readString();
			headlines[i] = new MonitorNewsResponse(read, message_id, headline, story, request_id, source);
		}
		if (compressed)
			disLink.stopCompressedReading();
		//
		NewsHistoryResponse nhr = new NewsHistoryResponse(headlines, m_parent.getMaxCachedHeadlines(), request_id);
		//
		//
		if (m_mapCombiNewsHeadlines.containsKey(new Integer(request_id)))
		{
			SwsCombiHeadlinesCollection ncc = (SwsCombiHeadlinesCollection)m_mapCombiNewsHeadlines.get(new Integer(request_id));
			ncc.add(headlines);
			//
			if (ncc.isCompleted())
			{
				NewsHistoryResponse cachedHeadlines = ncc.getNewsHistoryResponse();
				//
				putResponse(cachedHeadlines, ncc.reqID);
				m_dataConsumer.swsHistoricalHeadlines(cachedHeadlines);
			}
		}
		else
		{
			putResponse(nhr, request_id);
			m_dataConsumer.swsHistoricalHeadlines(nhr);
		}
	}
	
	
	
	/**
	 * When the compressed flag is set, every read up to stopCompressedReading must come from the
	 * compressed section. Each series has num_points values, read as UTF strings for string series
	 * or as delta-packed numbers for numeric series. When several numeric series are sent, the
	 * decimals of the last one win.
	 */
	void processMonitorChart (SwsInputStream disLink) throws IOException
	{
		boolean compressed = disLink.readBoolean();
		if (compressed)
			disLink.startCompressedReading();
		//
		int request_id = disLink.readInt();
		SwsAPI.log("we received a monitor chart response for the reqID " + request_id);
		MonitorChartResponse chartresp = new MonitorChartResponse(request_id, m_parent.getMaxCachedChartpoints());
		//
		int num_points = disLink.readUnsignedShort();
		int num_series = disLink.readUnsignedByte();
		//
		//
		for (int i = 0; i < num_series; i++)
		{
			short series_id = disLink.readShort();
			byte series_type = getSeriesType(series_id);
			
			// 2: string series, 1: numeric series
			if (series_type == 2)
			{
				String[] stringdata = new String[num_points];
				for (int j = 0; j < stringdata.length; j++)
					stringdata[j] = disLink.readUTF();
				chartresp.setStringData(series_id, stringdata);
			}
			else if (series_type == 1)
			{
				double values[] = new double[num_points];
				int ndcmls = disLink.readUnsignedByte();
				DeltaPacking.unpackAndDecode(values, ndcmls, disLink);
				chartresp.setData(series_id, values);
				chartresp.setDecimals(ndcmls);
			}
			
		}
		//
		if (compressed)
			disLink.stopCompressedReading();
		//
		putResponse(chartresp, request_id);
		//
		m_dataConsumer.swsHistoricalData(chartresp);
	}
			
	
	
	
	void processChartUpdate (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		//
		ChartUpdateResponse cur = new ChartUpdateResponse(req_id);
		//
		cur.realTimestamp = disLink.readInt();
		//
		byte numbytes = disLink.readByte();
		for (int i = 0; i < numbytes; i++)
		{
			byte code = disLink.readByte();
			switch (code)
			{
				case 100: cur.timeStamp = disLink.readDouble(); 	  break;
				case 101: cur.open = disLink.readDouble(); 			  break;
				case 102: cur.high = disLink.readDouble(); 			  break;
				case 103: cur.low = disLink.readDouble();  			  break;
				case 104: cur.close = disLink.readDouble();			  break;
				case 105: cur.volume = disLink.readDouble();          break;
				case 106: cur.openInt = disLink.readDouble();		  break;
				case 107: cur.buyerID = disLink.readUTF();            break;
				case 108: cur.sellerID = disLink.readUTF();           break;
				// An unknown code is taken to carry an 8-byte double. Reading it keeps the stream
				// aligned for the codes that follow.
				default: {
					disLink.readDouble(); break;
				}
			}
		}
		//
		//
		MonitorChartResponse cachedChart = m_parent.getChartData(req_id);
		// An update for a chart with no cached data has already been consumed and is dropped
		// without a callback.
		if (cachedChart == null) {
			return;
		}
		
		//
		//
		cachedChart.update(cur);
		//
		// inform client about chartdata update
		//
		if (Double.isNaN(cur.timeStamp))
			cur.timeStamp = cur.realTimestamp;
		//
		//
		m_dataConsumer.swsChartUpdated(cur);
	}
	
	
	
	void processError (SwsInputStream disLink) throws IOException
	{
		byte error_code = disLink.readByte();
		//
		if (error_code == 1)
			this.isLoginError = true;
		
		String msg = disLink.readString();
		ErrorResponse ir = new ErrorResponse(error_code, msg);
		//
		m_dataConsumer.swsErrorOccured(ir);
	}
	
	
	
	/**
	 * Takes the first update for a request id as the cached response, and later updates merge into
	 * that same object. Wire fields are stored before the derived fields are computed, because the
	 * calculation reads them. The modified-FID list holds only the fields that came off the wire.
	 */
	void processPriceUpdate (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		MonitorPriceResponse price_response;
		price_response = m_parent.getPriceData(req_id);
		if (price_response == null) {
			price_response = new MonitorPriceResponse(req_id);
			putResponse(price_response, req_id);
			SwsAPI.log("first processPriceUpdate(reqID=" + req_id + ");");
		}
		
		//
		int size = disLink.readUnsignedByte();
		short[] modifiedFields = new short[size];
		for (int i = 0; i < size; i++) {
			 
			// read field
			short fid = disLink.readShort();
			String value = disLink.readString();
			price_response.put(fid, value);
			modifiedFields[i] = fid;
			
		}
		price_response.setModifiedFIDs(modifiedFields);
		//
		// calculate some delta values
		//
		calcSpecialFields(price_response, activeRequests);
		//
		m_dataConsumer.swsPriceUpdated(price_response);
	}
	
	
	
	void processAddAlert (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int alert_id = disLink.readInt();
		int status = disLink.readInt();
		removeFromActive(request_id);
		AddAlertResponse addAlertResp = new AddAlertResponse(request_id, alert_id, status);
		//
		//
		m_dataConsumer.swsAddAlertResponse(addAlertResp);
	}
	
	
	void processEditDeleteTriggerAlertResponse (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int opcode = disLink.readInt();
		removeFromActive(request_id);
		EditDeleteTriggerAlertResponse resp = new EditDeleteTriggerAlertResponse(request_id, opcode);
		//
		//
		m_dataConsumer.swsEditDeleteTriggerAlertResponse(resp);
	}
	
	
	
	/**
	 * A negative count reads no alerts.
	 */
	void processGetDeletedAlerts (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int numberOfAlerts = disLink.readInt();
		//
		GetDeletedAlertsResponse resp = new GetDeletedAlertsResponse(request_id);
		//
		for (int i = 0; i < numberOfAlerts; i++)
		{
			GeneralMappedWrapper wrapper = new GeneralMappedWrapper();
			wrapper.readFromInputStream(disLink);
			resp.addResponseObject(wrapper);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetDeletedAlertsResponse(resp);
	}
	
	
	
	void processGetTriggeredAlerts (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int numberOfAlerts = disLink.readInt();
		//
		//
		GetTriggeredAlertsResponse resp = new GetTriggeredAlertsResponse(request_id);
		//
		for (int i = 0; i < numberOfAlerts; i++)
		{
			GeneralMappedWrapper wrapper = new GeneralMappedWrapper();
			wrapper.readFromInputStream(disLink);
			resp.addResponseObject(wrapper);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetTriggeredAlertsResponse(resp);
	}
	
	
	
	void processGetSingleAlert (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int numberOfAlerts = disLink.readInt();
		//
		GetSingleAlertResponse resp = new GetSingleAlertResponse(request_id);
		//
		for (int i = 0; i < numberOfAlerts; i++)
		{
			GeneralMappedWrapper wrapper = new GeneralMappedWrapper();
			wrapper.readFromInputStream(disLink);
			resp.addResponseObject(wrapper);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetSingleAlertResponse(resp);
	}
	
	
	
	void processAffectedAlerts (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int numberOfAlerts = disLink.readInt();
		//
		checkCount(numberOfAlerts);
		ArrayList<Integer> alertIDList = new ArrayList<Integer>();
		//
		for (int i = 0; i < numberOfAlerts; i++)
		{
			alertIDList.add(disLink.readInt());
		}
		int[] alertIDs = new int[alertIDList.size()];
		for (int i = 0; i < alertIDs.length; i++)
		{
			alertIDs[i] = alertIDList.get(i);
		}
		//
		AffectedAlertsResponse resp = new AffectedAlertsResponse(request_id, alertIDs);
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsAffectedAlertsResponse(resp);
	}
	
	
	
	void processConfirmation (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		//
		//
		ConfirmationResponse resp = new ConfirmationResponse(request_id);
		removeFromActive(request_id);
		//
		m_dataConsumer.swsConfirmationResponse(resp);
	}
	
	
	
	void processMapObjectResponse (SwsInputStream disLink) throws IOException
	{
		boolean compressed = disLink.readBoolean();
		if (compressed) {
			disLink.startCompressedReading();
		}
		int request_id = disLink.readInt();
		// read mapobject
		MapObject mo = MapObjectIO.readObject(disLink);
		//
		if (compressed) {
			disLink.stopCompressedReading();
		}
		//
		MapObjectResponse mor = new MapObjectResponse(request_id, mo, compressed);
		removeFromActive(request_id);
		m_dataConsumer.swsMapObjectResponse(mor);
	}
	
	
	
	void processGetUserGroupUsers (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		int numberOfUsers = disLink.readInt();
		//
		GetUserGroupUsersResponse resp = new GetUserGroupUsersResponse(request_id);
		//
		for (int i = 0; i < numberOfUsers; i++)
		{
			GeneralMappedWrapper wrapper = new GeneralMappedWrapper();
			wrapper.readFromInputStream(disLink);
			resp.addResponseObject(wrapper);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetUserGroupUsersResponse(resp);
	}
	
	
	
	/**
	 * The three sections must be read in the order mail, SMS, chat, and each has its own count.
	 */
	void processGetSentAlertMessages (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		GetSentAlertMessagesResponse resp  = new GetSentAlertMessagesResponse(request_id);
		//
		// -----Read Mail-----
		//
		int size = disLink.readInt();
		for (int i = 0; i < size; i++)
		{
			long timestamp = disLink.readLong();
			String from = disLink.readUTF();
			String to = disLink.readUTF();
			String subject = disLink.readUTF();
			String body = disLink.readUTF();
			//
			MailSentWrapper msw = new MailSentWrapper(timestamp, from, to, subject, body);
			resp.addMail(msw);
		}
		//
		// -----Read SMS-----
		//
		size = disLink.readInt();
		for (int i = 0; i < size; i++)
		{
			long timestamp = disLink.readLong();
			String from = disLink.readUTF();
			String to = disLink.readUTF();
			String body = disLink.readUTF();
			//
			SMSSentWrapper w = new SMSSentWrapper(timestamp, from, to, body);
			resp.addSMS(w);
		}
		//
		//
		// -----Read Chat-----
		//
		size = disLink.readInt();
		for (int i = 0; i < size; i++)
		{
			long timestamp = disLink.readLong();
			String to = disLink.readUTF();
			String body = disLink.readUTF();
			//
			ChatMessageSent w = new ChatMessageSent(timestamp, to, body);
			resp.addChat(w);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetSentAlertMessagesResponse(resp);
	}
	
	
	
	/**
	 * For each user, the info map is read before the alert list, and each is present only when its
	 * header flag is set.
	 */
	void processGetAlertUserInformation (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		boolean alerts = disLink.readBoolean();
		boolean userInfo = disLink.readBoolean();
		GetAlertUserInformationResponse resp = new GetAlertUserInformationResponse(request_id, alerts, userInfo);
		//
		int size = disLink.readInt();
		//
		for (int i  = 0; i < size; i++)
		{
			String name = disLink.readUTF();
			//
			GetAlertUserInformationResponse.UserInformation userInfoObj = new GetAlertUserInformationResponse.UserInformation(name);
			//
			if (userInfo) {
				HashMap<Byte,String> mapUserInfo = readHashMap(disLink);
				userInfoObj.setUserInfo(mapUserInfo);
			}
			//
			if (alerts) {
				int numberOfAlerts = disLink.readInt();
				checkCount(numberOfAlerts);
				ArrayList<AlertWrapper> alertWrappers = new ArrayList<AlertWrapper>();
				for (int j = 0; j < numberOfAlerts; j++)
				{
					AlertWrapper aw = readAlert(disLink);
					alertWrappers.add(aw);
				}
				userInfoObj.setAlerts(alertWrappers);
			}
			//
			//
			resp.addUserInfo(userInfoObj);
		}
		//
		removeFromActive(request_id);
		//
		//
		m_dataConsumer.swsGetAlertUserInformation(resp);
	}
	
	
	
	/**
	 * Rejects negative counts before they size arrays or drive loops.
	 */
	private static void checkCount (int count) throws IOException
	{
		if (count < 0)
			throw new IOException("Invalid count: " + count);
	}
	
	
	
	/**
	 * Reads exactly len bytes in chunks of up to 8192, so a large declared length grows the buffer
	 * only as data arrives. For example len 20000 is read as 8192, 8192 and 3616. A negative
	 * length throws, and a stream that ends early throws from readFully.
	 */
	private static byte[] readBytes (DataInputStream in, int len) throws IOException
	{
		checkCount(len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, buf.length);
			in.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	
	/**
	 * The entry count is an unsigned byte, so it ranges from 0 to 255. A repeated key keeps its
	 * last value.
	 */
	private HashMap<Byte,String> readHashMap (DataInputStream disLink) throws IOException
	{
		int numberOfEntries = disLink.readUnsignedByte();
		//
		HashMap<Byte,String> resultMap = new HashMap<Byte,String>();
		//
		for (int i = 0; i < numberOfEntries; i++)
		{
			byte key = disLink.readByte();
			String value = disLink.readUTF();
			//
			resultMap.put(key,value);
		}
		//
		return resultMap;
	}
	
	
	
	/**
	 * The wire order differs from the constructor order, because userID comes last on the wire but
	 * is the second argument.
	 */
	private AlertWrapper readAlert (DataInputStream disLink ) throws IOException
	{
		int alertID_ = disLink.readInt();
		String instid_ = disLink.readUTF();
		int alerttype_ = disLink.readInt();
		String cu_ = disLink.readUTF();
		String cu2_ = disLink.readUTF();
		String operator_ = disLink.readUTF();
		String priceoption_ = disLink.readUTF();
		String timeslotstring_ = disLink.readUTF();
		String texts_ = disLink.readUTF();
		String postprocess_ = disLink.readUTF();
		String sendto_ = disLink.readUTF();
		String cc_to_me_ = disLink.readUTF();
		String valueas_ = disLink.readUTF();
		String mailfrom_ = disLink.readUTF();
		String userDescription_ = disLink.readUTF();
		String readstatus_ = disLink.readUTF();
		long createtimestamp_ = disLink.readLong();
		String userID_ = disLink.readUTF();
		//
		return new AlertWrapper(alertID_, userID_, instid_, alerttype_, cu_, cu2_, operator_, priceoption_, timeslotstring_, texts_, postprocess_, sendto_, cc_to_me_, valueas_, mailfrom_, userDescription_, readstatus_, createtimestamp_, "");
	}
	
	
	
	void processServerTriggeredNewsAlert (SwsInputStream disLink) throws IOException
	{
		// The id is read only to advance past it in the stream.
		disLink.readInt(); // request id, not used
		int alertID = disLink.readInt();
		String headline = disLink.readUTF();
		//
		ServerTriggeredNewsAlertResponse resp = new ServerTriggeredNewsAlertResponse(alertID, headline);
		m_dataConsumer.swsServerTriggeredNewsAlertResponse(resp);
	}
	
	
	
	void processServerTriggeredPriceAlert (SwsInputStream disLink) throws IOException
	{
		disLink.readInt(); // request id, not used
		int alertID = disLink.readInt();
		double value = disLink.readDouble();
		//
		ServerTriggeredPriceAlertResponse resp = new ServerTriggeredPriceAlertResponse(alertID, value);
		m_dataConsumer.swsServerTriggeredPriceAlertResponse(resp);
	}
	
	
	
	
	
	
	
	
	/**
	 * Turns null or unparsable text, including "N/A", into NaN, so callers need only a NaN check.
	 */
	private static double getValue(String value)
	{
		if (value == null) return Double.NaN;
		//
		try { return Double.valueOf(value).doubleValue(); }
		catch(NumberFormatException e) {
			return Double.NaN;
		}
	}
	
	/**
	 * Uses the shared US-locale formatter, so the decimal separator is always '.' and there is no
	 * grouping. At least two fraction digits show, so format(1.5, 4) gives "1.50" and
	 * format(1.23456, 4) gives "1.2346". Asking for fewer than two decimals shows only that many,
	 * for that call alone.
	 */
	private static String format (double value, int decimals)
	{
		nufo.setMinimumFractionDigits(2);
		nufo.setMaximumFractionDigits(decimals);
		return nufo.format(value);
	}
	
	/**
	 * Counts the run of digits at the end of Double.toString(value), and NaN counts as 4. For
	 * example 1.25 prints as "1.25", so the count is 2, and 105.0 prints as "105.0", so the count
	 * is 1. The loop starts count at -1 and pre-increments, so the count covers only trailing
	 * digits.
	 */
	public static int computeDecimals(double value)
	{
		if (Double.isNaN(value)) return 4;
		
		int count = -1;
		String newstring = Double.toString(value);
		int lastIndex = newstring.length();
		do { lastIndex--; count++; }
		while (Character.isDigit(newstring.charAt(lastIndex)));
		
		return count;
	}
	
	private final static byte getSeriesType(short series_id) {
		//
		// series 107 and 108 carry strings (2), all others numbers (1)
		//
		switch (series_id)
		{
			case 107:
			
			case 108:
				return 2;
			default: {
				break;
			}
		}
		//
		//
		return 1;
	}
	
	
	
	
	
	/**
	 * Derives fields from the last price, which is field 6, or field 10 when field 6 does not
	 * parse. Each change pair stores last minus the reference and that change as a percentage of
	 * the reference. For example last 1.255 and reference 1.25 give 3 decimals, a change of 0.005
	 * and a percentage of about 0.4. A derived field is written only when both of its inputs
	 * parse.
	 */
	private static void calcSpecialFields (MonitorPriceResponse price_response, Hashtable activeRequests)
	{
		String _last = price_response.get((short) 6);
		double dlast = getValue(_last);
		if (Double.isNaN(dlast))
		{
			String _mid = price_response.get((short) 10);
			dlast = getValue(_mid);
		
		}
		//
		int dcmls = computeDecimals(dlast);
		//
		// -----------------------------------------------------------
		// Change and change percentage relative to reference prices
		// -----------------------------------------------------------
		//
		// ---(1)---
		String _refPrice = price_response.get((short) 1);
		double dRefPrice = getValue(_refPrice);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dRefPrice))
		{
			double result = dlast - dRefPrice;
			double totalPerc = result * 100 / dRefPrice;
			//
			price_response.put((short) 14, format(result, dcmls));
			price_response.put((short) 15, format(totalPerc, dcmls));
		}
		//
		//
		// ---(2)---
		String _refPrice2 = price_response.get((short) 19);
		double dRefPrice2 = getValue(_refPrice2);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dRefPrice2))
		{
			double result = dlast - dRefPrice2;
			double totalPerc = result * 100 / dRefPrice2;
			//
			price_response.put((short) 31, format(result, dcmls));
			price_response.put((short) 32, format(totalPerc, dcmls));
		}
		//
		//
		// ---(3)---
		String _refPrice3 = price_response.get((short) 27);
		double dRefPrice3 = getValue(_refPrice3);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dRefPrice3))
		{
			double result = dlast - dRefPrice3;
			double totalPerc = result * 100 / dRefPrice3;
			//
			price_response.put((short) 33, format(result, dcmls));
			price_response.put((short) 34, format(totalPerc, dcmls));
		}
		//
		//
		// ---(4)---
		String t_refPrice = price_response.get((short) 28);
		double tRefPrice = getValue(t_refPrice);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(tRefPrice))
		{
			double result = dlast - tRefPrice;
			double totalPerc = result * 100 / tRefPrice;
			//
			price_response.put((short) 35, format(result, dcmls));
			price_response.put((short) 36, format(totalPerc, dcmls));
		}
		//
		//
		//
		// ---(5)---
		String j_refPrice = price_response.get((short) 29);
		double jRefPrice = getValue(j_refPrice);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(jRefPrice))
		{
			double result = dlast - jRefPrice;
			double totalPerc = result * 100 / jRefPrice;
			//
			price_response.put((short) 45, format(result, dcmls));
			price_response.put((short) 46, format(totalPerc, dcmls));
		}
		
		
		
		// ---(6)---
		String f_refPrice = price_response.get((short) 117);
		double fRefPrice = getValue(f_refPrice);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(fRefPrice))
		{
			double result = dlast - fRefPrice;
			double totalPerc = result * 100 / fRefPrice;
			//
			price_response.put((short) 118, format(result, dcmls));
			price_response.put((short) 119, format(totalPerc, dcmls));
		}
		
		
		
		// ---(7)---
		String u_refPrice = price_response.get((short) 30);
		double uRefPrice = getValue(u_refPrice);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(uRefPrice))
		{
			double result = dlast - uRefPrice;
			double totalPerc = result * 100 / uRefPrice;
			//
			price_response.put((short) 37, format(result, dcmls));
			price_response.put((short) 38, format(totalPerc, dcmls));
		}
		
		
		
		
		// **********************************************************
		//
		//		ratios and products derived from the last price
		//
		// **********************************************************
		
		//
		// price divided by field 24
		//
		String _divisor = price_response.get((short) 24);
		double dDivisor = getValue(_divisor);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dDivisor) && dDivisor > 0)
		{
			double result = dlast / dDivisor;
			price_response.put((short) 101, format(result, dcmls));
		}
		
		//
		// price divided by field 97 and its inverse percentage
		//
		String _divisor2 = price_response.get((short) 97);
		double dDivisor2 = getValue(_divisor2);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dDivisor2) && dDivisor2 > 0)
		{
			price_response.put((short) 102, format(dlast / dDivisor2, dcmls));
			price_response.put((short) 103, format(100 * dDivisor2 / dlast, dcmls));
		}
		
		
		// price multiplied by field 8
		//
		String _factor = price_response.get((short) 8);
		double dFactor = getValue(_factor);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dFactor))
		{
			double result = dlast * dFactor;
			price_response.put((short) 104, format(result, dcmls));
		}
		
		
		// --- max bid / min ask
		String _bid = price_response.get((short) 2);
		String _ask = price_response.get((short) 3);
		String _maxBid = price_response.get((short) 43);
		String _minAsk = price_response.get((short) 44);
		//
		//
		double dBid = getValue(_bid);
		double dAsk = getValue(_ask);
		double dMaxBid = getValue(_maxBid);
		double dMinAsk = getValue(_minAsk);
		//
		//
		// ----------------------
		// Maximum Bid
		// ----------------------
		//
		if (!Double.isNaN(dBid) && !Double.isNaN(dMaxBid) && (dBid > dMaxBid)) {
			price_response.put((short) 43, format(dBid, dcmls));
		}
		//
		//
		// ----------------------
		// Minimum Ask
		// ----------------------
		//
		if (!Double.isNaN(dAsk) && !Double.isNaN(dMinAsk) && (dAsk < dMinAsk)) {
			price_response.put((short) 44, format(dAsk, dcmls));
		}
		
		
		// --- high / low
		String _high = price_response.get((short) 21);
		String _low = price_response.get((short) 22);
		double dHigh = getValue(_high);
		double dLow = getValue(_low);
		//
		if (!Double.isNaN(dBid) && !Double.isNaN(dHigh) && (dBid > dHigh)) {
			price_response.put((short) 21, format(dBid, dcmls));
		}
		//
		if (!Double.isNaN(dAsk) && !Double.isNaN(dLow) && (dAsk < dLow)) {
			price_response.put((short) 22, format(dAsk, dcmls));
		}
		
		
		// price multiplied by field 42
		String _factor2 = price_response.get((short) 42);
		double dFactor2 = getValue(_factor2);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dFactor2))
		{
			price_response.put((short) 112, format(dlast * dFactor2, dcmls));
		}
		
		
		// price multiplied by field 113
		String _factor3 = price_response.get((short) 113);
		double dFactor3 = getValue(_factor3);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dFactor3))
		{
			price_response.put((short) 114, format(dlast * dFactor3, dcmls));
		}
		
		//
		// short equity data symbol
		//
	
		PriceRequest pr = (PriceRequest)activeRequests.get(new Integer(price_response.getReqID()));
		if (pr != null)
		{
			String symbol = pr.getSymbol();
			int index = symbol.lastIndexOf('|');
			if (index > -1)
				symbol = symbol.substring(0, index);
			price_response.put((short) 105, symbol);
		}
		
		
		// price display: last price, or combined bid/ask if there is none
		//
		String display = price_response.get((short) 6);
		if (display.equals("N/A")) {
			display = getBidAsk(price_response.get((short) 10), price_response.get((short) 11));
		}
		
		if (!display.equals("N/A")) {
			price_response.put((short) 106, display);
		}
		
		// A field 108 that has no value is reported as "0".
		if (price_response.get((short) 108).equals("N/A")) {
			price_response.put((short) 108, "0");
		}
	}
	
	
	
	
	/**
	 * Shows the bid followed by "/" and the ask's characters from the first position where the two
	 * differ. For example bid "1.2345" and ask "1.2350" give "1.2345/50". If either side is "N/A",
	 * or the common length holds no difference, the bid comes back unchanged. Ask characters
	 * beyond the bid's length are never appended.
	 */
	private static String getBidAsk (String bid, String ask)
	{
		if (bid.equals("N/A") || ask.equals("N/A")) return bid;
		//
		boolean diverged = false;
		
		String output = "";
		String maxBid = bid;
		String minAsk = ask;
		String lastBid = maxBid.substring(0,1);
		String lastAsk = minAsk.substring(0,1);
		output = "/";
		for (int i = 0; i < bid.length() && i < ask.length(); i++)
		{
			String _lastBid = maxBid.substring(i,i+1);
			String _lastAsk = minAsk.substring(i,i+1);
			//
			if (diverged || !(_lastBid.equals(_lastAsk)))
			{
				diverged = true;
				//
				output += _lastAsk;
			}
		}
		//
		if (!output.equals("/"))
			return maxBid + output;
		else
			return bid;
	}
	
	
	
	/**
	 * Stores the response under its request id, replacing any earlier one. The request also leaves
	 * the active table unless it is re-monitorable.
	 */
	private void putResponse (GeneralResponse gr, int reqID)
	{
		removeFromActive(reqID);
		m_responseObjects.put(new Integer(reqID), gr);
	}
	
	
	/**
	 * A re-monitorable request stays active after a response, so later lookups by id, such as the
	 * news source or the price symbol, still find it.
	 */
	private void removeFromActive (int reqID) 
	{
		GeneralRequest genReq_ = (GeneralRequest) activeRequests.get(new Integer(reqID));
		if (genReq_ != null) {
			if (!genReq_.isReMonitorable()) {
				activeRequests.remove(new Integer(reqID));
			}
		}
	}
	
	
	/**
	 * Yields "n/a" when the request is no longer active or is not a news request.
	 */
	private String getNewsSource (int request_id)
	{
		String source = "n/a";
		GeneralRequest request = (GeneralRequest)(activeRequests.get(new Integer(request_id)));
		
		if (request != null)
		{
			// 3: monitor news request, 10: news search request
			if (request.getRequestType() == 3)
			{
				source = ((MonitorNewsRequest)request).getNewsSource();
			}
			else if (request.getRequestType() == 10) {
				source = ((NewsSearchRequest)request).getNewsSource();
			}
		}
		return source;
	}
	
	
	
	
	
	
	
	/**
	 * Only opcodes 5 and 4 carry an extra value, and every other opcode ends after the opcode
	 * byte.
	 */
	void processUserActivities (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		String userID = disLink.readUTF();
		int alertID = disLink.readInt();
		byte opcode = disLink.readByte();
		// 5: triggered price alert, 4: triggered news alert
		if (opcode == 5)
		{
			double value = disLink.readDouble();
			ServerTriggeredPriceAlertResponse resp = new ServerTriggeredPriceAlertResponse(userID, alertID, value);
			//
			m_dataConsumer.swsServerTriggeredPriceAlertResponse(resp);
		}
		else if (opcode == 4)
		{
			String headline = disLink.readUTF();
			ServerTriggeredNewsAlertResponse resp = new ServerTriggeredNewsAlertResponse(userID, alertID, headline);
			//
			m_dataConsumer.swsServerTriggeredNewsAlertResponse(resp);
		}
		else
		{
			ServerUserActivityResponse resp = new ServerUserActivityResponse(req_id, userID, alertID, opcode);
			//
			m_dataConsumer.swsServerUserActivityResponse(resp);
		}
	}
	
}
