/*
 * Declares the callbacks through which responses reach client code: one method per response class,
 * plus swsUnavailableRequest. There are 25 abstract methods and no default bodies, so an
 * implementer must supply every one. Adding a method here breaks each existing implementation
 * until it is added there as well.
 */
package com.veldefen.swsapi;

import com.veldefen.swsapi.responses.AddAlertResponse;
import com.veldefen.swsapi.responses.AffectedAlertsResponse;
import com.veldefen.swsapi.responses.ChartUpdateResponse;
import com.veldefen.swsapi.responses.ConfirmationResponse;
import com.veldefen.swsapi.responses.EditDeleteTriggerAlertResponse;
import com.veldefen.swsapi.responses.ErrorResponse;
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

public interface SwsListener {



public void swsPriceUpdated(MonitorPriceResponse response);
public void swsErrorOccured(ErrorResponse error);
public void swsHistoricalData(MonitorChartResponse response);
public void swsChartUpdated(ChartUpdateResponse response);
public void swsHistoricalHeadlines(NewsHistoryResponse response);
public void swsHeadlineUpdate(MonitorNewsResponse response);
public void swsNewsStory(NewsStoryResponse response);
/**
 * The only callback without a response object: it gets just the request ID and a byte type, whose
 * values this interface does not define.
 */
public void swsUnavailableRequest(int requestID, byte type);
public void swsInformation(InformationResponse response);
public void swsInstrumentLookup(LookupResponse response);
public void swsNewsSearch(NewsSearchResponse response);
/**
 * Each alert-related callback from here through swsAffectedAlertsResponse takes its own response
 * class, so the method called already tells the listener which kind arrived.
 */
public void swsAddAlertResponse(AddAlertResponse response);
public void swsEditDeleteTriggerAlertResponse(EditDeleteTriggerAlertResponse response);
public void swsGetDeletedAlertsResponse(GetDeletedAlertsResponse response);
public void swsGetTriggeredAlertsResponse(GetTriggeredAlertsResponse response);
public void swsGetUserGroupUsersResponse(GetUserGroupUsersResponse response);
public void swsGetSentAlertMessagesResponse(GetSentAlertMessagesResponse response);
public void swsGetAlertUserInformation(GetAlertUserInformationResponse response);
public void swsServerTriggeredNewsAlertResponse(ServerTriggeredNewsAlertResponse response);
public void swsServerTriggeredPriceAlertResponse(ServerTriggeredPriceAlertResponse response);
public void swsServerUserActivityResponse(ServerUserActivityResponse response);
public void swsGetSingleAlertResponse(GetSingleAlertResponse response);
public void swsAffectedAlertsResponse(AffectedAlertsResponse response);
public void swsConfirmationResponse(ConfirmationResponse response);
public void swsMapObjectResponse(MapObjectResponse response);


}
