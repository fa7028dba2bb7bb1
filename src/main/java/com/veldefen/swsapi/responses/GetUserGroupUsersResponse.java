/*
 * A mapped response of type 29 listing a user group's users for one request.
 */
package com.veldefen.swsapi.responses;

public class GetUserGroupUsersResponse extends GeneralMappedResponse {

	public GetUserGroupUsersResponse(int requestID) {
		super(GeneralResponse.RESPONSE_GET_USERGROUP_USERS,requestID);
	}

}
