package com.veldefen.swsapi.requests;

import com.veldefen.swsapi.requests.basic.GeneralRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Moves multiple alerts to a new user in a single request.
 */
public class MoveAlertsRequest extends GeneralRequest {

    private int requestId;
    private String newUserId;
    private String newContacts;

    private HashMap<String,LinkedList<Integer>> contacts2AlertIds;

    /**
     *
     * @param requestId The request id.
     * @param newUserId The new user id which the alerts will be moved to.
     * @param newContacts new contacts of the new user.
     * @param contacts2AlertIds the contact's to alert's ids map.
     */
    public MoveAlertsRequest(int requestId,
                             String newUserId,
                             String newContacts,
                             HashMap<String,LinkedList<Integer>> contacts2AlertIds)
    {
        super(GeneralRequest.REQUEST_MOVE_ALERTS, false);
        this.requestId = requestId;
        this.newUserId = newUserId;
        this.newContacts = newContacts;
        this.contacts2AlertIds = contacts2AlertIds;
    }

    @Override
    public void writeMsg(DataOutputStream output)
            throws IOException {
        output.writeByte(m_requestType);
        output.writeInt(requestId);
        output.writeUTF(newUserId);
        output.writeUTF(newContacts);

        // After the header come the entry count, then for each contact its key, id count and ids;
        // e.g. {"a"=[1,2]} writes 1, "a", 2, 1, 2.
        Set<Map.Entry<String, LinkedList<Integer>>> entrySet = contacts2AlertIds.entrySet();
        output.writeInt(entrySet.size());
        // HashMap order is unspecified, so contact groups may arrive in any order; ids within a
        // list keep LinkedList order.
        for (Map.Entry<String, LinkedList<Integer>> entry : entrySet)
        {
            output.writeUTF(entry.getKey());
            LinkedList<Integer> ids = entry.getValue();
            output.writeInt(ids.size());
            // Unboxing a null id throws NullPointerException, as does a null map or a null id
            // list.
            for (Integer id : ids)
                output.writeInt(id);
        }
    }

    public String getNewUserId() {
        return newUserId;
    }

    @Override
    public int getReqID() {
        return requestId;
    }
}
