/*
 * Generates the Groovy source skeleton and the matching service entry for a new Groovy service
 * method. createWizardPage stores the wizard page in a field. The single-argument create reads the
 * method name and modifiers from that page, so createWizardPage must run first. createContent
 * writes the class text: a package line, imports for non-implicit types, optional Javadoc and a
 * stub method. getSignature builds the fully qualified signature string that becomes the Service
 * name.
 */
package io.toro.coder.groovy.ui.servicepicker;

import com.google.common.collect.Iterables;

import io.toro.coder.core.CoderCoreConstants;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServiceGroupDescriptor;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreationContext;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceCreator;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.IntegrateServiceMetadata;
import io.toro.coder.integrate.ui.invocation.servicepicker.wizard.property.InvocationEventProperty;
import io.toro.integrate.core.invocation.Service;
import io.toro.integrate.core.invocation.ServiceGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.osgi.service.component.annotations.Component;

@Component
@SuppressWarnings("all")
public class IntegrateGroovyServiceCreator implements IntegrateServiceCreator {
  /**
   * Packages and classes Groovy makes visible without an import; property types matching these are
   * left out of the generated import list.
   */
  private final Set<String> defaultImports = Collections.<String>unmodifiableSet(CollectionLiterals.<String>newHashSet("java.lang", "java.util", "java.io", "java.net", "groovy.lang", "groovy.util", "java.math.BigInteger", "java.math.BigDecimal"));
  
  /**
   * Stays null until createWizardPage runs; create(context) dereferences it, so calling that first
   * fails with a NullPointerException.
   */
  private NewIntegrateGroovyServiceMethodWizardPage wizardPage;
  
  @Override
  public ServiceGroup.Type getServiceType() {
    return ServiceGroup.Type.GROOVY;
  }
  
  @Override
  public boolean hasWizardPage() {
    return true;
  }
  
  @Override
  public IWizardPage createWizardPage(final ServiceGroupDescriptor serviceGroupDescriptor) {
    // Each call replaces the stored page, so create always reads the most recently created page.
    this.wizardPage = new NewIntegrateGroovyServiceMethodWizardPage();
    return this.wizardPage;
  }
  
  @Override
  public IntegrateServiceMetadata create(final IntegrateServiceCreationContext context) {
    return this.create(context, this.wizardPage.getMethodName(), this.wizardPage.isStaticMethod(), this.wizardPage.isFinalMethod(), this.wizardPage.isIncludeJavadoc());
  }
  
  public IntegrateServiceMetadata create(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod, final boolean includeJavadoc) {
    String content = this.createContent(context, methodName, staticMethod, finalMethod, includeJavadoc);
    // The service name is the full signature from getSignature, not the bare method name.
    Service service = Service.builder().type(ServiceGroup.Type.GROOVY).groupName(context.getNamespace()).name(this.getSignature(context, methodName, staticMethod, finalMethod)).build();
    return new IntegrateServiceMetadata(service, content);
  }
  
  private String createContent(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod, final boolean includeJavadoc) {
    StringConcatenation _builder = new StringConcatenation();
    final int segmentCount = context.getLocation().segmentCount();
    // Only locations deeper than three segments get a package statement; otherwise the first line
    // stays empty and newLineIfNotEmpty adds nothing.
    if (segmentCount > 3) {
      _builder.append("package ");
      _builder.append(CoderResourceUtil.getNamespace(context.getLocation()));
    }
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    // A type is dropped if it equals a default entry or sits directly in a default package:
    // "java.util.List" has its last dot at index 9, which equals "java.util".length(), so it is
    // skipped, while "java.util.concurrent.Future" (last dot at 20) is imported. Primitive names
    // are dropped too.
    final Set<String> imports = IterableExtensions.<String>toSet(IterableExtensions.<String>filter(this.getAllTypes(context.getProperties()), (String type) -> {
      return ((!IterableExtensions.<String>exists(this.defaultImports, (String it) -> {
        return type.equals(it) || (type.lastIndexOf(".") == it.length() && type.startsWith(it));
      })) && (!CoderCoreConstants.PRIMITIVES.contains(type)));
    }));
    for (final String type : imports) {
      _builder.append("import ");
      _builder.append(type);
      _builder.newLineIfNotEmpty();
    }
    _builder.newLine();
    _builder.append("class ");
    _builder.append(context.getServiceName());
    _builder.append(" {");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.newLine();
    if (includeJavadoc) {
      _builder.append("    ");
      _builder.append("/**");
      _builder.newLine();
      for(final InvocationEventProperty property : context.getProperties()) {
        _builder.append("    ");
        _builder.append(" ");
        _builder.append("* @param ");
        // The second argument is the indentation added after any line break inside the value, so a
        // multi-line description stays aligned inside the Javadoc block.
        _builder.append(property.getName(), "     ");
        _builder.append(" ");
        _builder.append(property.getDescription(), "     ");
        _builder.newLineIfNotEmpty();
      }
      _builder.append("    ");
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
    }
    _builder.append("    ");
    if (staticMethod) {
      _builder.append("static ");
    }
    if (finalMethod) {
      _builder.append("final ");
    }
    _builder.append("void ");
    _builder.append(methodName, "    ");
    _builder.append("(");
    // The parameter text holds its own line breaks, and this indentation pushes each parameter to
    // eight spaces. For example, String a and Integer[] b render as "(\n        String a,\n
    // Integer[] b\n    ) {". With no properties the text is empty, giving "()".
    _builder.append(this.makeParameters(context.getProperties()), "    ");
    _builder.append(") {");
    _builder.newLineIfNotEmpty();
    _builder.append("        ");
    _builder.append("// TODO");
    _builder.newLine();
    _builder.append("    ");
    _builder.append("}");
    _builder.newLine();
    _builder.append("    ");
    _builder.newLine();
    _builder.append("}");
    _builder.newLine();
    return _builder.toString();
  }
  
  private CharSequence makeParameters(final Set<InvocationEventProperty> properties) {
    StringConcatenation _builder = new StringConcatenation();
    boolean _hasElements = false;
    for(final InvocationEventProperty property : properties) {
      // The first parameter is preceded only by a line break and indent; later ones get a comma
      // first, so no trailing comma is produced.
      if (!_hasElements) {
        _hasElements = true;
        _builder.append("\n    ");
      } else {
        _builder.appendImmediate(",\n    ", "");
      }
      _builder.append(this.resolveType(property));
      _builder.append(" ");
      _builder.append(property.getName());
    }
    // Adds the break before the closing parenthesis only when at least one parameter was written.
    _builder.newLineIfNotEmpty();
    return _builder;
  }
  
  private CharSequence resolveType(final InvocationEventProperty property) {
    // "$" becomes "." so nested types like Outer$Inner read as Outer.Inner before the short name
    // is taken. Short names are enough because createContent imports the full names.
    final String type = CoderResourceUtil.getNameFromNamespace(property.getType().replace("$", "."));
    final List<String> typeParams = ListExtensions.<String, String>map(property.getTypeParameters(), (String typeParam) -> {
      return CoderResourceUtil.getNameFromNamespace(typeParam);
    });
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(type);
    // join emits "<" and ">" only when there is at least one type parameter, so a plain type stays
    // "String" while a generic one becomes "List<String>".
    _builder.append(IterableExtensions.join(typeParams, "<", ", ", ">", (String typeParam) -> {
      return typeParam;
    }));
    final CharSequence typeName = _builder;
    // The array suffix follows any generics, e.g. "List<String>[]".
    if (property.isArray()) {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append(typeName);
      _builder_1.append("[]");
      return _builder_1;
    } else {
      return typeName;
    }
  }
  
  /**
   * Collects full type names, including type parameters, for the import filter. The linked set
   * removes duplicates and keeps first-seen order.
   */
  private LinkedHashSet<String> getAllTypes(final Set<InvocationEventProperty> properties) {
    final LinkedHashSet<String> types = CollectionLiterals.<String>newLinkedHashSet();
    properties.forEach((InvocationEventProperty property) -> {
      types.add(property.getType().replace("$", "."));
      Iterables.<String>addAll(types, ListExtensions.<String, String>map(property.getTypeParameters(), (String typeParam) -> {
        return typeParam.replace("$", ".");
      }));
    });
    return types;
  }
  
  private String getSignature(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod) {
    final int size = context.getProperties().size();
    final ArrayList<String> params = CollectionLiterals.<String>newArrayList();
    IterableExtensions.<InvocationEventProperty>forEach(context.getProperties(), (InvocationEventProperty property, Integer index) -> {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(property.getType().replace("$", "."));
      // Only an array in the last position becomes varargs. For example, String[] a, int[] b
      // yields "java.lang.String[],int...". Parameter names and type parameters are not part of
      // the signature.
      if ((property.isArray() && ((index).intValue() != (size - 1)))) {
        _builder.append("[]");
      } else if (property.isArray()) {
        _builder.append("...");
      }
      params.add(_builder.toString());
    });
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("public ");
    if (staticMethod) {
      _builder.append("static ");
    }
    if (finalMethod) {
      _builder.append("final ");
    }
    _builder.append("void ");
    // The result looks like "public static void ns.run(java.lang.String,int...)", with "public"
    // always present and types joined by bare commas.
    _builder.append(context.getNamespace());
    _builder.append(".");
    _builder.append(methodName);
    _builder.append("(");
    _builder.append(IterableExtensions.join(params, ","));
    _builder.append(")");
    return _builder.toString();
  }
}
