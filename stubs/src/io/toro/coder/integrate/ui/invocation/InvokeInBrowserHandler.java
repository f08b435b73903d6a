package io.toro.coder.integrate.ui.invocation;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.integrate.core.invocation.Service;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Stand-in for TORO Coder's service invocation from the IDE: opens a service's invoke URL in the
 * workbench browser, and answers, as the Integrate server would, which services a Groovy class offers.
 */
public class InvokeInBrowserHandler {

	private InvokeInBrowserHandler() {
	}

	public static void invokeInBrowser(Shell shell, String packageName, String serviceSignature, ServiceGroup.Type type,
			IntegrateInstance instance) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().createBrowser("io.toro.coder.integrate.invoke")
					.openURL(CoderURIBuilder.make().instance(instance)
							.paths("invoke", packageName, type.getPrefix(), serviceSignature).build().toURL());
		} catch (PartInitException | MalformedURLException e) {
			MessageDialog.openError(shell, "Invoke in Browser", e.getMessage());
		}
	}

	/**
	 * The invocable methods (not private, protected or abstract) of the top-level class of
	 * {@code /<instance>/<package>/code/<namespace>.groovy} as services; the user picks one when
	 * there are several, and none is given when the choice is cancelled.
	 */
	public static Optional<Service> getInvocableCodeService(Shell shell, IntegrateInstance instance, String packageName,
			String namespace) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(IPath.fromOSString(instance.getName())
				.append(packageName).append("code").append(namespace.replace('.', '/') + ".groovy"));
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(JavaCore.createCompilationUnitFrom(file));
		parser.setResolveBindings(true);
		List<Service> services = new ArrayList<>();
		parser.createAST(null).accept(new ASTVisitor() {
			@Override
			public boolean visit(MethodDeclaration node) {
				IMethodBinding method = node.resolveBinding();
				int modifiers = node.getModifiers();
				if (method != null && !node.isConstructor() && node.getParent() instanceof TypeDeclaration
						&& !((TypeDeclaration) node.getParent()).isMemberTypeDeclaration()
						&& (modifiers & (Modifier.PRIVATE | Modifier.PROTECTED | Modifier.ABSTRACT)) == 0) {
					services.add(Service.builder().type(ServiceGroup.Type.GROOVY).groupName(namespace)
							.name(signature(namespace, method)).build());
				}
				return false;
			}
		});
		if (services.size() < 2) {
			return services.stream().findFirst();
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, LabelProvider.createTextProvider(
				service -> ((Service) service).name()));
		dialog.setTitle("Select a service");
		dialog.setElements(services.toArray());
		return dialog.open() == Window.OK ? Optional.of((Service) dialog.getFirstResult()) : Optional.empty();
	}

	private static String signature(String namespace, IMethodBinding method) {
		StringBuilder signature = new StringBuilder("public ");
		signature.append(Modifier.isStatic(method.getModifiers()) ? "static " : "");
		signature.append(Modifier.isFinal(method.getModifiers()) ? "final " : "");
		signature.append(typeName(method.getReturnType())).append(' ').append(namespace).append('.')
				.append(method.getName()).append('(');
		ITypeBinding[] parameters = method.getParameterTypes();
		for (int i = 0; i < parameters.length; i++) {
			String type = typeName(parameters[i]);
			signature.append(i > 0 ? "," : "").append(method.isVarargs() && i == parameters.length - 1
					? type.substring(0, type.length() - 2) + "..." : type);
		}
		return signature.append(')').toString();
	}

	private static String typeName(ITypeBinding type) {
		return type.getQualifiedName().replace(",", ", ");
	}
}
