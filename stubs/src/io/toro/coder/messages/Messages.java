package io.toro.coder.messages;

/**
 * Stand-in for TORO Coder's shared user messages.
 */
public class Messages {

	private Messages() {
	}

	public static String nameCannotStartLowercase() {
		return "The name cannot start with a lowercase letter";
	}
}
