/*
 * Offers a static, non-instantiable entry point that forwards every argument to
 * GroovyScriptViewer.make and exposes the result as a plain SourceViewer, which is null when
 * creation fails.
 */
package io.toro.coder.groovy.ui.viewer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("all")
public abstract class GroovyScriptViewerFactory {
  /**
   * The private constructor, together with the abstract modifier, prevents instances.
   */
  private GroovyScriptViewerFactory() {
    
  }

  public static SourceViewer make(final Composite parent, final int styles, final boolean showLineNumber, final boolean showAnnotations, final boolean showOverview, final IProject project, final String scriptName) {
    return GroovyScriptViewer.make(parent, styles, showLineNumber, showAnnotations, showOverview, project, scriptName);
  }
}
