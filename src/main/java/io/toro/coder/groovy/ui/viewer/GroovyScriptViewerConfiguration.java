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
import org.eclipse.xtext.xbase.lib.Exceptions;

@SuppressWarnings("all")
public class GroovyScriptViewerConfiguration extends GroovyConfiguration {
  private GroovyScriptViewer groovyScriptViewer;
  private ContentAssistant ca;

  public GroovyScriptViewerConfiguration(final GroovyScriptViewer groovyScriptViewer, final IPreferenceStore preferenceStore) {
    super(GroovyPlugin.getDefault().getTextTools().getColorManager(), preferenceStore, null);
    this.groovyScriptViewer = groovyScriptViewer;
    try {
      boolean _hasScriptInput = (groovyScriptViewer.getScriptInput() != null);
      if (_hasScriptInput) {
        // The superclass keeps its editor and code scanner in private fields, so they are set reflectively
        FieldUtils.writeField(this, "fTextEditor", groovyScriptViewer.getProxyTextEditor(), true);
        final HighlightingExtenderRegistry registry = GroovyPlugin.getDefault().getTextTools().getHighlightingExtenderRegistry();
        final IProject project = groovyScriptViewer.getProject();
        if (project != null) {
          FieldUtils.writeField(this, "fCodeScanner", 
            new GroovyTagScanner(GroovyPlugin.getDefault().getTextTools().getColorManager(), 
              registry.getInitialAdditionalRulesForProject(project), 
              registry.getAdditionalRulesForProject(project), 
              registry.getExtraGroovyKeywordsForProject(project), 
              registry.getExtraGJDKKeywordsForProject(project)), 
            true);
        }
      }
    } catch (final Throwable _t) {
      if (_t instanceof IllegalAccessException) {
        final IllegalAccessException e = (IllegalAccessException)_t;
        e.printStackTrace();
      } else if (_t instanceof CoreException) {
        final CoreException e_1 = (CoreException)_t;
        e_1.printStackTrace();
      } else {
        throw Exceptions.sneakyThrow(_t);
      }
    }
  }

  @Override
  public IContentAssistant getContentAssistant(final ISourceViewer sourceViewer) {
    boolean _noScriptInput = (this.groovyScriptViewer.getScriptInput() == null);
    if (_noScriptInput) {
      return null;
    }
    IContentAssistant _contentAssistant = super.getContentAssistant(sourceViewer);
    this.ca = ((ContentAssistant) _contentAssistant);
    this.ca.enableColoredLabels(true);
    SourceViewerFactory.addContentAssistTrigger(this.groovyScriptViewer);
    return this.ca;
  }

  public void addContentAssistProcessor(final IContentAssistProcessor processor, final String contentType) {
    this.ca.addContentAssistProcessor(processor, contentType);
  }
}
