package io.toro.coder.httpclient.request.body;

/**
 * Stand-in for TORO Coder HTTP client's request bodies.
 */
public abstract class AbstractHttpBody {

	public enum BodyType {
		NONE, RAW, FORM_DATA
	}
}
