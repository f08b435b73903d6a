/*
 * Provides a JDT Java source viewer set up for Groovy scripts, built through make, which prepares
 * the rulers and a shared script file in the project before calling the private constructor. When
 * a script file exists, the document and annotation model come from the JDT document provider
 * connected to that file's editor input. A proxy ITextEditor then stands in for a real editor, so
 * the Groovy configuration and semantic reconciler can make their editor calls. Without a project
 * or file, the viewer falls back to a plain document partitioned by the Groovy partition scanner,
 * with no semantic reconciler and no content assistant. dispose releases these connections and
 * deletes the script file.
 */
package io.toro.coder.groovy.ui.viewer;

import com.google.common.reflect.AbstractInvocationHandler;
import com.google.common.reflect.Reflection;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.groovy.core.GroovyProjectSupport;
import io.toro.coder.ui.CoderUIPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.codehaus.groovy.eclipse.GroovyPlugin;
import org.codehaus.groovy.eclipse.editor.GroovyPartitionScanner;
import org.codehaus.jdt.groovy.model.GroovyCompilationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.javaeditor.JavaSourceViewer;
import org.eclipse.jdt.internal.ui.preferences.JavaSourcePreviewerUpdater;
import org.eclipse.jdt.internal.ui.text.JavaPairMatcher;
import org.eclipse.jdt.internal.ui.text.JavaPresentationReconciler;
import org.eclipse.jdt.internal.ui.text.java.IJavaReconcilingListener;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;

@SuppressWarnings("all")
public class GroovyScriptViewer extends JavaSourceViewer {
  private IProject project;
  private IFileEditorInput scriptInput;
  private ITextEditor proxyTextEditor;
  private IPreferenceStore preferenceStore;
  private GroovyScriptViewerConfiguration configuration;
  private IDocumentProvider documentProvider;
  private IDocument document;
  private IAnnotationModel annotationModel;
  private SourceViewerDecorationSupport decorationSupport;
  private FastPartitioner partitioner;
  private JavaPresentationReconciler presentationReconciler;
  private GroovySemanticReconciler semanticReconciler;
  /**
   * Tracks whether semanticReconciler is currently installed, so that install and uninstall calls
   * stay paired.
   */
  private boolean semanticReconcilerEnabled;
  private GroovyCompilationUnit compilationUnit;
  /**
   * Free-form data that callers attach to the viewer; null values are never stored, because
   * putProperty with null removes the key.
   */
  private Map<String, Object> properties;

  private GroovyScriptViewer(final IProject project, final IFileEditorInput scriptInput, final IPreferenceStore preferenceStore, final Composite parent, final IVerticalRuler verticalRuler, final IOverviewRuler overviewRuler, final boolean showAnnotationsOverview, final int styles) {
    super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles, preferenceStore);
    this.project = project;
    this.scriptInput = scriptInput;
    this.preferenceStore = preferenceStore;
    this.properties = new HashMap<String, Object>();
    // Must exist before configure, because the configuration's constructor fetches it through
    // getProxyTextEditor when a script input is present.
    this.proxyTextEditor = Reflection.newProxy(GroovyScriptViewer.ProxyTextEditor.class, new GroovyScriptViewer.ProxyTextEditorHandler());
    // Order matters: createDocument sets document and annotationModel, configure's decoration
    // setup reads annotationModel, and setDocument needs both.
    this.createDocument();
    this.configure();
    this.setDocument(this.document, this.annotationModel);
  }

  public static GroovyScriptViewer make(final Composite parent, final int styles, final boolean showLineNumber, final boolean showAnnotations, final boolean showOverview, final IProject project, final String scriptName) {
    try {
      // ChainedPreferenceStore answers each key from the first store that contains it, so JDT
      // settings take precedence over Groovy plugin settings.
      final ChainedPreferenceStore preferenceStore = new ChainedPreferenceStore(new IPreferenceStore[] { JavaPlugin.getDefault().getCombinedPreferenceStore(), GroovyPlugin.getDefault().getPreferenceStore() });
      FileEditorInput input = null;
      if ((project != null)) {
        // The ".bin" folder is created on demand before the shared script file is requested.
        final IFolder outputFolder = project.getFolder(".bin");
        if (!outputFolder.exists()) {
          outputFolder.create(true, false, new NullProgressMonitor());
        }
        final IFile tmpFile = GroovyProjectSupport.ensureGetSharedScriptFile(project, scriptName);
        // If no file comes back, input stays null and the constructor takes the plain-document
        // path.
        if ((tmpFile != null)) {
          input = new FileEditorInput(tmpFile);
        }
      }
      final CompositeRuler compositeRuler = new CompositeRuler();
      if (showLineNumber) {
        final LineNumberRulerColumn column = new LineNumberRulerColumn();
        column.setBackground(CoderUIPlugin.getColor("CODER_COLOR_RULER_BG"));
        column.setForeground(CoderUIPlugin.getColor("CODER_COLOR_RULER_FG"));
        compositeRuler.addDecorator(0, column);
      }
      if (showAnnotations) {
        // The column is 16 pixels wide and uses the default marker access to draw annotations.
        final AnnotationRulerColumn annotationColumn = new AnnotationRulerColumn(16, new DefaultMarkerAnnotationAccess());
        // The annotation column goes at index 1 when the line-number column already holds index 0,
        // and at index 0 otherwise.
        compositeRuler.addDecorator((showLineNumber ? 1 : 0), annotationColumn);
      }
      // No overview ruler is passed, and horizontal and vertical scroll bars are always added to
      // the caller's styles.
      final GroovyScriptViewer sourceViewer = new GroovyScriptViewer(project, input, preferenceStore, parent, compositeRuler, null, true, (styles | SWT.H_SCROLL | SWT.V_SCROLL));
      final Font font = JFaceResources.getFont("org.eclipse.jdt.ui.editors.textfont");
      sourceViewer.getTextWidget().setFont(font);
      compositeRuler.setFont(font);
      // Ruler colours are applied again to every column's control now that the viewer has created
      // those controls.
      compositeRuler.getDecoratorIterator().forEachRemaining((IVerticalRulerColumn it) -> {
        it.getControl().setBackground(CoderUIPlugin.getColor("CODER_COLOR_RULER_BG"));
        it.getControl().setForeground(CoderUIPlugin.getColor("CODER_COLOR_RULER_FG"));
      });
      return sourceViewer;
    } catch (final CoreException e) {
      StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
      return null;
    }
  }

  /**
   * Teardown runs in this order: decoration painters first, then the semantic reconciler, then the
   * provider connection, then deletion of the script file. A failed deletion is only reported, so
   * the partitioner, which exists only for the plain-document path, is still disconnected.
   */
  public void dispose() {
    if ((this.decorationSupport != null)) {
      this.decorationSupport.dispose();
    }
    if ((this.scriptInput != null)) {
      if (this.semanticReconcilerEnabled) {
        this.semanticReconciler.uninstall();
        this.semanticReconcilerEnabled = false;
      }
      // Balances the connect made in createDocument so the provider can release the shared
      // document.
      this.documentProvider.disconnect(this.scriptInput);
      try {
        this.scriptInput.getFile().delete(true, new NullProgressMonitor());
      } catch (final CoreException e) {
        StatusManager.getManager().handle(e.getStatus());
      }
    }
    if ((this.partitioner != null)) {
      this.partitioner.disconnect();
    }
  }

  public IProject getProject() {
    return this.project;
  }

  public IFileEditorInput getScriptInput() {
    return this.scriptInput;
  }

  public GroovyScriptViewerConfiguration getConfiguration() {
    return this.configuration;
  }

  public GroovyCompilationUnit getCompilationUnit() {
    return this.compilationUnit;
  }

  public IContentAssistant getContentAssistant() {
    // fContentAssistant is SourceViewer's field, filled when configure installs the
    // configuration's assistant; it stays null for viewers without a script input, because the
    // configuration then returns none.
    return this.fContentAssistant;
  }

  /**
   * Does nothing when the viewer was made without an annotation column.
   */
  public void addAnnotationType(final String annotationType) {
    this.getAnnotationRulerColumn().ifPresent((AnnotationRulerColumn it) -> {
      it.addAnnotationType(annotationType);
    });
  }

  public boolean hasProperty(final String key) {
    return this.properties.containsKey(key);
  }

  public void putProperty(final String key, final Object value) {
    if ((value == null)) {
      this.properties.remove(key);
    } else {
      this.properties.put(key, value);
    }
  }

  public Object getProperty(final String key) {
    return this.properties.get(key);
  }

  /**
   * Does nothing when the requested state matches the current one. Re-enabling reuses the viewer,
   * presentation reconciler and compilation unit gathered in configure.
   */
  public void setSemanticReconcilerEnabled(final boolean semanticReconcilerEnabled) {
    if ((this.semanticReconcilerEnabled != semanticReconcilerEnabled)) {
      if (semanticReconcilerEnabled) {
        this.semanticReconciler.install(this, this.presentationReconciler, this.compilationUnit);
        this.semanticReconcilerEnabled = true;
      } else {
        this.semanticReconciler.uninstall();
        this.semanticReconcilerEnabled = false;
      }
    }
  }

  /**
   * Package-private so that GroovyScriptViewerConfiguration can install the proxy as its editor.
   */
  ITextEditor getProxyTextEditor() {
    return this.proxyTextEditor;
  }

  private void createDocument() {
    this.documentProvider = JavaUI.getDocumentProvider();
    if ((this.scriptInput != null)) {
      try {
        // connect has to come before getDocument and getAnnotationModel, which return the
        // provider's objects for a connected input.
        this.documentProvider.connect(this.scriptInput);
        this.document = this.documentProvider.getDocument(this.scriptInput);
        final IAnnotationModel annotationModel = this.documentProvider.getAnnotationModel(this.scriptInput);
        if ((annotationModel != null)) {
          this.setAnnotationModel(annotationModel);
        }
      } catch (final CoreException e) {
        // On failure, document stays null, so the fallback below still gives the viewer a
        // document.
        StatusManager.getManager().handle(ExceptionUtil.createMultiStatus("Failed to create groovy document", e));
      }
    }
    // Without a script file, fall back to a plain partitioned document
    if ((this.document == null)) {
      final Document document = new Document();
      final String[] contentTypes = GroovyPartitionScanner.LEGAL_CONTENT_TYPES;
      this.partitioner = new FastPartitioner(new GroovyPartitionScanner(), contentTypes);
      // Registered under JDT's Java partitioning name, so the Java-based configuration finds the
      // Groovy partitions where it expects them.
      document.setDocumentPartitioner("___java_partitioning", this.partitioner);
      // The true argument delays the initial partitioning until the partitions are first needed.
      this.partitioner.connect(document, true);
      this.document = document;
    }
  }

  private void configure() {
    this.configuration = new GroovyScriptViewerConfiguration(this, this.preferenceStore);
    if ((this.scriptInput != null)) {
      this.semanticReconciler = new GroovySemanticReconciler();
      // The cast assumes the script file's editor input resolves to a Groovy compilation unit.
      this.compilationUnit = ((GroovyCompilationUnit) JavaUI.getEditorInputTypeRoot(this.scriptInput));
      // The presentation reconciler is fetched now because the semantic reconciler has to be
      // installed against it.
      this.presentationReconciler = ((JavaPresentationReconciler) this.configuration.getPresentationReconciler(this));
      this.semanticReconciler.install(this, this.presentationReconciler, this.compilationUnit);
      this.semanticReconcilerEnabled = true;
    }
    // SourceViewer.configure installs the configuration's reconcilers, content assistant and other
    // parts on this viewer.
    this.configure(this.configuration);
    this.configurationDecoration();
    // Constructed only for its side effect of registering listeners that update the viewer when
    // preferences change; no reference is kept.
    new JavaSourcePreviewerUpdater(this, this.configuration, this.preferenceStore);
  }

  private void configurationDecoration() {
    // Marker annotation access is supplied only when a file-backed annotation model exists.
    this.decorationSupport = new SourceViewerDecorationSupport(this, null, ((this.annotationModel != null) ? new DefaultMarkerAnnotationAccess() : null), GroovyPlugin.getDefault().getTextTools().getColorManager());
    final MarkerAnnotationPreferences annotationPreferences = EditorsPlugin.getDefault().getMarkerAnnotationPreferences();
    annotationPreferences.getAnnotationPreferences().forEach((AnnotationPreference it) -> {
      this.decorationSupport.setAnnotationPreference(it);
    });
    // These keys are looked up in the chained preference store to drive the current-line,
    // print-margin and bracket-matching painters.
    this.decorationSupport.setCursorLinePainterPreferenceKeys("currentLine", "currentLineColor");
    this.decorationSupport.setMarginPainterPreferenceKeys("printMargin", "printMarginColor", "printMarginColumn");
    this.decorationSupport.setMatchingCharacterPainterPreferenceKeys("matchingBrackets", "matchingBracketsColor");
    final JavaPairMatcher pairMatcher = new JavaPairMatcher(new char[] { '{', '}', '(', ')', '[', ']', '<', '>' });
    // Source version 1.8 makes the matcher treat angle brackets as a pair, as they are in generic
    // types.
    pairMatcher.setSourceVersion("1.8");
    this.decorationSupport.setCharacterPairMatcher(pairMatcher);
    this.decorationSupport.setSymbolicFontName("org.eclipse.jdt.ui.editors.textfont");
    this.decorationSupport.install(this.preferenceStore);
  }

  private void setAnnotationModel(final IAnnotationModel annotationModel) {
    this.annotationModel = annotationModel;
    // Hands the model to the annotation column and registers the workbench error type plus the JDT
    // error, warning and info types, so those annotations are drawn.
    this.getAnnotationRulerColumn().ifPresent((AnnotationRulerColumn column) -> {
      column.setModel(annotationModel);
      column.addAnnotationType("org.eclipse.ui.workbench.texteditor.error");
      column.addAnnotationType("org.eclipse.jdt.ui.error");
      column.addAnnotationType("org.eclipse.jdt.ui.warning");
      column.addAnnotationType("org.eclipse.jdt.ui.info");
    });
  }

  /**
   * The cast relies on make always supplying a CompositeRuler. Returns the first annotation column
   * found, or empty when there is none.
   */
  private Optional<AnnotationRulerColumn> getAnnotationRulerColumn() {
    final CompositeRuler compositeRuler = ((CompositeRuler) this.getVerticalRuler());
    final Iterator<IVerticalRulerColumn> columns = compositeRuler.getDecoratorIterator();
    while (columns.hasNext()) {
      final IVerticalRulerColumn column = columns.next();
      if ((column instanceof AnnotationRulerColumn)) {
        return Optional.<AnnotationRulerColumn>of(((AnnotationRulerColumn)column));
      }
    }
    return Optional.<AnnotationRulerColumn>empty();
  }

  /**
   * Combines both interfaces so that one proxy satisfies callers that cast to either an editor or
   * a reconciling listener.
   */
  private static interface ProxyTextEditor extends ITextEditor, IJavaReconcilingListener {
  }

  /**
   * Answers the few editor calls the Groovy configuration and reconciler make; everything else returns null.
   */
  private class ProxyTextEditorHandler extends AbstractInvocationHandler {
    @Override
    protected Object handleInvocation(final Object proxy, final Method method, final Object[] args) throws Throwable {
      String _name = method.getName();
      if (_name != null) {
        switch (_name) {
          case "isEditable":
            return true;
          case "getDocumentProvider":
            return JavaUI.getDocumentProvider();
          case "getEditorInput":
            return GroovyScriptViewer.this.scriptInput;
          case "getSite":
          case "getEditorSite":
            // Borrows the site of the active editor in the first workbench window, so these calls
            // require such an editor to be open.
            return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor().getEditorSite();
          case "reconciled":
            {
              if ((GroovyScriptViewer.this.semanticReconciler != null)) {
                // The arguments follow IJavaReconcilingListener.reconciled: the AST, the forced
                // flag and the progress monitor.
                final boolean forced = ((Boolean) args[1]).booleanValue();
                final IProgressMonitor monitor = ((IProgressMonitor) args[2]);
                GroovyScriptViewer.this.semanticReconciler.reconciled(((CompilationUnit) args[0]), forced, monitor);
              }
              return null;
            }
          default:
            return null;
        }
      } else {
        return null;
      }
    }
  }
}
