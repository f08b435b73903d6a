/*
 * Exercises the Groovy service creator end to end: it is looked up among the OSGi-registered
 * IntegrateServiceCreator services by its GROOVY type, its wizard page is validated through the
 * name field, and create then turns a context plus parameter properties into metadata. The
 * assertions pin the generated service signature and the Groovy source text: package line,
 * imports, the class header, the javadoc and the method parameters. The page part runs in a
 * temporary shell that is disposed before create is called, so create does not depend on the page
 * being alive.
 */
package io.toro.coder.groovy.ui.servicepicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.TestWorkspace;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServiceGroupDescriptor;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreationContext;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreator;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceMetadata;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.property.InvocationEventProperty;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

class IntegrateGroovyServiceCreatorTest {

	@Test
	void createsTheGroovyServiceFromItsPage() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(IntegrateGroovyServiceCreatorTest.class).getBundleContext();
		// Picks the first registered creator whose service type is GROOVY; orElseThrow fails the
		// test if none is registered.
		IntegrateServiceCreator creator = context.getServiceReferences(IntegrateServiceCreator.class, null).stream()
				.map(context::getService).filter(c -> c.getServiceType() == ServiceGroup.Type.GROOVY).findFirst().orElseThrow();
		assertTrue(creator.hasWizardPage());

		IWizardPage page = creator.createWizardPage(new ServiceGroupDescriptor());
		Shell shell = new Shell();
		try {
			page.createControl(shell);
			// Child index 1 of the page's top composite is taken to be the method-name field; a
			// layout change to the page would break this cast.
			Text name = (Text) ((Composite) page.getControl()).getChildren()[1];
			name.setText("class");
			// Validation is awaited rather than asserted at once, because the error message is
			// expected to appear only after the text change has been processed; "class" is a Java
			// keyword, so the page must stay incomplete.
			TestWorkspace.waitUntil(() -> "The method name cannot be a Java keyword".equals(page.getErrorMessage()));
			assertFalse(page.isPageComplete());
			name.setText("greet");
			TestWorkspace.waitUntil(page::isPageComplete);
		} finally {
			// Disposing in finally keeps the shell from leaking when an assertion inside the try
			// fails.
			shell.dispose();
		}

		// A LinkedHashSet keeps insertion order, which becomes the parameter order unit, dates,
		// names in both the signature and the source; the true flag on names is what turns it into
		// String... in the service name and String[] in the source.
		LinkedHashSet<InvocationEventProperty> properties = new LinkedHashSet<>(List.of(
				new InvocationEventProperty("unit", "the unit", "java.util.concurrent.TimeUnit", List.of(), false),
				new InvocationEventProperty("dates", "the dates", "java.util.List", List.of("java.time.LocalDate"), false),
				new InvocationEventProperty("names", "the names", "java.lang.String", List.of(), true)));
		IntegrateServiceMetadata metadata = creator.create(new IntegrateServiceCreationContext(
				IPath.fromPortableString("/dev/pkg/code/com/acme"), "Greeter", "com.acme.Greeter", properties));

		// The group name is the qualified class name passed in the context.
		assertEquals("com.acme.Greeter", metadata.getService().groupName());
		assertEquals("public void com.acme.Greeter.greet(java.util.concurrent.TimeUnit,java.util.List,java.lang.String...)", metadata.getService().name());
		String source = metadata.getContent();
		// Only the types actually needed are imported: TimeUnit, and LocalDate as the generic
		// argument of dates.
		assertTrue(source.startsWith("package com.acme\n\nimport java.util.concurrent.TimeUnit\nimport java.time.LocalDate\n\nclass Greeter {"), source);
		// java.util.List is not imported, since Groovy imports java.util by default.
		assertFalse(source.contains("import java.util.List"), source);
		// The @param line carries the property description, and dates is declared with its generic
		// argument as List<LocalDate>.
		assertTrue(source.contains("* @param dates the dates") && source.matches("(?s).*void greet\\(\\s*TimeUnit unit,\\s*List<LocalDate> dates,\\s*String\\[\\] names\\s*\\) \\{.*"), source);
	}
}
