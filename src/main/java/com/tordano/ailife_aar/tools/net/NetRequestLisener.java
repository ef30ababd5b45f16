/*
 * Result callback: success receives response text, error receives a code and a message.
 */
package com.tordano.ailife_aar.tools.net;

public interface NetRequestLisener {
	void success(String result);

	void error(String errorcode, String message);
}
