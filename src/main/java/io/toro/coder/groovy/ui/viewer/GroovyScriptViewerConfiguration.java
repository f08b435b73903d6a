/*
 * Adapts the Groovy editor configuration to a GroovyScriptViewer instead of a real editor. For a
 * viewer backed by a script file, the constructor puts the viewer's proxy editor into the
 * superclass's editor field. When there is also a project, it builds a tag scanner with that
 * project's highlighting rules and extra keywords. Content assist exists only for script-backed
 * viewers, and the assistant is kept so that addContentAssistProcessor can extend it later.
 */
package io.toro.coder.groovy.ui.viewer;

import io.toro.coder.ui.control.SourceViewerFactory;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.codehaus.groovy.eclipse.GroovyPlugin;
import org.codehaus.groovy.eclipse.editor.GroovyConfiguration;
import org.codehaus.groovy.eclipse.editor.GroovyTagScanner;
import org.codehaus.groovy.eclipse.editor.highlighting.HighlightingExtenderRegistry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;

@SuppressWarnings("all")
public class GroovyScriptViewerConfiguration extends GroovyConfiguration {
  private GroovyScriptViewer groovyScriptViewer;
  private ContentAssistant ca;

  public GroovyScriptViewerConfiguration(final GroovyScriptViewer groovyScriptViewer, final IPreferenceStore preferenceStore) {
    super(GroovyPlugin.getDefault().getTextTools().getColorManager(), preferenceStore, null);
    this.groovyScriptViewer = groovyScriptViewer;
    try {
      if (groovyScriptViewer.getScriptInput() != null) {
        // The superclass keeps its editor and code scanner in private fields, so they are set reflectively
        FieldUtils.writeField(this, "fTextEditor", groovyScriptViewer.getProxyTextEditor(), true);
        final HighlightingExtenderRegistry registry = GroovyPlugin.getDefault().getTextTools().getHighlightingExtenderRegistry();
        final IProject project = groovyScriptViewer.getProject();
        if (project != null) {
          // The scanner combines the registry's initial and additional rules for the project with
          // its extra Groovy and GJDK keywords.
          FieldUtils.writeField(this, "fCodeScanner", 
            new GroovyTagScanner(GroovyPlugin.getDefault().getTextTools().getColorManager(), 
              registry.getInitialAdditionalRulesForProject(project), 
              registry.getAdditionalRulesForProject(project), 
              registry.getExtraGroovyKeywordsForProject(project), 
              registry.getExtraGJDKKeywordsForProject(project)), 
            true);
        }
      }
    } catch (final IllegalAccessException | CoreException e) {
      // Failing to write a field or read the rules is only printed, and construction continues
      // with the superclass defaults for whatever was not set.
      e.printStackTrace();
    }
  }

  @Override
  public IContentAssistant getContentAssistant(final ISourceViewer sourceViewer) {
    if (this.groovyScriptViewer.getScriptInput() == null) {
      return null;
    }
    // Each call replaces the stored assistant, so processors added to an earlier one are not
    // carried over.
    this.ca = ((ContentAssistant) super.getContentAssistant(sourceViewer));
    this.ca.enableColoredLabels(true);
    SourceViewerFactory.addContentAssistTrigger(this.groovyScriptViewer);
    return this.ca;
  }

  /**
   * Requires a prior getContentAssistant call for a viewer with a script input; before that, ca is
   * null.
   */
  public void addContentAssistProcessor(final IContentAssistProcessor processor, final String contentType) {
    this.ca.addContentAssistProcessor(processor, contentType);
  }
}
