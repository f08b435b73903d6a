package io.toro.coder.httpclient.store;

import io.toro.coder.httpclient.request.HttpRequest;

import org.osgi.service.component.annotations.Component;

/**
 * Stand-in for TORO Coder HTTP client's request store (an OSGi service): hands out new requests.
 */
@Component(service = HttpRequestStore.class)
public class HttpRequestStore {

	private int count;

	public synchronized HttpRequest createRequest() {
		return new HttpRequest("Request " + ++count);
	}
}
