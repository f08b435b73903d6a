package io.toro.coder.ui;

/**
 * Stand-in for TORO Coder UI's image keys: the keys this plug-in asks {@link CoderUIPlugin} for.
 */
public interface Images {

	String PLAY_OVERLAY = "play_overlay";
	String HTTPCLIENT = "httpclient";
	String BROWSER = "browser";
	String GROOVY_WIZARD = "groovy_wizard";
}
