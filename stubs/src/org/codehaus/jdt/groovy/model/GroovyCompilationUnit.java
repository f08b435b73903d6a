package org.codehaus.jdt.groovy.model;

import org.eclipse.jdt.core.WorkingCopyOwner;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.PackageFragment;

/**
 * Stand-in for Groovy-Eclipse's compilation unit of a .groovy file. Only the real Groovy-Eclipse,
 * which patches JDT, creates these; with the real JDT alone .groovy files are plain compilation units.
 */
public class GroovyCompilationUnit extends CompilationUnit {

	public GroovyCompilationUnit(PackageFragment parent, String name, WorkingCopyOwner owner) {
		super(parent, name, owner);
	}
}
