/*
 * Decodes server messages from an SwsInputStream into response objects and passes each one to the
 * SwsListener. Each process method reads its fields in a fixed wire order, and some wrap the reads
 * in startCompressedReading and stopCompressedReading. Replies to requests are usually stored in
 * the shared response table through putResponse, or their request is dropped from the
 * active-request table through removeFromActive. Live headlines, chart ticks and price ticks are
 * merged into responses that the parent already caches. Price ticks also get derived fields from
 * calcSpecialFields before the listener sees them.
 */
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
import com.veldefen.swsapi.responses.ServerUserActivityNotificationTypes;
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
 * Keeps no stream state of its own. Every process method must be called with the stream positioned
 * just after the message type, and must read the message to its end so the next message starts in
 * the right place.
 */
class SwsDataProcessor
{
	/**
	 * Supplies the cached headline, chart and price responses that live updates are merged into,
	 * along with the cache size limits used for new history responses.
	 */
	private SwsAPI m_parent;
	private SwsListener m_dataConsumer;
	/**
	 * Maps Integer request ids to the last GeneralResponse stored by putResponse. A later response
	 * for the same id replaces the earlier one.
	 */
	private Hashtable m_responseObjects;
	/**
	 * Maps Integer ids of sub-requests to the SwsCombiHeadlinesCollection that gathers them. The
	 * collection's reqID is the id under which the combined result is stored and reported.
	 */
	private Hashtable m_mapCombiNewsHeadlines;
	/**
	 * Set to true only by processError, when the error code is ERROR_LOGIN. Nothing in this class
	 * clears it.
	 */
	boolean isLoginError;
	
	/**
	 * Maps Integer request ids to the GeneralRequest objects still awaiting replies. It is read to
	 * find news sources and price symbols, and entries are removed only for requests that are not
	 * re-monitorable.
	 */
	private Hashtable activeRequests;
	
	/**
	 * Shared by every call to format. format resets both fraction-digit limits before each use, so
	 * one call's settings do not carry into the next.
	 */
	private static NumberFormat nufo = NumberFormat.getInstance(Locale.US);
	static { nufo.setMinimumFractionDigits(2); nufo.setGroupingUsed(false); }
	
	
	/**
	 * Keeps references to the three tables it is given, so entries added or removed here are
	 * visible to whoever passed them in.
	 */
	SwsDataProcessor (SwsAPI parent, SwsListener dataConsumer, Hashtable responseObjects, Hashtable combinedNewsHeadlines, Hashtable activeRequests)
	{
		m_parent = parent;
		m_dataConsumer = dataConsumer;
		isLoginError = false;
		
		m_responseObjects = responseObjects;
		m_mapCombiNewsHeadlines = combinedNewsHeadlines;
		
		this.activeRequests = activeRequests;
	}
	
	
	
	/**
	 * Wire order: int request id, short count, then for each item a boolean read flag, an int
	 * message id, a headline string and a story string.
	 */
	void processNewsSearch (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		short count = disLink.readShort();
		// A negative short count would make the array allocation fail. It is rejected here as an
		// IOException instead. The short type caps a search at 32767 items.
		checkCount(count);
		// The news source is looked up before putResponse. putResponse can remove the request from
		// activeRequests, and after that getNewsSource would return "n/a".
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
		// Stores the result under its request id before notifying the listener, so the listener
		// can already find it in the response table.
		putResponse(nshr, request_id);
		m_dataConsumer.swsNewsSearch(nshr);
	}
	
	void processMarketLookup (SwsInputStream disLink) throws IOException
	{
		// The whole lookup body is compressed. The matching stopCompressedReading comes only after
		// the last instrument is read.
		disLink.startCompressedReading();
		// read request_id
		int req_id = disLink.readInt();
		 int size = disLink.readInt();
		 // Rejects a negative instrument count. A count of zero gives an empty array.
		 checkCount(size);
		 ArrayList<SwsInstrument> instList = new ArrayList<SwsInstrument>();
		 //
		 for (int i = 0; i < size;i++) {
			 
			 // read instrument
			 String symbol = disLink.readString();
			 String description = disLink.readString();
			 byte type = disLink.readByte();
			 
			 // Each instrument takes three reads: a symbol string, a description string and one
			 // type byte.
			 instList.add(new SwsInstrument(symbol, description, type));
		 }
		 SwsInstrument[] inst = instList.toArray(new SwsInstrument[instList.size()]);
		// Switches back to plain reading before any callback, so the next message is read
		// uncompressed.
		disLink.stopCompressedReading();
		LookupResponse resp = new LookupResponse(req_id, inst);
		putResponse(resp, req_id);
		m_dataConsumer.swsInstrumentLookup(resp);
	}
	
	
	
	
	void processInformation (SwsInputStream disLink) throws IOException
	{
		// Information messages carry no request id, so nothing is stored or removed. The code and
		// text go straight to the listener.
		byte info_code = disLink.readByte();
		String msg = disLink.readString();
		InformationResponse ir = new InformationResponse(info_code, msg);
		m_dataConsumer.swsInformation(ir);
	}
	
	
	void processUnavailable (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		byte reason = disLink.readByte();
		// The request is dropped from the active table in both branches below, whether it belongs
		// to a combined search or not.
		removeFromActive(request_id);
		//
		// if we have a combined-news-search we need to take special care of this request
		//
		if (m_mapCombiNewsHeadlines.containsKey(new Integer(request_id)))
		{
			SwsCombiHeadlinesCollection ncc = (SwsCombiHeadlinesCollection)m_mapCombiNewsHeadlines.get(new Integer(request_id));
			// Counts this sub-request as finished with no data, so the collection can tell when
			// every part has answered.
			ncc.addUnavailable();
			//
			if (ncc.isCompleted())
			{
				// Once all parts have answered, whatever headlines the available parts supplied
				// are delivered as one history under the combined reqID. If no part was available,
				// a single unavailable notice goes out with the combined reqID and this message's
				// reason.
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
		// Reads the story as a length-prefixed byte block decoded as UTF-8, rather than through
		// readString. The int length allows a story of any size up to the int range.
		byte[] storyBytes = readBytes(disLink, len);
		String story = new String(storyBytes, "UTF-8");
		disLink.stopCompressedReading();
		//
		NewsStoryResponse nsr = new NewsStoryResponse(story, request_id);
		putResponse(nsr, request_id);
		m_dataConsumer.swsNewsStory(nsr);
	}
	
	
	
	
	void processMonitorNews (SwsInputStream disLink) throws IOException
	{
		// Wire order matches one item of a news search: int request id, boolean read flag, int
		// message id, headline string and story string.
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
			// For a sub-request of a combined search, the id is swapped for the combined reqID, so
			// the headline joins the combined cache. The source was already taken from the
			// sub-request's own entry.
			SwsCombiHeadlinesCollection ncc = (SwsCombiHeadlinesCollection)m_mapCombiNewsHeadlines.get(new Integer(req_id));
			req_id = ncc.reqID;
		}
		
		//
		MonitorNewsResponse news_response = new MonitorNewsResponse(read, message_id, headline, story, req_id, source);
		
		// Without a cached history for the id, the headline is read and then discarded, and the
		// listener is not told.
		NewsHistoryResponse nhr =  m_parent.getHeadlines(req_id);
		if (nhr == null) {
			return;
		}
		
		// The headline is added to the cached history before the listener hears of it.
		nhr.putNewHeadline(news_response);
		m_dataConsumer.swsHeadlineUpdate(news_response);
	}
	
	
	
	void processHistNews (SwsInputStream disLink) throws IOException
	{
		// A leading boolean says whether the rest of the message is compressed. The same flag
		// decides whether reading is switched back afterwards.
		boolean compressed = disLink.readBoolean();
		if (compressed)
			disLink.startCompressedReading();
		//
		int request_id = disLink.readInt();
		short headline_count = disLink.readShort();
		// Rejects a negative headline count. Zero yields an empty history.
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
			// Adds this part's headlines to the combined collection. Nothing is stored or reported
			// until the last part has arrived, whether it arrives here or through
			// processUnavailable.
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
			// A plain history request is stored and reported at once under its own id.
			putResponse(nhr, request_id);
			m_dataConsumer.swsHistoricalHeadlines(nhr);
		}
	}
	
	
	
	void processMonitorChart (SwsInputStream disLink) throws IOException
	{
		// Like processHistNews, a leading boolean flag decides whether the body is compressed.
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
			// getSeriesType returns only TYPE_STRING or TYPE_NUMERIC, so one of the two branches
			// below always reads the series. Choosing the wrong type for an id would misalign
			// every read that follows.
			byte series_type = getSeriesType(series_id);
			
			if (series_type == SwsFields.TYPE_STRING)
			{
				String[] stringdata = new String[num_points];
				for (int j = 0; j < stringdata.length; j++)
					stringdata[j] = disLink.readUTF();
				chartresp.setStringData(series_id, stringdata);
			}
			else if (series_type == SwsFields.TYPE_NUMERIC)
			{
				double values[] = new double[num_points];
				// Each numeric series carries its own decimal count before the delta-packed
				// values. Because setDecimals is called for each numeric series, the chart ends up
				// with the count of the last numeric series read.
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
		// Wire order: int request id, int real timestamp, a byte field count, then per field a
		// code byte followed by its value.
		int req_id = disLink.readInt();
		//
		ChartUpdateResponse cur = new ChartUpdateResponse(req_id);
		//
		cur.realTimestamp = disLink.readInt();
		//
		byte numbytes = disLink.readByte();
		// The count is a signed byte, so at most 127 fields are read, and a negative count reads
		// none.
		for (int i = 0; i < numbytes; i++)
		{
			byte code = disLink.readByte();
			switch (code)
			{
				case SwsFields.CHART_TIME_STAMP: cur.timeStamp = disLink.readDouble(); break;
				case SwsFields.CHART_OPEN: cur.open = disLink.readDouble(); break;
				case SwsFields.CHART_HIGH: cur.high = disLink.readDouble(); break;
				case SwsFields.CHART_LOW: cur.low = disLink.readDouble(); break;
				case SwsFields.CHART_CLOSE: cur.close = disLink.readDouble(); break;
				case SwsFields.CHART_VOLUME: cur.volume = disLink.readDouble(); break;
				case SwsFields.CHART_OPEN_INT: cur.openInt = disLink.readDouble(); break;
				// Only the buyer and seller ids are strings. Every other code, including ones not
				// listed, is followed by a double.
				case SwsFields.CHART_BUYER_ID: cur.buyerID = disLink.readUTF(); break;
				case SwsFields.CHART_SELLER_ID: cur.sellerID = disLink.readUTF(); break;
				default: {
					// An unknown code still has its double read, which keeps the stream aligned
					// for the next field and the next message.
					disLink.readDouble(); break;
				}
			}
		}
		//
		//
		MonitorChartResponse cachedChart = m_parent.getChartData(req_id);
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
		// The login flag is set from the code alone, before the message text is read.
		byte error_code = disLink.readByte();
		//
		if (error_code == ErrorResponse.ERROR_LOGIN)
			this.isLoginError = true;
		
		String msg = disLink.readString();
		ErrorResponse ir = new ErrorResponse(error_code, msg);
		//
		m_dataConsumer.swsErrorOccured(ir);
	}
	
	
	
	void processPriceUpdate (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		MonitorPriceResponse price_response;
		// The first tick for an id creates the response and stores it. Later ticks modify that
		// same cached object, so fields not present in a tick keep their earlier values.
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
			// If a field id appears twice in one tick, the later value wins, but the id is listed
			// twice in modifiedFields.
			price_response.put(fid, value);
			modifiedFields[i] = fid;
			
		}
		// The modified list names only the fields that arrived in this tick. The derived fields
		// written by calcSpecialFields are not in it.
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
		// The reply ends the request's active entry unless the request is re-monitorable. The
		// alert id and status are passed through unchanged.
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
		// Wire order is an int request id followed by an int opcode.
		removeFromActive(request_id);
		EditDeleteTriggerAlertResponse resp = new EditDeleteTriggerAlertResponse(request_id, opcode);
		//
		//
		m_dataConsumer.swsEditDeleteTriggerAlertResponse(resp);
	}
	
	
	
	void processGetDeletedAlerts (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		// The count is not checked. A negative value simply reads no alerts.
		int numberOfAlerts = disLink.readInt();
		//
		GetDeletedAlertsResponse resp = new GetDeletedAlertsResponse(request_id);
		//
		for (int i = 0; i < numberOfAlerts; i++)
		{
			GeneralMappedWrapper wrapper = new GeneralMappedWrapper();
			// Each wrapper reads its own fields from the stream, so the layout of one alert is
			// defined by GeneralMappedWrapper.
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
			// Same layout as the deleted-alerts reply: an int count, then self-reading wrappers.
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
			// Same layout as the deleted-alerts reply, even though a single alert is requested.
			// The count decides how many wrappers are read.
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
		// The boxed list is copied into a plain int array in the same order.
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
		// A leading boolean flag marks a compressed body. The flag is also passed on in the
		// response.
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
		// Same layout as the alert lists: an int count, then self-reading wrappers. The count is
		// not checked.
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
	
	
	
	void processGetAlertUserInformation (SwsInputStream disLink) throws IOException
	{
		int request_id = disLink.readInt();
		// These two flags fix the layout of every user record that follows. A user-info map is
		// read only when userInfo is true, and an alert list only when alerts is true, in that
		// order.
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
				// A negative alert count is rejected. The user count read above is not checked.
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
	 * Zero passes, so empty lists and zero-length blocks are allowed.
	 */
	private static void checkCount (int count) throws IOException
	{
		if (count < 0)
			throw new IOException("Invalid count: " + count);
	}
	
	
	
	private static byte[] readBytes (DataInputStream in, int len) throws IOException
	{
		checkCount(len);
		// The starting capacity is capped at 8192. A large declared length therefore does not
		// reserve memory before the bytes actually arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, buf.length);
			// Reads in chunks of at most 8192 bytes. For len 20000 the chunks are 8192, 8192 and
			// 3616. readFully throws EOFException if the stream ends early.
			in.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	
	private HashMap<Byte,String> readHashMap (DataInputStream disLink) throws IOException
	{
		// Unsigned byte count, from 0 to 255 entries. Each entry is a byte key followed by a UTF
		// string, and a repeated key keeps the later value.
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
		// The user id comes last on the wire but is passed second to the constructor. The final
		// constructor argument is always an empty string.
		String userID_ = disLink.readUTF();
		//
		return new AlertWrapper(alertID_, userID_, instid_, alerttype_, cu_, cu2_, operator_, priceoption_, timeslotstring_, texts_, postprocess_, sendto_, cc_to_me_, valueas_, mailfrom_, userDescription_, readstatus_, createtimestamp_, "");
	}
	
	
	
	void processServerTriggeredNewsAlert (SwsInputStream disLink) throws IOException
	{
		// The id is still read so that the alert fields that follow start at the right offset.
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
	
	
	
	
	
	
	
	
	private static double getValue(String value)
	{
		// Returns NaN for null and for text that does not parse, such as "N/A". Every calculation
		// in calcSpecialFields tests for NaN to skip missing inputs.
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
		// Restored on every call because setMaximumFractionDigits lowers the minimum too when
		// asked for fewer than two digits. Without this, a one-decimal call would leave the
		// minimum at one for later calls.
		nufo.setMinimumFractionDigits(2);
		nufo.setMaximumFractionDigits(decimals);
		return nufo.format(value);
	}
	
	public static int computeDecimals(double value)
	{
		// NaN has no digits to count, so four decimals are used for it.
		if (Double.isNaN(value)) return 4;
		
		int count = -1;
		String newstring = Double.toString(value);
		int lastIndex = newstring.length();
		// Counts digits backwards from the end of Double.toString until a non-digit. For 1.255
		// this gives 3 and for 100.0 it gives 1. For 1.0E-5 it gives 1, because it stops at the
		// '-' of the exponent, and for Infinity it gives 0.
		do { lastIndex--; count++; }
		while (Character.isDigit(newstring.charAt(lastIndex)));
		
		return count;
	}
	
	/**
	 * Decides how processMonitorChart reads a series. Buyer and seller ids are read as UTF
	 * strings, and every other id as delta-packed numbers.
	 */
	private final static byte getSeriesType(short series_id) {
		//
		// buyer and seller id series carry strings, all others numbers
		//
		switch (series_id)
		{
			case SwsFields.CHART_BUYER_ID:
			
			case SwsFields.CHART_SELLER_ID:
				return SwsFields.TYPE_STRING;
			default: {
				break;
			}
		}
		//
		//
		return SwsFields.TYPE_NUMERIC;
	}
	
	
	
	
	
	/**
	 * Derives fields from the last price, or from the bid when the last price does not parse.
	 * Each change pair stores last minus the reference and that change as a percentage of the
	 * reference. For example last 1.255 and reference 1.25 give 3 decimals, a change of 0.005
	 * and a percentage of about 0.4. A derived field is written only when both of its inputs
	 * parse.
	 */
	private static void calcSpecialFields (MonitorPriceResponse price_response, Hashtable activeRequests)
	{
		String _last = price_response.get(SwsFields.QUOTE_LAST);
		double dlast = getValue(_last);
		// Falls back to the bid when the last price is missing or unparsable. If both are NaN,
		// every derived value that needs the price is skipped.
		if (Double.isNaN(dlast))
		{
			String _bid = price_response.get(SwsFields.QUOTE_BID);
			dlast = getValue(_bid);
		
		}
		//
		int dcmls = computeDecimals(dlast);
		//
		// -----------------------------------------------------------
		// Change and change percentage relative to reference prices
		// -----------------------------------------------------------
		//
		// ---(1)---
		String _close = price_response.get(SwsFields.QUOTE_CLOSE);
		double dClose = getValue(_close);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dClose))
		{
			double result = dlast - dClose;
			// A reference of 0 makes the percentage infinite or NaN under double division rather
			// than throwing. That result is then formatted and stored.
			double totalPerc = result * 100 / dClose;
			//
			price_response.put(SwsFields._QUOTE_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		//
		//
		// ---(2)---
		String _prvYearClose = price_response.get(SwsFields.QUOTE_PRV_YEAR_CLOSE);
		double dPrvYearClose = getValue(_prvYearClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dPrvYearClose))
		{
			double result = dlast - dPrvYearClose;
			double totalPerc = result * 100 / dPrvYearClose;
			//
			price_response.put(SwsFields._QUOTE_YEAR_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_YEAR_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		//
		//
		// ---(3)---
		String _1weekClose = price_response.get(SwsFields.QUOTE_1WEEK_CLOSE);
		double d1weekClose = getValue(_1weekClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(d1weekClose))
		{
			double result = dlast - d1weekClose;
			double totalPerc = result * 100 / d1weekClose;
			//
			price_response.put(SwsFields._QUOTE_1WEEK_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_1WEEK_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		//
		//
		// ---(4)---
		String _1monthClose = price_response.get(SwsFields.QUOTE_1MONTH_CLOSE);
		double d1monthClose = getValue(_1monthClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(d1monthClose))
		{
			double result = dlast - d1monthClose;
			double totalPerc = result * 100 / d1monthClose;
			//
			price_response.put(SwsFields._QUOTE_1MONTH_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_1MONTH_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		//
		//
		//
		// ---(5)---
		String _3monthClose = price_response.get(SwsFields.QUOTE_3MONTH_CLOSE);
		double d3monthClose = getValue(_3monthClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(d3monthClose))
		{
			double result = dlast - d3monthClose;
			double totalPerc = result * 100 / d3monthClose;
			//
			price_response.put(SwsFields._QUOTE_3MONTH_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_3MONTH_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		
		
		
		// ---(6)---
		String _6monthClose = price_response.get(SwsFields.QUOTE_6MONTH_CLOSE);
		double d6monthClose = getValue(_6monthClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(d6monthClose))
		{
			double result = dlast - d6monthClose;
			double totalPerc = result * 100 / d6monthClose;
			//
			price_response.put(SwsFields._QUOTE_6MONTH_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_6MONTH_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		
		
		
		// ---(7)---
		String _1yearClose = price_response.get(SwsFields.QUOTE_1YEAR_CLOSE);
		double d1yearClose = getValue(_1yearClose);
		//
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(d1yearClose))
		{
			double result = dlast - d1yearClose;
			double totalPerc = result * 100 / d1yearClose;
			//
			price_response.put(SwsFields._QUOTE_1YEAR_CHANGE, format(result, dcmls));
			price_response.put(SwsFields._QUOTE_1YEAR_PERCENT_CHANGE, format(totalPerc, dcmls));
		}
		
		
		
		
		// **********************************************************
		//
		//		ratios and products derived from the last price
		//
		// **********************************************************
		
		//
		// price per earnings
		//
		String _earnPerShare = price_response.get(SwsFields.QUOTE_EARN_PER_SHARE);
		double dEarnPerShare = getValue(_earnPerShare);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dEarnPerShare) && dEarnPerShare > 0)
		{
			// Requires positive earnings, so zero or negative earnings leave any earlier
			// price/earnings value in the cached response unchanged.
			double result = dlast / dEarnPerShare;
			price_response.put(SwsFields._QUOTE_PRICE_PER_EARN, format(result, dcmls));
		}
		
		//
		// price per estimated earnings and its inverse percentage
		//
		String _earnPerShareEst = price_response.get(SwsFields.QUOTE_EARN_PER_SHARE_EST);
		double dEarnPerShareEst = getValue(_earnPerShareEst);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dEarnPerShareEst) && dEarnPerShareEst > 0)
		{
			price_response.put(SwsFields._QUOTE_PRICE_PER_EARN_EST, format(dlast / dEarnPerShareEst, dcmls));
			// With last 50 and estimated earnings 2.5, computeDecimals gives 1 for "50.0". The
			// ratio is stored as "20.0" and the yield 100 * 2.5 / 50 as "5.0".
			price_response.put(SwsFields._QUOTE_EARN_PER_PRICE_EST, format(100 * dEarnPerShareEst / dlast, dcmls));
		}
		
		
		// turnover: price multiplied by the volume increment
		//
		String _volumeInc = price_response.get(SwsFields.QUOTE_VOLUME_INC);
		double dVolumeInc = getValue(_volumeInc);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dVolumeInc))
		{
			double result = dlast * dVolumeInc;
			// The volume increment is multiplied by the price and rounded to the price's decimal
			// count, like the change fields.
			price_response.put(SwsFields._QUOTE_AMOUNT_TURNOVR, format(result, dcmls));
		}
		
		
		// --- year high / low
		String _high = price_response.get(SwsFields.QUOTE_HIGH);
		String _low = price_response.get(SwsFields.QUOTE_LOW);
		String _yearHigh = price_response.get(SwsFields.QUOTE_YEAR_HIGH);
		String _yearLow = price_response.get(SwsFields.QUOTE_YEAR_LOW);
		//
		//
		double dHigh = getValue(_high);
		double dLow = getValue(_low);
		double dYearHigh = getValue(_yearHigh);
		double dYearLow = getValue(_yearLow);
		//
		//
		// ----------------------
		// Year High
		// ----------------------
		//
		if (!Double.isNaN(dHigh) && !Double.isNaN(dYearHigh) && (dHigh > dYearHigh)) {
			// Overwrites the received year high with the day's high when the day's high exceeds
			// it, using the price's decimal count. Year low and the 52-week pair below follow the
			// same rule.
			price_response.put(SwsFields.QUOTE_YEAR_HIGH, format(dHigh, dcmls));
		}
		//
		//
		// ----------------------
		// Year Low
		// ----------------------
		//
		if (!Double.isNaN(dLow) && !Double.isNaN(dYearLow) && (dLow < dYearLow)) {
			price_response.put(SwsFields.QUOTE_YEAR_LOW, format(dLow, dcmls));
		}
		
		
		// --- 52-week high / low
		String _52wHigh = price_response.get(SwsFields.QUOTE_52W_HIGH);
		String _52wLow = price_response.get(SwsFields.QUOTE_52W_LOW);
		double d52wHigh = getValue(_52wHigh);
		double d52wLow = getValue(_52wLow);
		//
		if (!Double.isNaN(dHigh) && !Double.isNaN(d52wHigh) && (dHigh > d52wHigh)) {
			price_response.put(SwsFields.QUOTE_52W_HIGH, format(dHigh, dcmls));
		}
		//
		if (!Double.isNaN(dLow) && !Double.isNaN(d52wLow) && (dLow < d52wLow)) {
			price_response.put(SwsFields.QUOTE_52W_LOW, format(dLow, dcmls));
		}
		
		
		// market capitalisation: price multiplied by the total shares
		String _totalShares = price_response.get(SwsFields.QUOTE_TOTAL_SHARES);
		double dTotalShares = getValue(_totalShares);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dTotalShares))
		{
			// Market cap is price times total shares. No sign check is made, unlike the earnings
			// ratios.
			price_response.put(SwsFields._QUOTE_MARKET_CAP, format(dlast * dTotalShares, dcmls));
		}
		
		
		// board lot value: price multiplied by the board lot
		String _boardLot = price_response.get(SwsFields.QUOTE_BOARD_LOT);
		double dBoardLot = getValue(_boardLot);
		//
		if (!Double.isNaN(dlast) && !Double.isNaN(dBoardLot))
		{
			price_response.put(SwsFields._QUOTE_BOARD_LOT_VALUE, format(dlast * dBoardLot, dcmls));
		}
		
		//
		// short equity data symbol
		//
	
		PriceRequest pr = (PriceRequest)activeRequests.get(new Integer(price_response.getReqID()));
		// The symbol comes from the active price request, so it is set only while that request is
		// still in activeRequests.
		if (pr != null)
		{
			String symbol = pr.getSymbol();
			// Keeps the text before the last '|'. For "ABC|XY" this stores "ABC", and a symbol
			// without '|' is stored unchanged.
			int index = symbol.lastIndexOf('|');
			if (index > -1)
				symbol = symbol.substring(0, index);
			price_response.put(SwsFields._QUOTE_SYMBOL, symbol);
		}
		
		
		// price display: last price, or combined bid/ask if there is none
		//
		String display = price_response.get(SwsFields.QUOTE_LAST);
		// The display prefers the last price. Only when last is "N/A" is a combined bid/ask used,
		// and if the bid is also "N/A", nothing is stored.
		if (display.equals("N/A")) {
			display = getBidAsk(price_response.get(SwsFields.QUOTE_BID), price_response.get(SwsFields.QUOTE_ASK));
		}
		
		if (!display.equals("N/A")) {
			price_response.put(SwsFields._QUOTE_LAST_BID_ASK, display);
		}
		
		// An industry code that has no value is reported as "0".
		if (price_response.get(SwsFields.QUOTE_INDUSTRY_CODE).equals("N/A")) {
			// Replaces only the literal "N/A". Any other value, even unparsable text, is kept as
			// it is.
			price_response.put(SwsFields.QUOTE_INDUSTRY_CODE, "0");
		}
	}
	
	
	
	
	private static String getBidAsk (String bid, String ask)
	{
		// If either side is "N/A", the bid is returned alone, which may itself be "N/A".
		if (bid.equals("N/A") || ask.equals("N/A")) return bid;
		//
		boolean diverged = false;
		
		String output = "";
		String maxBid = bid;
		String minAsk = ask;
		String lastBid = maxBid.substring(0,1);
		String lastAsk = minAsk.substring(0,1);
		output = "/";
		// Appends the ask's characters from the first position where it differs from the bid, up
		// to the shorter length. Bid "1.2345" and ask "1.2350" match through "1.23", so the result
		// is "1.2345/50".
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
	
	
	
	private void putResponse (GeneralResponse gr, int reqID)
	{
		// The active entry is removed first, then the response replaces any earlier one under the
		// same id.
		removeFromActive(reqID);
		m_responseObjects.put(new Integer(reqID), gr);
	}
	
	
	private void removeFromActive (int reqID) 
	{
		GeneralRequest genReq_ = (GeneralRequest) activeRequests.get(new Integer(reqID));
		if (genReq_ != null) {
			// Re-monitorable requests stay in the table, so later messages can still find their
			// news source or symbol. An unknown id does nothing.
			if (!genReq_.isReMonitorable()) {
				activeRequests.remove(new Integer(reqID));
			}
		}
	}
	
	
	private String getNewsSource (int request_id)
	{
		// Defaults to "n/a" when the request is no longer active or is neither a headline monitor
		// nor a news search.
		String source = "n/a";
		GeneralRequest request = (GeneralRequest)(activeRequests.get(new Integer(request_id)));
		
		if (request != null)
		{
			if (request.getRequestType() == GeneralRequest.REQUEST_MONITOR_HEADLINES)
			{
				source = ((MonitorNewsRequest)request).getNewsSource();
			}
			else if (request.getRequestType() == GeneralRequest.REQUEST_NEWS_SEARCH) {
				source = ((NewsSearchRequest)request).getNewsSource();
			}
		}
		return source;
	}
	
	
	
	
	
	
	
	/**
	 * Only triggered price and news alerts carry an extra value, and every other opcode ends after
	 * the opcode byte.
	 */
	void processUserActivities (SwsInputStream disLink) throws IOException
	{
		int req_id = disLink.readInt();
		String userID = disLink.readUTF();
		int alertID = disLink.readInt();
		// The opcode decides what follows: a double for triggered price alerts, a UTF headline for
		// triggered news alerts, and nothing for any other opcode.
		byte opcode = disLink.readByte();
		if (opcode == ServerUserActivityNotificationTypes.TRIGGERED_PRICE_ALERT)
		{
			double value = disLink.readDouble();
			// Triggered alerts are reported with the acting user's id and without the request id.
			// Only the general activity response keeps req_id.
			ServerTriggeredPriceAlertResponse resp = new ServerTriggeredPriceAlertResponse(userID, alertID, value);
			//
			m_dataConsumer.swsServerTriggeredPriceAlertResponse(resp);
		}
		else if (opcode == ServerUserActivityNotificationTypes.TRIGGERED_NEWS_ALERT)
		{
			String headline = disLink.readUTF();
			ServerTriggeredNewsAlertResponse resp = new ServerTriggeredNewsAlertResponse(userID, alertID, headline);
			//
			m_dataConsumer.swsServerTriggeredNewsAlertResponse(resp);
		}
		else
		{
			// No active entry is removed for any of these notifications. They are forwarded
			// without being stored.
			ServerUserActivityResponse resp = new ServerUserActivityResponse(req_id, userID, alertID, opcode);
			//
			m_dataConsumer.swsServerUserActivityResponse(resp);
		}
	}
	
}
