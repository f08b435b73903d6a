package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TORO Coder's URI builder for an instance: the base URL and path segments, with the
 * characters a URI path can't hold percent-encoded (existing escapes are kept).
 */
public class CoderURIBuilder {

	private static final String PATH_CHARS = "-._~!$&'()*+,;=:@/%";

	private IntegrateInstance instance;
	private final List<String> paths = new ArrayList<>();

	private CoderURIBuilder() {
	}

	public static CoderURIBuilder make() {
		return new CoderURIBuilder();
	}

	public CoderURIBuilder instance(IntegrateInstance instance) {
		this.instance = instance;
		return this;
	}

	public CoderURIBuilder paths(String... segments) {
		paths.addAll(List.of(segments));
		return this;
	}

	public URI build() {
		StringBuilder uri = new StringBuilder(instance.getUrl().replaceAll("/+$", ""));
		for (String path : paths) {
			uri.append('/');
			for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
				char c = (char) b;
				if (b > 0 && (Character.isLetterOrDigit(c) || PATH_CHARS.indexOf(c) >= 0)) {
					uri.append(c);
				} else {
					uri.append(String.format("%%%02X", b & 0xFF));
				}
			}
		}
		return URI.create(uri.toString());
	}
}
