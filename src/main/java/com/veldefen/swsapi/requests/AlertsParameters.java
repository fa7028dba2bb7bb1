package com.veldefen.swsapi.requests;

/** Defines the parameters to be used in the alert related requests. */
public interface AlertsParameters
{
    /** User Group */
    public static final byte USERGROUP  = 1;
    /** User ID */
    public static final byte USERID     = 2;
    /** Start Date */
    public static final byte STARTDATE  = 3;
    /** End Date */
    public static final byte ENDDATE    = 4;
    /** Alert ID */
    public static final byte ALERTID    = 5;

}
