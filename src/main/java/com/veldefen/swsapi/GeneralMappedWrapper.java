/*
 * Holds a kind code from GeneralMappedWrapperTypes and a map of byte keys to string values, and
 * moves both over Data streams in one layout: kind byte, entry-count byte, then a key byte and a
 * UTF string per entry, which readFromInputStream and writeToOutputStream share.
 */
package com.veldefen.swsapi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The class represent a general wrapper class for a server response. 
 *
 */
public class GeneralMappedWrapper implements GeneralMappedWrapperTypes {

	private int wrapperType = TYPE_NOT_SET_WRAPPER;
	
	private HashMap<Byte, String> parameters = new HashMap<Byte, String>();
	
	
	public GeneralMappedWrapper(int wrapperType, HashMap<Byte, String> parameters) {
		super();
		this.parameters = parameters;
		this.wrapperType = wrapperType;
	}
	
	public GeneralMappedWrapper(int wrapperType) {
		super();
		this.wrapperType = wrapperType;
	}

	
	public GeneralMappedWrapper() {
		super();
	}


	public HashMap<Byte, String> getParameters() {
		return parameters;
	}




	
	public void setParameters(HashMap<Byte, String> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(byte key, String value)
	{
		// Null and empty values are dropped, leaving the key absent; a repeated key replaces the
		// earlier value.
		if(value!=null && value.length()>0)
			parameters.put(key, value);
	}
	
	public String toString() {
		return "GeneralMappedWrapper [wrapperType=" + wrapperType + ", parameters=" + parameters + "]\n";
	}
	
	public void readFromInputStream(DataInputStream in) throws IOException
	{
		// Entries are merged into the current map rather than replacing it, and the count byte is
		// read unsigned, giving 0 to 255 entries.
		wrapperType = in.readUnsignedByte();
		int size = in.readUnsignedByte();
		for(int i=0;i<size;i++)
		{
			parameters.put(in.readByte(), in.readUTF());
		}
	}
	
	public void writeToOutputStream(DataOutputStream out) throws IOException
	{
		out.writeByte(wrapperType);
		out.writeByte(parameters.size());
		// HashMap iteration order is unspecified, so entry order on the wire can vary and readers
		// must not rely on it.
		for(Map.Entry<Byte, String> entry: this.parameters.entrySet())
		{
			out.writeByte(entry.getKey());
			out.writeUTF(entry.getValue());
		}
	}

	public int getWrapperType() {
		return wrapperType;
	}
	
	
}
