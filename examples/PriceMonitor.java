/*
 * Runs a command-line price watcher: main checks the five arguments, builds the API with a new
 * instance of this class as its listener, connects, asks for one price monitor and then parks the
 * main thread. From then on all output comes from the callbacks. swsPriceUpdated prints each
 * update's changed fields and the fixed last, change and percent fields, while the error,
 * information and unavailable callbacks print their messages.
 */
import com.veldefen.swsapi.SwsAPI;
import com.veldefen.swsapi.SwsListener;
import com.veldefen.swsapi.responses.*;

/**
 * Connects to a streaming server, monitors one price and prints each update it gets.
 *
 *   java -cp target/classes examples/PriceMonitor.java http://127.0.0.1:8081/ demo alice secret NRDA|XSTO
 */
public class PriceMonitor implements SwsListener {

    public static void main(String[] args) throws Exception {
        // Fewer than five arguments ends the program with exit code 2 before anything connects; a
        // failed connect below exits with code 1 instead.
        if (args.length < 5) {
            System.err.println("usage: PriceMonitor <host> <group> <user> <password> <symbol|provider>");
            System.exit(2);
        }
        SwsAPI.DEBUG = false;
        SwsAPI api = new SwsAPI(new PriceMonitor());
        // The command line gives the host first, but setConnectParams takes group, user, password
        // and then host, so the indexes are reordered.
        api.setConnectParams(args[1], args[2], args[3], args[0]);
        if (!api.connect())
            System.exit(1);
        api.monitorPrice(args[4]);
        // A thread joining itself waits forever, so the process keeps printing updates until it is
        // killed.
        Thread.currentThread().join();
    }

    public void swsPriceUpdated(MonitorPriceResponse r) {
        StringBuilder sb = new StringBuilder("price " + r.get(105) + ":");
        // Only the fields this update changed are listed, each as fid=value.
        for (short fid : r.getModifiedFIDs())
            sb.append(' ').append(fid).append('=').append(r.get(fid));
        // Fields 6, 14 and 15 are printed on every update as last, change and percent, whether or
        // not they changed.
        System.out.println(sb + "  last " + r.get(6) + " change " + r.get(14) + " (" + r.get(15) + "%)");
    }

    public void swsErrorOccured(ErrorResponse e) { System.out.println("error: " + e.getErrorMsg()); }
    public void swsInformation(InformationResponse i) { System.out.println("info: " + i.getInfoMsg()); }
    public void swsUnavailableRequest(int requestID, byte type) { System.out.println("unavailable: request " + requestID); }

    /**
     * The remaining callbacks are empty; this program sends only a price request.
     */
    public void swsHistoricalData(MonitorChartResponse r) {}
    public void swsChartUpdated(ChartUpdateResponse r) {}
    public void swsHistoricalHeadlines(NewsHistoryResponse r) {}
    public void swsHeadlineUpdate(MonitorNewsResponse r) {}
    public void swsNewsStory(NewsStoryResponse r) {}
    public void swsInstrumentLookup(LookupResponse r) {}
    public void swsNewsSearch(NewsSearchResponse r) {}
    public void swsAddAlertResponse(AddAlertResponse r) {}
    public void swsEditDeleteTriggerAlertResponse(EditDeleteTriggerAlertResponse r) {}
    public void swsGetDeletedAlertsResponse(GetDeletedAlertsResponse r) {}
    public void swsGetTriggeredAlertsResponse(GetTriggeredAlertsResponse r) {}
    public void swsGetUserGroupUsersResponse(GetUserGroupUsersResponse r) {}
    public void swsGetSentAlertMessagesResponse(GetSentAlertMessagesResponse r) {}
    public void swsGetAlertUserInformation(GetAlertUserInformationResponse r) {}
    public void swsServerTriggeredNewsAlertResponse(ServerTriggeredNewsAlertResponse r) {}
    public void swsServerTriggeredPriceAlertResponse(ServerTriggeredPriceAlertResponse r) {}
    public void swsServerUserActivityResponse(ServerUserActivityResponse r) {}
    public void swsGetSingleAlertResponse(GetSingleAlertResponse r) {}
    public void swsAffectedAlertsResponse(AffectedAlertsResponse r) {}
    public void swsConfirmationResponse(ConfirmationResponse r) {}
    public void swsMapObjectResponse(MapObjectResponse r) {}
}
