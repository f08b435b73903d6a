/*
 * Registers the plugin with the OSGi lifecycle and exposes the started instance through a static
 * accessor. The static field stays null until start has run, so getInstance returns null before
 * that point.
 */
package io.toro.coder.groovy.ui;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin lifecycle manager
 *
 */
public class CoderGroovyUIPlugin extends Plugin {

	private static final Logger logger = LoggerFactory.getLogger(CoderGroovyUIPlugin.class);

	private static CoderGroovyUIPlugin plugin;

	public CoderGroovyUIPlugin() {
		super();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		logger.info("CoderGroovyUIPlugin started");
		// The instance is published only after the superclass start succeeds, so a failing start
		// never exposes it.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		logger.info("CoderGroovyUIPlugin stopped");
	}

	public static CoderGroovyUIPlugin getInstance() {
		return plugin;
	}

	void initialize() {
	}
}
