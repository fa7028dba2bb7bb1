package veldefen.alerts.map.impl;

import java.util.LinkedHashMap;

/**
 * Stand-in for the MapObject of the maker's alerts library, which can't be had: a map of named
 * string values, in the order they were put.
 */
public class MapObject extends LinkedHashMap<String, String>
{
}
