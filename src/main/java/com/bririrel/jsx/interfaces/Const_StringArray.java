package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.domain.ShowDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared option lists.
 */
public interface Const_StringArray {
	/**
	 * Sort options of the platform search; each CategoryID is the OrderType sent to the server.
	 * The checked flags are rewritten by the search screen.
	 */
	List<ShowDomain> sort = new ArrayList<>(Arrays.asList(
			new ShowDomain(0, "默认排序"),
			new ShowDomain(1, "最新发布"),
			new ShowDomain(2, "最多观看")));

	/**
	 * Throwable texts that are not worth writing to the log.
	 */
	String[] filter_log_info = {
			"java.net.SocketTimeoutException",
			"java.net.UnknownHostException",
			"java.net.ConnectException"};
}
