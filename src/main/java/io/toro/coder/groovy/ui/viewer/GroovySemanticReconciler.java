/*
 * Adds semantic colouring to a Groovy script viewer by listening to its text presentation. After
 * each reconcile, the AST is walked and a style range is built for each name whose highlighting is
 * enabled in the Java editor preferences. The finished list is handed to the display thread, which
 * swaps it into the shared ranges field and invalidates the presentation. Each later presentation
 * pass merges the stored ranges that fall inside its extent. Call install before reconciled so a
 * viewer is set; uninstall clears the ranges and detaches.
 */
package io.toro.coder.groovy.ui.viewer;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.eclipse.GroovyPlugin;
import org.codehaus.jdt.groovy.model.GroovyCompilationUnit;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.internal.ui.text.JavaPresentationReconciler;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextPresentationListener;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

/**
 * Semantic highlighting of a {@link GroovyScriptViewer}: fields, static members and method declarations
 * found in the AST of each reconcile are coloured, in the Java editor's semantic highlighting colours,
 * over the syntax colouring of the viewer's presentation reconciler.
 */
@SuppressWarnings("all")
public class GroovySemanticReconciler implements ITextPresentationListener {
  /**
   * Preference keys are built as this prefix, then a highlighting key such as "field", then an
   * enabled, bold, italic or colour suffix.
   */
  private static final String PREFIX = PreferenceConstants.EDITOR_SEMANTIC_HIGHLIGHTING_PREFIX;

  private GroovyScriptViewer viewer;
  /**
   * Read by applyTextPresentation and only ever replaced with a new list, never changed in place.
   */
  private List<StyleRange> ranges = new ArrayList<>();

  public void install(final GroovyScriptViewer viewer, final JavaPresentationReconciler reconciler, final GroovyCompilationUnit unit) {
    this.viewer = viewer;
    viewer.addTextPresentationListener(this);
  }

  public void uninstall() {
    if (this.viewer != null) {
      this.viewer.removeTextPresentationListener(this);
      // Emptied before invalidating so the repaint drops the semantic colours.
      this.ranges = new ArrayList<>();
      this.viewer.invalidateTextPresentation();
      this.viewer = null;
    }
  }

  public void reconciled(final CompilationUnit ast, final boolean forced, final IProgressMonitor monitor) {
    // Kept so the display-thread task can tell whether the viewer changed or was uninstalled while
    // the AST was being walked.
    final GroovyScriptViewer target = this.viewer;
    if (target == null || ast == null || monitor.isCanceled()) {
      return;
    }
    final List<StyleRange> found = new ArrayList<>();
    final IPreferenceStore store = PreferenceConstants.getPreferenceStore();
    ast.accept(new ASTVisitor() {
      @Override
      public boolean visit(final SimpleName node) {
        String key = getHighlighting(node);
        if (key != null && store.getBoolean(PREFIX + key + PreferenceConstants.EDITOR_SEMANTIC_HIGHLIGHTING_ENABLED_SUFFIX)) {
          // Both flags on give SWT.BOLD | SWT.ITALIC.
          int style = store.getBoolean(PREFIX + key + PreferenceConstants.EDITOR_SEMANTIC_HIGHLIGHTING_BOLD_SUFFIX) ? SWT.BOLD : SWT.NORMAL;
          if (store.getBoolean(PREFIX + key + PreferenceConstants.EDITOR_SEMANTIC_HIGHLIGHTING_ITALIC_SUFFIX)) {
            style |= SWT.ITALIC;
          }
          // A null background keeps the background of the syntax colouring underneath.
          found.add(new StyleRange(node.getStartPosition(), node.getLength(), GroovyPlugin.getDefault().getTextTools().getColorManager()
              .getColor(PreferenceConverter.getColor(store, PREFIX + key + PreferenceConstants.EDITOR_SEMANTIC_HIGHLIGHTING_COLOR_SUFFIX)), null, style));
        }
        // A SimpleName has no child nodes, so this only ends the visit of this node.
        return false;
      }
    });
    // Work that touches the widget runs on the display thread.
    target.getTextWidget().getDisplay().asyncExec(() -> {
      // A result from before an uninstall or reinstall is discarded.
      if (this.viewer == target) {
        this.ranges = found;
        target.invalidateTextPresentation();
      }
    });
  }

  private static String getHighlighting(final SimpleName node) {
    final IBinding binding = node.resolveBinding();
    // An unresolved name has no binding and counts as not static.
    final boolean isStatic = binding != null && Modifier.isStatic(binding.getModifiers());
    if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isField()) {
      return isStatic ? "staticField" : "field";
    } else if (binding instanceof IMethodBinding) {
      // Any method declaration gets a key, static or not; an invocation gets one only when static.
      return node.isDeclaration() ? "methodDeclarationName" : (isStatic ? "staticMethodInvocation" : null);
    }
    return null;
  }

  @Override
  public void applyTextPresentation(final TextPresentation presentation) {
    final IRegion extent = presentation.getExtent();
    for (final StyleRange range : this.ranges) {
      // Only ranges wholly inside the extent are kept: with extent offset 100 and length 50, a
      // range at 140 of length 20 ends at 160, past 150, and is skipped.
      if (range.start >= extent.getOffset() && range.start + range.length <= extent.getOffset() + extent.getLength()) {
        // A copy is merged so the presentation never holds the stored range itself.
        presentation.mergeStyleRange((StyleRange) range.clone());
      }
    }
  }
}
