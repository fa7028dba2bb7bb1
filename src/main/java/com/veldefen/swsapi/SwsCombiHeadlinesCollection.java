/*
 * Gathers news headlines for one parent request that has been split into several sub-requests.
 * Sub-request IDs are registered with addRequest, and each reply then counts once, through add
 * with its headlines or addUnavailable without any; the collection counts as completed when
 * replies reach the number of registered sub-requests. getNewsHistoryResponse returns the gathered
 * headlines sorted oldest first, and removeFrom drops the parent and sub-request IDs from a table
 * keyed by Integer.
 */
package com.veldefen.swsapi;

import com.veldefen.swsapi.responses.MonitorNewsResponse;
import com.veldefen.swsapi.responses.NewsHistoryResponse;

import java.util.Hashtable;
import java.util.Vector;

class SwsCombiHeadlinesCollection
{
    int reqID;

    private int historicalHeadlines;

    private Vector/* *MonitorNewsResponse */news;

    private Vector/* *Integer */subRequestIDs;

    private int addCount;

    SwsCombiHeadlinesCollection(int reqID, int historicalHeadlines)
    {
        this.reqID = reqID;
        this.historicalHeadlines = historicalHeadlines;

        this.news = new Vector();
        this.subRequestIDs = new Vector();
        this.addCount = 0;
    }

    void addRequest(int subRequest)
    {
        this.subRequestIDs.addElement(new Integer(subRequest));
    }

    int[] getSubRequestIDs()
    {
        int[] ret = new int[this.subRequestIDs.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = ((Integer) this.subRequestIDs.elementAt(i)).intValue();
        return ret;
    }

    void add(MonitorNewsResponse[] mns)
    {
        for (int i = 0; i < mns.length; i++)
            this.news.addElement(mns[i]);
        this.addCount++;
    }

    void addUnavailable()
    {
        this.addCount++;
    }

    boolean isAvailable()
    {
        return this.news.size() > 0;
    }

    boolean isCompleted()
    {
        // Register all sub-requests before replies arrive: with none registered this is already
        // true, and with three registered it turns true after, say, two adds and one
        // addUnavailable.
        return this.addCount >= this.subRequestIDs.size();
    }

    NewsHistoryResponse getNewsHistoryResponse()
    {
        MonitorNewsResponse[] arr = new MonitorNewsResponse[this.news.size()];
        this.news.copyInto(arr);
        sortMonitorNewsResponseArray(arr, true);
        // The cast keeps only the low 16 bits of reqID, so IDs beyond the short range wrap.
        return new NewsHistoryResponse(arr, this.historicalHeadlines, (short) this.reqID);
    }

    void removeFrom(Hashtable newsHashtable)
    {
        newsHashtable.remove(new Integer(this.reqID));
        for (int i = 0; i < this.subRequestIDs.size(); i++)
            newsHashtable.remove(this.subRequestIDs.elementAt(i));
    }

    private static MonitorNewsResponse[] sortMonitorNewsResponseArray(
            MonitorNewsResponse[] array, boolean partialSortAllowed)
    {
        MonitorNewsResponse[] ret = array;
        if (!partialSortAllowed)
        {
            ret = new MonitorNewsResponse[array.length];
            System.arraycopy(array, 0, ret, 0, array.length);
        }
        // An empty array gives aHigh of -1, so the sort does nothing.
        quickSortMonitorNewsResponseArray(ret, 0, ret.length - 1);
        return ret;
    }

    /** NOTE: Oldest news first! */
    private static void quickSortMonitorNewsResponseArray(MonitorNewsResponse[] array,
            int aLow, int aHigh)
    {
        int i = aLow;
        int j = aHigh;
        MonitorNewsResponse div, tmp;

        if (aHigh > aLow)
        {
            // Partitions around the middle element by timestamp; entries with equal timestamps may
            // change their relative order.
            div = array[(aLow + aHigh) / 2];
            while (i <= j)
            {
                while ((i < aHigh) && (array[i].getTimeStamp() < div.getTimeStamp()))
                    i++;
                while ((j > aLow) && (array[j].getTimeStamp() > div.getTimeStamp()))
                    j--;
                if (i <= j)
                {
                    tmp = array[i]; // Swap entries
                    array[i] = array[j];
                    array[j] = tmp;
                    i++;
                    j--;
                }
            }
            if (aLow < j)
                quickSortMonitorNewsResponseArray(array, aLow, j);
            if (i < aHigh)
                quickSortMonitorNewsResponseArray(array, i, aHigh);
        }
    }

    /**
     * Keeps the registered sub-request IDs, so the same sub-requests can be counted afresh.
     */
    void reset()
    {
        this.news.clear();
        this.addCount = 0;
    }
}
