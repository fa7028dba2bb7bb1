/*
 * An IOException subtype carrying only a message, visible only inside this package.
 */
package com.veldefen.swsapi;

import java.io.IOException;

class SwsStreamException extends IOException
{

	SwsStreamException(final String msg)
	{
		super(msg);
	}

}
