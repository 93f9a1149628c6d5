/*
 * Callback that receives a single string value.
 */
package com.lorlator.papyrusex;

public interface StringListener
	{
	void onValue(String value);
	}
