/*
 * Adds the Groovy location page to the wizard and, on finish, turns the choices made there into
 * source text for a new .groovy file. performFinish reads the page getters, builds the text and
 * passes it to createFile.
 */
package io.toro.coder.groovy.ui.wizard;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.groovy.ui.wizard.NewGroovyClassLocationPage.Kind;
import io.toro.coder.integrate.ui.resource.AbstractNewFileWizard;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

public class NewGroovyClassWizard extends AbstractNewFileWizard {

	// ------ Fields ------

	private NewGroovyClassLocationPage page;

	// ------ Constructors ------

	public NewGroovyClassWizard() {
		super("New Groovy Class", CoderUIPlugin.getImageDescriptor(Images.GROOVY_WIZARD));
	}

	public void addPages() {
		// The page is kept in a field that performFinish reads, so pages must be added before the
		// wizard can finish.
		addPage(page = new NewGroovyClassLocationPage());
	}

	@Override
	public boolean performFinish() {
		String location = page.getLocation();
		String namespace = CoderResourceUtil.getNamespace(location);
		String name = page.getFilename();
		Kind kind = page.getKind();

		// Create the Groovy class content
		StringBuilder groovyBuilder = new StringBuilder();
		// For example, namespace app.model with CLASS Foo and Abstract checked gives a package
		// app.model line, a blank line, then abstract class Foo with an empty body.
		if (namespace.length() > 0) {
			groovyBuilder.append("package ").append(namespace).append("\n\n");
		}
		// A SCRIPT gets no type declaration, so its file holds at most the package line.
		if (kind != Kind.SCRIPT) {
			if (page.isPackagePrivate()) {
				// The import follows the package line, and the annotation goes on the line just
				// before the declaration.
				groovyBuilder.append("import groovy.transform.PackageScope\n\n").append("@PackageScope\n");
			}
			// The kind checks drop a checkbox that stayed checked while disabled for a kind that
			// cannot take it.
			if (page.isAbstract() && kind.isAbstractable()) {
				groovyBuilder.append("abstract ");
			}
			if (page.isFinal() && kind.isFinalable()) {
				groovyBuilder.append("final ");
			}
			if (kind == Kind.ANNOTATION) {
				groovyBuilder.append("@interface ");
			} else {
				// Lower-casing the enum names gives the keywords class, interface, enum and trait.
				groovyBuilder.append(kind.toString().toLowerCase()).append(' ');
			}
			groovyBuilder.append(name).append(" {\n\n\n}");
		}

		// Create the file
		return createFile(groovyBuilder.toString(), name, page.getFileExtension(), location);
	}
}
