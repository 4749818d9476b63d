// Stand-in for the e7appsdk utility library, which no registry serves: what WebTaskHandler calls back.
package com.e7studio.android.e7appsdk.utils;

public interface WebTask
{
	/** @param result the server's answer, or null where none came; resultJSON is the same text, for JSON readers */
	void doTask(String result, String resultJSON);
}
