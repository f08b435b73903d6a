/*
 * Collects a method name and three flags (static, final, include Javadoc) for a Groovy service
 * method. createPage builds a two-column grid. The name field's modify listener copies its text
 * into the observable methodName, and each checkbox writes straight into its own boolean field
 * when it is selected. An ISideEffect wraps validate, so validation runs once when the page is
 * built and again each time methodName changes, setting or clearing the page's error message.
 * Callers read the chosen values through the getters.
 */
package io.toro.coder.groovy.ui.servicepicker;

import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.Controls;

import javax.lang.model.SourceVersion;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.eclipse.xtext.xbase.lib.Pure;

public class NewIntegrateGroovyServiceMethodWizardPage extends AbstractCoderWizardPage {
  /**
   * Held as an IObservableValue rather than a String so that the side effect created in createPage
   * records the reads made inside validate and reruns on each change; it starts as an empty
   * string.
   */
  private IObservableValue<String> methodName = new WritableValue<>("", String.class);
  @Accessors(AccessorType.PUBLIC_GETTER)
  private boolean staticMethod = false;
  @Accessors(AccessorType.PUBLIC_GETTER)
  private boolean finalMethod = false;
  @Accessors(AccessorType.PUBLIC_GETTER)
  private boolean includeJavadoc = true;

  public NewIntegrateGroovyServiceMethodWizardPage() {
    super("method", "Configure the Groovy service method", null);
    setPageComplete(false);
  }

  @Override
  @SuppressWarnings("all")
  protected Composite createPage(final Composite parent) {
    final Procedure1<Composite> _function = (Composite it) -> {
      Controls.fillGridLayout(it, 2);
      Controls.grabBoth(Controls.fillGridData(it));
      Controls.newLabel(it, "Method Name:");
      final Procedure1<Text> _function_1 = (Text text) -> {
        Controls.hGrab(Controls.fillHGridData(text));
        // Each keystroke copies the whole field text into methodName, which triggers the side
        // effect and therefore validate.
        final Procedure2<ModifyEvent, Text> _function_2 = (ModifyEvent event, Text source) -> {
          this.methodName.setValue(text.getText());
        };
        Controls.onModify(text, _function_2);
      };
      Controls.newText(it, SWT.BORDER | SWT.SINGLE, _function_1);
      Controls.newLabel(it, "Modifiers:");
      final Procedure1<Composite> _function_2 = (Composite it_1) -> {
        Controls.fillGridLayout(it_1, 2);
        Controls.hGrab(Controls.fillHGridData(it_1));
        final Procedure1<Button> _function_3 = (Button it_2) -> {
          // The box starts out matching the field's default, so the getter and the UI agree before
          // any click.
          it_2.setSelection(this.staticMethod);
          final Procedure1<SelectionEvent> _function_4 = (SelectionEvent event) -> {
            // The flag changes only through selection events and is not validated, since any
            // combination of modifiers is accepted.
            this.staticMethod = Controls.isSelected(event);
          };
          Controls.onSelection(it_2, _function_4);
        };
        Controls.newCheckButton(it_1, "static", _function_3);
        final Procedure1<Button> _function_4 = (Button it_2) -> {
          it_2.setSelection(this.finalMethod);
          final Procedure1<SelectionEvent> _function_5 = (SelectionEvent event) -> {
            this.finalMethod = Controls.isSelected(event);
          };
          Controls.onSelection(it_2, _function_5);
        };
        Controls.newCheckButton(it_1, "final", _function_4);
      };
      Controls.newComposite(it, _function_2);
      Label _newLabel = Controls.newLabel(it, "Include Javadoc:");
      _newLabel.setToolTipText("Include the properties\' description as Javadoc parameters");
      final Procedure1<Button> _function_3 = (Button it_1) -> {
        it_1.setSelection(this.includeJavadoc);
        final Procedure1<SelectionEvent> _function_4 = (SelectionEvent event) -> {
          this.includeJavadoc = Controls.isSelected(event);
        };
        Controls.onSelection(it_1, _function_4);
      };
      // The label text is empty because the preceding "Include Javadoc:" label already serves as
      // its caption in the two-column grid.
      Controls.newCheckButton(it, "", _function_3);
      final Runnable _function_4 = () -> {
        this.validate();
      };
      // ISideEffect.create runs the runnable immediately and then again whenever an observable it
      // read changes, which here means methodName.
      ISideEffect.create(_function_4);
    };
    return Controls.newComposite(parent, _function);
  }

  /**
   * The checks run in order and the first match wins: "class" gives the keyword message, "1abc" or
   * "a.b" gives the invalid-name message, and "foo" clears the error with null.
   */
  public void validate() {
    final boolean isKeyword = SourceVersion.isKeyword(this.methodName.getValue());
    if (isKeyword) {
      this.updateErrorMessage("The method name cannot be a Java keyword");
    } else if (((!SourceVersion.isName(this.methodName.getValue())) || (!SourceVersion.isIdentifier(this.methodName.getValue())))) {
      this.updateErrorMessage("Not a valid method name");
    } else {
      this.updateErrorMessage(null);
    }
  }

  /**
   * Returns the current text as typed, whether or not it passed validation.
   */
  public String getMethodName() {
    return this.methodName.getValue();
  }

  @Pure
  public boolean isStaticMethod() {
    return this.staticMethod;
  }

  @Pure
  public boolean isFinalMethod() {
    return this.finalMethod;
  }

  @Pure
  public boolean isIncludeJavadoc() {
    return this.includeJavadoc;
  }
}
