package io.toro.coder.httpclient.request.body;

import java.util.ArrayList;
import java.util.List;

import io.toro.coder.httpclient.request.pair.NameValuePair;

/**
 * Stand-in for TORO Coder HTTP client's multipart form body: its fields in order.
 */
public class FormDataBody extends AbstractHttpBody {

	private final List<NameValuePair> data = new ArrayList<>();

	public List<NameValuePair> getData() {
		return data;
	}
}
