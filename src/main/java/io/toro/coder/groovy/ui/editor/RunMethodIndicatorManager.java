/*
 * Keeps "Run" annotations on method names in sync with the Java reconciler. After each reconcile
 * it walks the new AST and builds a fresh annotation-to-position map. It then swaps that map into
 * the editor's annotation model under the model's lock. The last map swapped in is kept, so offset
 * lookups and removal act on exactly what the model shows. A method is resolved back from an
 * annotation through the shared AST and the stored binding key.
 */
package io.toro.coder.groovy.ui.editor;

import com.google.common.base.Preconditions;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ITypeRoot;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.internal.ui.text.java.IJavaReconcilingListener;
import org.eclipse.jdt.ui.SharedASTProvider;
import org.eclipse.jface.text.ISynchronizable;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.swt.graphics.Image;

public class RunMethodIndicatorManager implements IJavaReconcilingListener {

	private IAnnotationModel annotationModel;
	private ITypeRoot javaElement;
	private Map<RunMethodIndicatorAnnotation, Position> annotations;
	/**
	 * This is the model's own lock when it is ISynchronizable, otherwise the model itself, so
	 * changes here serialize with other users of the model.
	 */
	private Object lockObject;

	public RunMethodIndicatorManager(IAnnotationModel annotationModel, ITypeRoot javaElement, CompilationUnit ast) {
		this.annotationModel = Preconditions.checkNotNull(annotationModel, "null annotationModel");
		this.javaElement = Preconditions.checkNotNull(javaElement, "null javaElement");
		this.lockObject = getLockObject(annotationModel);
	}

	protected void updateAnnotations(CompilationUnit ast, IProgressMonitor monitor) {
		// The monitor must be non-null. A null AST or a cancelled monitor leaves the current
		// annotations untouched.
		if (ast == null || monitor.isCanceled()) {
			return;
		}

		Image image = CoderUIPlugin.getImage(Images.PLAY_OVERLAY);
		Map<RunMethodIndicatorAnnotation, Position> newAnnotations= new HashMap<>();

		// The false argument skips Javadoc nodes.
		ast.accept(new ASTVisitor(false) {
			@Override
			public boolean visit(MethodDeclaration node) {
				int modifiers = node.getModifiers();

				// Only public or package-private methods pass this check, static or not.
				// Constructors and abstract or native methods are excluded.
				if( !node.isConstructor() && ! Modifier.isPrivate(modifiers) && ! Modifier.isAbstract(modifiers)
						&& ! Modifier.isNative(modifiers) && ! Modifier.isProtected(modifiers)) {
					ASTNode parent = node.getParent();

					if( parent instanceof TypeDeclaration) {
						TypeDeclaration typeNode = (TypeDeclaration) parent;

						// Only methods declared directly in a top-level class or interface
						// qualify. Methods of member types, enums and anonymous classes are
						// skipped.
						if( ! typeNode.isMemberTypeDeclaration()) {
							IMethodBinding binding = node.resolveBinding();

							// Methods without a resolved binding are skipped, since the binding
							// key is what getMethod later resolves.
							if( binding != null ) {
								SimpleName name = node.getName();
								// The position covers only the name; for example, "run" starting
								// at offset 120 gives Position(120, 3).
								Position position = new Position(name.getStartPosition(), name.getLength());
								newAnnotations.put(new RunMethodIndicatorAnnotation(image, "Run " + name.getFullyQualifiedName(), binding.getKey()), position);
							}
						}
					}
				}

				// Returning false stops descent into method bodies, so local and anonymous classes
				// inside methods are never visited.
				return false;
			}
		});

		// A cancellation during the walk discards the new set before the model is touched.
		if (monitor.isCanceled()) {
			return;
		}

		synchronized (lockObject) {
			if (!(annotationModel instanceof IAnnotationModelExtension)) {
				removeAnnotations();

				Iterator<Entry<RunMethodIndicatorAnnotation, Position>> iter = newAnnotations.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<RunMethodIndicatorAnnotation, Position> entry = iter.next();
					annotationModel.addAnnotation(entry.getKey(), entry.getValue());
				}
			} else {
				((IAnnotationModelExtension)annotationModel).replaceAnnotations(annotations == null ? null : annotations.keySet().toArray(new Annotation[]{}), newAnnotations);
			}

			// The copy becomes the current set read by removeAnnotations and getAnnotation.
			annotations = new HashMap<>(newAnnotations);
		}
	}

	public void removeAnnotations() {
		if (annotations == null)
			return;
		synchronized (lockObject) {
			if (!(annotationModel instanceof IAnnotationModelExtension)) {
				for (Annotation annotation : annotations.keySet()) {
					annotationModel.removeAnnotation(annotation);
				}
			} else {
				((IAnnotationModelExtension)annotationModel).replaceAnnotations(annotations == null ? null : annotations.keySet().toArray(new Annotation[]{}), null);
			}
			annotations.clear();
			// While this is null, getAnnotation returns empty until the next reconcile.
			annotations= null;
		}
	}

	public Optional<RunMethodIndicatorAnnotation> getAnnotation(int offset, int length) {
		if( annotations != null ) {
			for(Iterator<Entry<RunMethodIndicatorAnnotation, Position>> iterator = annotations.entrySet().iterator(); iterator.hasNext(); ) {
				Entry<RunMethodIndicatorAnnotation, Position> entry = iterator.next();
				Position position = entry.getValue();
				// A match means the annotation starts inside [offset, offset+length], bounds
				// included. For example, offset 100 with length 0 matches only an annotation
				// starting at 100, and the first hit in hash-map order is returned.
				if( position.getOffset() >= offset && position.getOffset() <= (offset+length)) {
					return Optional.of(entry.getKey());
				}
			}
		}
		return Optional.empty();
	}

	public Optional<MethodDeclaration> getMethod(RunMethodIndicatorAnnotation annotation) {
		// WAIT_ACTIVE_ONLY waits only when the element belongs to the active editor, so a null AST
		// here gives an empty result.
		CompilationUnit ast = SharedASTProvider.getAST(javaElement, SharedASTProvider.WAIT_ACTIVE_ONLY, null);

		if( ast != null) {
			// If the method has since been removed or changed so that its key no longer resolves,
			// this does not yield a MethodDeclaration and the result is empty.
			ASTNode node = ast.findDeclaringNode(annotation.getMethodBindingKey());

			if( node instanceof MethodDeclaration) {
				return Optional.of((MethodDeclaration) node);
			}
		}

		return Optional.empty();
	}

	@Override
	public void aboutToBeReconciled() {
	}

	@Override
	public void reconciled(CompilationUnit ast, boolean forced, IProgressMonitor progressMonitor) {
		// Each reconcile rebuilds the whole annotation set from the new AST.
		updateAnnotations(ast, progressMonitor);
	}

	private Object getLockObject(IAnnotationModel annotationModel) {
		if (annotationModel instanceof ISynchronizable) {
			Object lock= ((ISynchronizable)annotationModel).getLockObject();
			if (lock != null)
				return lock;
		}
		// The model itself is the fallback when it offers no usable lock.
		return annotationModel;
	}

}
