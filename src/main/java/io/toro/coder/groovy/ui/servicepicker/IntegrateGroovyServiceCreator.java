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
import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.osgi.service.component.annotations.Component;

@Component
@SuppressWarnings("all")
public class IntegrateGroovyServiceCreator implements IntegrateServiceCreator {
  private final Set<String> defaultImports = Collections.<String>unmodifiableSet(CollectionLiterals.<String>newHashSet("java.lang", "java.util", "java.io", "java.net", "groovy.lang", "groovy.util", "java.math.BigInteger", "java.math.BigDecimal"));
  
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
    NewIntegrateGroovyServiceMethodWizardPage _xblockexpression = null;
    {
      NewIntegrateGroovyServiceMethodWizardPage _newIntegrateGroovyServiceMethodWizardPage = new NewIntegrateGroovyServiceMethodWizardPage();
      this.wizardPage = _newIntegrateGroovyServiceMethodWizardPage;
      _xblockexpression = this.wizardPage;
    }
    return _xblockexpression;
  }
  
  @Override
  public IntegrateServiceMetadata create(final IntegrateServiceCreationContext context) {
    return this.create(context, this.wizardPage.getMethodName(), this.wizardPage.isStaticMethod(), this.wizardPage.isFinalMethod(), this.wizardPage.isIncludeJavadoc());
  }
  
  public IntegrateServiceMetadata create(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod, final boolean includeJavadoc) {
    String content = this.createContent(context, methodName, staticMethod, finalMethod, includeJavadoc);
    Service _build = Service.builder().type(ServiceGroup.Type.GROOVY).groupName(context.getNamespace()).name(this.getSignature(context, methodName, staticMethod, finalMethod)).build();
    return new IntegrateServiceMetadata(_build, content);
  }
  
  private String createContent(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod, final boolean includeJavadoc) {
    StringConcatenation _builder = new StringConcatenation();
    final int segmentCount = context.getLocation().segmentCount();
    final boolean greaterThan = (segmentCount > 3);
    if (greaterThan) {
      _builder.append("package ");
      String _namespace = CoderResourceUtil.getNamespace(context.getLocation());
      _builder.append(_namespace);
    }
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    final Set<String> imports = IterableExtensions.<String>toSet(IterableExtensions.<String>filter(this.getAllTypes(context.getProperties()), ((Function1<String, Boolean>) (String type) -> {
      return ((!IterableExtensions.<String>exists(this.defaultImports, ((Function1<String, Boolean>) (String it) -> {
        return type.equals(it) || (type.lastIndexOf(".") == it.length() && type.startsWith(it));
      }))) && (!CoderCoreConstants.PRIMITIVES.contains(type)));
    })));
    for (final String type : imports) {
      _builder.append("import ");
      _builder.append(type);
      _builder.newLineIfNotEmpty();
    }
    _builder.newLine();
    _builder.append("class ");
    String _serviceName = context.getServiceName();
    _builder.append(_serviceName);
    _builder.append(" {");
    _builder.newLineIfNotEmpty();
    _builder.append("    ");
    _builder.newLine();
    {
      if (includeJavadoc) {
        _builder.append("    ");
        _builder.append("/**");
        _builder.newLine();
        {
          Set<InvocationEventProperty> _properties = context.getProperties();
          for(final InvocationEventProperty property : _properties) {
            _builder.append("    ");
            _builder.append(" ");
            _builder.append("* @param ");
            String _name = property.getName();
            _builder.append(_name, "     ");
            _builder.append(" ");
            String _description = property.getDescription();
            _builder.append(_description, "     ");
            _builder.newLineIfNotEmpty();
          }
        }
        _builder.append("    ");
        _builder.append(" ");
        _builder.append("*/");
        _builder.newLine();
      }
    }
    _builder.append("    ");
    {
      if (staticMethod) {
        _builder.append("static ");
      }
    }
    {
      if (finalMethod) {
        _builder.append("final ");
      }
    }
    _builder.append("void ");
    _builder.append(methodName, "    ");
    _builder.append("(");
    CharSequence _makeParameters = this.makeParameters(context.getProperties());
    _builder.append(_makeParameters, "    ");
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
    {
      boolean _hasElements = false;
      for(final InvocationEventProperty it : properties) {
        if (!_hasElements) {
          _hasElements = true;
          _builder.append("\n    ");
        } else {
          _builder.appendImmediate(",\n    ", "");
        }
        CharSequence _resolveType = this.resolveType(it);
        _builder.append(_resolveType);
        _builder.append(" ");
        String _name = it.getName();
        _builder.append(_name);
      }
    }
    _builder.newLineIfNotEmpty();
    return _builder;
  }
  
  private CharSequence resolveType(final InvocationEventProperty it) {
    CharSequence _xifexpression = null;
    String _replace = it.getType().replace("$", ".");
    final String type = CoderResourceUtil.getNameFromNamespace(_replace);
    final List<String> typeParams = ListExtensions.<String, String>map(it.getTypeParameters(), ((Function1<String, String>) (String typeParam) -> {
      return CoderResourceUtil.getNameFromNamespace(typeParam);
    }));
    CharSequence _xblockexpression = null;
    {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(type);
      String _join = IterableExtensions.join(typeParams, "<", ", ", ">", ((Function1<String, CharSequence>) (String typeParam) -> {
        return typeParam;
      }));
      _builder.append(_join);
      final CharSequence typeName = _builder;
      CharSequence _xifexpression_1 = null;
      boolean _isArray = it.isArray();
      if (_isArray) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append(typeName);
        _builder_1.append("[]");
        _xifexpression_1 = _builder_1;
      } else {
        _xifexpression_1 = typeName;
      }
      _xblockexpression = _xifexpression_1;
    }
    _xifexpression = _xblockexpression;
    return _xifexpression;
  }
  
  private LinkedHashSet<String> getAllTypes(final Set<InvocationEventProperty> properties) {
    LinkedHashSet<String> _xblockexpression = null;
    {
      final LinkedHashSet<String> types = CollectionLiterals.<String>newLinkedHashSet();
      final Consumer<InvocationEventProperty> _function = (InvocationEventProperty property) -> {
        final String replaced = property.getType().replace("$", ".");
        types.add(replaced);
        final List<String> mapped = ListExtensions.<String, String>map(property.getTypeParameters(), ((Function1<String, String>) (String typeParam) -> {
          return typeParam.replace("$", ".");
        }));
        Iterables.<String>addAll(types, mapped);
      };
      properties.forEach(_function);
      _xblockexpression = types;
    }
    return _xblockexpression;
  }
  
  private String getSignature(final IntegrateServiceCreationContext context, final String methodName, final boolean staticMethod, final boolean finalMethod) {
    String _xblockexpression = null;
    {
      final int size = context.getProperties().size();
      final ArrayList<String> params = CollectionLiterals.<String>newArrayList();
      final Procedure2<InvocationEventProperty, Integer> _function = (InvocationEventProperty property, Integer index) -> {
        StringConcatenation _builder = new StringConcatenation();
        final String replaced = property.getType().replace("$", ".");
        _builder.append(replaced);
        {
          if ((property.isArray() && ((index).intValue() != (size - 1)))) {
            _builder.append("[]");
          } else {
            boolean _isArray = property.isArray();
            if (_isArray) {
              _builder.append("...");
            }
          }
        }
        params.add(_builder.toString());
      };
      IterableExtensions.<InvocationEventProperty>forEach(context.getProperties(), _function);
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("public ");
      {
        if (staticMethod) {
          _builder.append("static ");
        }
      }
      {
        if (finalMethod) {
          _builder.append("final ");
        }
      }
      _builder.append("void ");
      String _namespace = context.getNamespace();
      _builder.append(_namespace);
      _builder.append(".");
      _builder.append(methodName);
      _builder.append("(");
      String _join = IterableExtensions.join(params, ",");
      _builder.append(_join);
      _builder.append(")");
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }
}
