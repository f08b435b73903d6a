/*
 * Reads Groovy service metadata from JDT AST nodes: the description and default value of a
 * GloopParameter annotation, the parameter text from Javadoc @param tags, and the service
 * signature string used to invoke a method. The annotation helpers share one lookup, which picks
 * the first annotation whose name ends with GloopParameter. They also share PATTERN_QUOTES, which
 * strips a surrounding quote from values taken as source text. Signatures use resolved type
 * bindings where they exist and fall back to the types as written.
 */
package io.toro.coder.groovy.ui.httpclient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class GroovyServiceUtil {
    /**
     * The character classes also contain '|', so one leading and one trailing double quote, single
     * quote or pipe is removed; the source text "Order id" becomes Order id, and inner quotes
     * stay.
     */
    private static final String PATTERN_QUOTES = "^[\"|']|[\"|']$";
    /**
     * A fixed signature for scripts that extend groovy.lang.Script; its spaces are already written
     * as %20, unlike the plain spaces in the per-method form.
     */
    private static final String INTEGRATE_SCRIPT_METHOD_WRAPPER = "public%20java.lang.Object%20io.toro.integrate.core.service"
            + ".GenericServiceObjectWrapper.main(java.util.Map)%20throws%20io.toro.integrate.core.exception.ToroException";

    @SuppressWarnings("unchecked")
    public static Optional<String> getAnnotatedDescription(List<?> modifiers) {
        Annotation annotation = findGloopParameterAnnotation(modifiers);

        String desc = null;
        if (annotation instanceof SingleMemberAnnotation) {
            SingleMemberAnnotation singleMemberAnnotation = (SingleMemberAnnotation) annotation;
            // getValue().toString() gives the expression's source text with its quotes, which is
            // why the quotes are stripped.
            desc = StringUtils.defaultString(singleMemberAnnotation.getValue().toString())
                    .replaceAll(PATTERN_QUOTES, "");
        } else if (annotation instanceof NormalAnnotation) {
            desc = getDescriptionValue((NormalAnnotation) annotation);
        }
        return Optional.ofNullable(desc);
    }

    /**
     * Only the named form can carry defaultValue, so a single-member annotation or a missing one
     * yields empty.
     */
    public static Optional<String> getAnnotatedDefaultValue(List<?> modifiers) {
        Annotation gloopParameter = findGloopParameterAnnotation(modifiers);

        if (gloopParameter instanceof NormalAnnotation) {
            return Optional.ofNullable(getDefaultValue((NormalAnnotation) gloopParameter));
        } else {
            return Optional.empty();
        }
    }

    public static Map<String, String> getMethodParamDoc(MethodDeclaration method) {
        Map<String, String> params = new LinkedHashMap<>();

        if (method.getJavadoc() != null) {
            @SuppressWarnings("unchecked")
            List<Object> tags = method.getJavadoc().tags();
            for (Object tag : tags) {
                if (tag instanceof TagElement) {
                    TagElement tagElem = (TagElement) tag;
                    if ("@param".equals(tagElem.getTagName())) {
                        List<?> fragments = tagElem.fragments();
                        if (fragments != null && fragments.size() >= 2) {
                            String name = fragments.get(0).toString();
                            // Fragments after the name are joined with single spaces; the outer
                            // String.join over a single element returns it unchanged.
                            String description = String.join("",
                                    fragments.stream().skip(1).map(Object::toString).collect(Collectors.joining(" ")));// NOSONAR

                            params.put(name, description);
                        }
                    }
                }
            }
        }

        return params;
    }

    /**
     * Build groovy service signature from method declaration
     *
     * @param namespace
     * @param method
     * @return groovy service signature
     */
    public static String getServiceSignature(String namespace, MethodDeclaration method) {
        Objects.requireNonNull(namespace, "null namespace");
        Objects.requireNonNull(method, "null method");

        // The namespace both prefixes the signature and stands for the declaring type. For
        // example, namespace acme.Orders and static String find(int id, String... tags) give
        // acme.Orders/public static java.lang.String acme.Orders.find(int,java.lang.String...).
        StringBuilder str = new StringBuilder(namespace);

        TypeDeclaration typeAst = (TypeDeclaration) method.getParent();

        // Script subclasses are invoked through the generic wrapper, so their own method shape is
        // ignored.
        if (typeAst != null && isGroovyScript(typeAst.getSuperclassType())) {
            return str.append("/").append(INTEGRATE_SCRIPT_METHOD_WRAPPER).toString();
        }

        str.append('/');
        str.append("public ");
        if (Modifier.isStatic(method.getModifiers())) {
            str.append("static ");
        }
        // Commas inside generic arguments get a following space, so
        // java.util.Map<java.lang.String,java.lang.Object> becomes java.util.Map<java.lang.String,
        // java.lang.Object>; parameters are later joined with a bare comma.
        str.append(method.getReturnType2().resolveBinding().getQualifiedName().replace(",", ", ")).append(' ');
        str.append(namespace).append('.');
        str.append(method.getName().getFullyQualifiedName());

        str.append('(');
        for (Object element : method.parameters()) {
            SingleVariableDeclaration param = (SingleVariableDeclaration) element;
            String paramType = param.getType().toString();
            // Without a binding the type text as written is used, which may be unqualified.
            IVariableBinding paramBinding = param.resolveBinding();
            if (paramBinding != null) {
                ITypeBinding paramTypeBinding = paramBinding.getType();
                paramType = paramTypeBinding.getQualifiedName().replace(",", ", ");
            }

            if (param.isVarargs()) {
                // A resolved varargs type ends in [], which is cut off before ... is added; the
                // written type has no [] and gets ... directly.
                paramType = (paramBinding != null ? paramType.substring(0, paramType.length() - 2) : paramType) + "...";
            }

            str.append(paramType).append(',');
        }
        // Removes the comma after the last parameter; an empty list leaves just ().
        if (!method.parameters().isEmpty()) {
            str.delete(str.length() - 1, str.length());
        }
        str.append(')');

        return str.toString();
    }

    private static boolean isGroovyScript(Type type) {
        if (type instanceof SimpleType) {
            SimpleType simpleType = (SimpleType) type;
            // Compares the name as written, so only a literal groovy.lang.Script matches; an
            // imported, unqualified Script does not.
            return "groovy.lang.Script".equals(simpleType.getName().getFullyQualifiedName());
        }
        return false;
    }

    private static Annotation findGloopParameterAnnotation(List<?> modifiers) {
        for (Object modifier : modifiers) {
            // modifier lists also hold keyword modifiers such as final
            if (!(modifier instanceof Annotation)) {
                continue;
            }
            Annotation annotation = (Annotation) modifier;
            String qualifiedName = annotation.getTypeName().getFullyQualifiedName();
            // A suffix match accepts both the simple and the qualified annotation name; the first
            // match wins, and marker annotations are passed over while the scan goes on.
            if (qualifiedName.endsWith("GloopParameter")) {
                if (modifier instanceof NormalAnnotation) {
                    return (NormalAnnotation) annotation;
                } else if (modifier instanceof SingleMemberAnnotation) {
                    return (SingleMemberAnnotation) annotation;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String getDescriptionValue(NormalAnnotation gloopParameter) {
        for (Object memberValuePairObj : gloopParameter.values()) {
            MemberValuePair memberValuePair = (MemberValuePair) memberValuePairObj;

            // Only the member named value counts here; other members such as defaultValue are
            // ignored.
            if (memberValuePair.getName().getFullyQualifiedName().equals("value")) {// NOSONAR
                String value = memberValuePair.getValue().toString();
                return value.replaceAll(PATTERN_QUOTES, "");
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String getDefaultValue(NormalAnnotation gloopParameter) {
        for (Object memberValuePairObj : gloopParameter.values()) {
            MemberValuePair memberValuePair = (MemberValuePair) memberValuePairObj;

            // Same scan as getDescriptionValue but for the defaultValue member; it returns null
            // when that member is absent, and the caller turns this into empty.
            if (memberValuePair.getName().getFullyQualifiedName().equals("defaultValue")) {// NOSONAR
                String value = memberValuePair.getValue().toString();
                return value.replaceAll(PATTERN_QUOTES, "");
            }
        }
        return null;
    }
}
