/*
 * Fills an HTTP client request that invokes one method of a Groovy service on an Integrate
 * instance. `generateRequest` acts only when the first selected element is a `.groovy` file. It
 * then hands the file to `generateHttpRequest`, which finds the instance named after the file's
 * project and looks up the service for the file's package and namespace. Next it gets a JDT AST of
 * the file and picks the first method whose service signature equals the service's `group/name`
 * path. The second `generateHttpRequest` overload then sets the request's name, POST URL, auth
 * fields and form-data body from that method's parameters. Each lookup that comes up empty makes
 * the call return false.
 */
package io.toro.coder.groovy.ui.httpclient;

import com.google.common.collect.ImmutableSet;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.FormDataBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.ui.view.AbstractInvokeInHttpClientHandler;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.coder.integrate.ui.invocation.InvokeInBrowserHandler;
import io.toro.integrate.core.invocation.Service;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ITypeRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.ui.SharedASTProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class InvokeGroovyServiceInHttpClientHandler extends AbstractInvokeInHttpClientHandler {
    /**
     * Qualified names of parameter types that become FILE-valued form fields. `byte[]` uses the
     * canonical name "byte[]" rather than `getName()` ("[B"), because it is matched against
     * `ITypeBinding.getQualifiedName()`.
     */
    private static final Set<String> FILE_TYPES = ImmutableSet.of(byte[].class.getCanonicalName(),
            File.class.getName(),
            InputStream.class.getName(),
            Reader.class.getName(),
            "org.springframework.web.multipart.MultipartFile");

    @Override
    protected boolean generateRequest(ExecutionEvent event, Supplier<HttpRequest> requestSupplier) {
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        // Only the first selected element is considered; any other selection yields false.
        if (selection.getFirstElement() instanceof IFile) {
            IFile file = (IFile) selection.getFirstElement();
            if ("groovy".equals(file.getFileExtension())) {
                IntegrateInstanceStore instanceStore = HandlerUtil.getActiveWorkbenchWindow(event).getService(IntegrateInstanceStore.class);
                // The supplier is called only once the file qualifies, so no request is created
                // for other selections.
                return generateHttpRequest(requestSupplier.get(), file, instanceStore, HandlerUtil.getActiveShell(event));
            }
        }
        return false;
    }

    public static boolean generateHttpRequest(HttpRequest httpRequest, IFile groovyFile, IntegrateInstanceStore integrateInstanceStore, Shell shell) {
        // The Groovy file is treated as a JDT type root, so its resource and AST can be obtained
        // through the Java model.
        ITypeRoot typeRoot = (ITypeRoot) JavaCore.create(groovyFile);
        IResource groovyResource = typeRoot.getResource();
        if (groovyResource == null) {
            return false;
        }
        // The Integrate instance is looked up by the project's name, so the project name must
        // match a stored instance.
        Optional<IntegrateInstance> integrateInstance = integrateInstanceStore.getInstanceByName(groovyResource.getProject().getName());
        if (!integrateInstance.isPresent()) {
            return false;
        }

        String packageName = CoderResourceUtil.getIntegratePackageName(groovyFile.getFullPath());
        String namespace = CoderResourceUtil.getNamespace(groovyFile.getFullPath());
        Optional<Service> service = InvokeInBrowserHandler.getInvocableCodeService(shell, integrateInstance.get(), packageName, namespace);
        if (!service.isPresent()) {
            return false;
        }
        // Produces the path that method signatures are compared against, e.g. group "orders" and
        // name "create" give "orders/create".
        String servicePath = service.map(s -> s.groupName() + "/" + s.name()).orElse("");

        // `WAIT_YES` blocks until the shared AST is available. If none comes back, the source is
        // parsed here with bindings resolved, so parameter types can be resolved later in
        // `getFormData`.
        CompilationUnit ast = (CompilationUnit) SharedASTProvider.getAST(typeRoot, SharedASTProvider.WAIT_YES, null);
        if (ast == null) {
            ASTParser parser = ASTParser.newParser(AST.JLS8);
            parser.setSource(typeRoot);
            parser.setResolveBindings(true);
            ast = (CompilationUnit) parser.createAST(null);
        }

        // The signature is computed from the namespace and each visited method; in find-first mode
        // only the first equal one is kept.
        MethodDeclarationFilter filter = MethodDeclarationFilter.findFirst(method -> Objects.equals(GroovyServiceUtil.getServiceSignature(namespace, method), servicePath));
        ast.accept(filter);
        // False when no declared method yields the service's signature.
        return filter.getFirst().map(method -> generateHttpRequest(httpRequest, packageName, namespace, method, integrateInstance.get())).orElse(false);
    }

    public static boolean generateHttpRequest(HttpRequest httpRequest, String packageName, String namespace, MethodDeclaration method, IntegrateInstance integrateInstance) {
        String servicePath = GroovyServiceUtil.getServiceSignature(namespace, method);
        // E.g. namespace "com.acme" and method "create" give the request name "com.acme.create".
        String name = String.format("%s.%s", namespace, method.getName().getFullyQualifiedName());
        httpRequest.setName(name);
        // URL path segments are, in order: "invoke", the package name, the Groovy group-type
        // prefix, and the service path.
        String url = CoderURIBuilder.make().instance(integrateInstance).paths("invoke", packageName, ServiceGroup.Type.GROOVY.getPrefix(), servicePath).build().toString();
        httpRequest.setUrl(url);
        httpRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
        httpRequest.setAuthType(AbstractAuth.AuthType.INTEGRATE_SESSION);
        // Auth values are bracketed tokens built from the instance name, e.g. instance "dev" gives
        // "[[dev.activeUser]]" and "[[dev.currentSessionId]]".
        httpRequest.getBasicAuth().setUsername(String.format("[[%s.activeUser]]", integrateInstance.getName()));
        httpRequest.getBasicAuth().setPassword(String.format("[[%s.activeUser]]", integrateInstance.getName()));
        httpRequest.getIntegrateSessionAuth().setSessionId(String.format("[[%s.currentSessionId]]", integrateInstance.getName()));
        httpRequest.setBodyType(AbstractHttpBody.BodyType.FORM_DATA);
        FormDataBody formDataBody = httpRequest.getFormDataBody();
        // Parameter fields are appended to the body's existing data first, followed by the two
        // fixed json format fields.
        formDataBody.getData().addAll(getFormData(method));
        formDataBody.getData().add(new NameValuePair("requestDataFormat", "json", NameValuePair.PairType.FORM));
        formDataBody.getData().add(new NameValuePair("dataFormat", "json", NameValuePair.PairType.FORM));
        return true;
    }

    /**
     * Builds one FORM pair per `SingleVariableDeclaration` parameter, in declaration order. Each
     * pair has an annotated default value or "" and a description. Its value type is FILE for
     * types in `FILE_TYPES`, otherwise TEXT.
     */
    private static List<NameValuePair> getFormData(MethodDeclaration method) {
        List<NameValuePair> data = new ArrayList<>();
        Map<String, String> paramDesc = GroovyServiceUtil.getMethodParamDoc(method);
        for (Object param : method.parameters()) {
            if (param instanceof SingleVariableDeclaration) {
                SingleVariableDeclaration variable = (SingleVariableDeclaration) param;
                String varName = variable.getName().toString();
                String defaultValue = GroovyServiceUtil.getAnnotatedDefaultValue(variable.modifiers()).orElse("");
                // A description from the method's parameter docs takes precedence over one from
                // the parameter's annotations.
                String description = paramDesc.getOrDefault(varName, GroovyServiceUtil.getAnnotatedDescription(variable.modifiers()).orElse(""));
                NameValuePair.ValueType valueType = NameValuePair.ValueType.TEXT;
                ITypeBinding type = ((SingleVariableDeclaration) param).getType().resolveBinding();
                // An unresolved binding is null, leaving the field as TEXT.
                if (type != null && FILE_TYPES.contains(type.getQualifiedName())) {
                    valueType = NameValuePair.ValueType.FILE;
                }
                NameValuePair nameValuePair = new NameValuePair(varName, defaultValue, description,
                        NameValuePair.PairType.FORM, valueType);
                nameValuePair.setDescription(description);
                data.add(nameValuePair);
            }
        }
        return data;
    }
}
