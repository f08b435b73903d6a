package io.toro.integrate.core.event;

import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for TORO Integrate's compilation event: a file (relative to the instance) compiled,
 * with its errors and warnings.
 */
public record CompilationEvent(Path file, Event event, List<String> errors, List<String> warnings) {

	public enum Event {
		SUCCESS, FAILURE
	}
}
