/*
 * Builds the wizard page where a user picks a folder, a name, a kind of Groovy type and its
 * modifiers for a new .groovy file. createPage creates every widget and wires the listeners: edits
 * to the location or name run validate, the Up and Down arrow keys in the name field cycle the
 * kind, and a change of kind runs updateButtons so only the modifiers that kind allows stay
 * enabled. The getters read the widgets directly, so they can only be used after createPage has
 * run.
 */
package io.toro.coder.groovy.ui.wizard;

import io.toro.coder.integrate.ui.resource.AbstractNewFileWizardPage;
import io.toro.coder.ui.control.UpDownText;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.util.ISelectionListener;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class NewGroovyClassLocationPage extends AbstractNewFileWizardPage {

	// ------ Fields ------

	private Text locationText;
	private Text nameText;
	private Button publicBtn;
	private Button pckgPrivateBtn;
	private Button abstractBtn;
	private Button finalBtn;
	private ComboViewer kindCombo;

	// ------ Classes ------

	enum Kind {
		/**
		 * Declaration order matters, because the combo lists values() in this order and the
		 * arrow-key handler cycles by ordinal(), so reordering changes both.
		 */
		CLASS, INTERFACE, ENUM, ANNOTATION, TRAIT, SCRIPT;

		/**
		 * True only for CLASS and TRAIT; it decides whether the Abstract box is enabled here and
		 * whether abstract is written out in the wizard.
		 */
		public boolean isAbstractable() {
			return this != INTERFACE && this != ANNOTATION && this != ENUM && this != SCRIPT;
		}

		/**
		 * True only for CLASS, ENUM and TRAIT.
		 */
		public boolean isFinalable() {
			return this != ANNOTATION && this != INTERFACE && this != SCRIPT;
		}
	}

	// ------ Constructors ------

	protected NewGroovyClassLocationPage() {
		super("Location Page", "Create a Groovy class", "Enter a name");
	}

	// ------ Getters and Setters ------

	/**
	 * Gets the filename.
	 *
	 * @return The filename.
	 */
	public String getFilename() {
		return nameText.getText();
	}

	/**
	 * Gets the file extension.
	 *
	 * @return The file extension without the beginning period.
	 */
	public String getFileExtension() {
		return "groovy";
	}

	public String getLocation() {
		return locationText.getText();
	}

	public Text getLocationText() {
		return locationText;
	}

	protected Text getNameText() {
		return nameText;
	}

	public Kind getKind() {
		// The combo is read-only and gets CLASS as its initial selection in createPage, so after
		// that the first element is expected to be a Kind.
		return (Kind) kindCombo.getStructuredSelection().getFirstElement();
	}

	public boolean isPublic() {
		return publicBtn.getSelection();
	}

	public boolean isPackagePrivate() {
		return pckgPrivateBtn.getSelection();
	}

	public boolean isAbstract() {
		return abstractBtn.getSelection();
	}

	/**
	 * Return whether or not the class is a final class type or not.
	 *
	 * @return A <code>boolean</code> value, true if the type is final; otherwise false.
	 */
	public boolean isFinal() {
		return finalBtn.getSelection();
	}

	@Override
	protected Composite createPage(Composite parent) {
		Composite composite = CompositeBuilder.newComposite(parent, SWT.NONE)
				.layout(GridLayoutFactory.fillDefaults().numColumns(3).create()).build();

		LabelBuilder.newLabel(composite, "Location:").build();

		// Prefilled with the full workspace path of the folder selected when the wizard opened, or
		// with an empty string when there is none.
		locationText = TextBuilder.newText(composite)
				.text(getCoderWizard().getSelectedFolder().map(f -> f.getFullPath().toString()).orElse(""))
				.modifyListener(e -> validate())
				.layoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create())
				.build();

		ButtonBuilder.newButton(composite, "Browse...").selectionListener((ISelectionListener) e -> browseWorkspace())
				.build();

		// The inner Text of this control becomes nameText and runs validate on each edit.
		UpDownText upDownNameText = new UpDownText(composite, "Name:",
				"Pressing Up or Down arrows while editing the name changes the kind", true);
		((Text) upDownNameText.getControl()).addModifyListener(e -> validate());
		nameText = (Text) upDownNameText.getControl();

		// kindCombo is read when a key arrives, not when the lambda is made, so it does not matter
		// that the combo is built below. For example, from SCRIPT (ordinal 5) Down gives 6, which
		// wraps to CLASS (0), and from CLASS Up gives -1, which wraps to SCRIPT (5). Setting the
		// selection fires the combo's selection-changed listener, so updateButtons follows the new
		// kind.
		Consumer<KeyEvent> upDownListener = e -> {
			int index = ((Kind) kindCombo.getStructuredSelection().getFirstElement()).ordinal();
			if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) {
				// Modify the index
				if (e.keyCode == SWT.ARROW_UP) {
					--index;
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					++index;
				}
				// Make sure we wrap around if the index is too small or large
				if (index < 0) {
					index = Kind.values().length - 1;
				} else if (index >= Kind.values().length) {
					index = 0;
				}
				// Now set the new selected object based on the index
				kindCombo.setSelection(new StructuredSelection(Kind.values()[index]));
			}
		};
		upDownNameText.addUpListener(upDownListener);
		upDownNameText.addDownListener(upDownListener);

		LabelBuilder.newLabel(composite, "Kind:");

		kindCombo = new ComboViewer(composite, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(kindCombo.getCombo());
		kindCombo.setContentProvider(ArrayContentProvider.getInstance());
		kindCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Shows enum names in sentence case, so ANNOTATION is shown as Annotation.
				return StringUtils.capitalize(element.toString().toLowerCase());
			}
		});
		kindCombo.setInput(Kind.values());
		// This is set before the listener below is added, so updateButtons does not run for the
		// default. All modifier buttons start enabled, which matches CLASS because it allows both
		// abstract and final.
		kindCombo.setSelection(new StructuredSelection(Kind.CLASS));
		kindCombo.addSelectionChangedListener(e -> updateButtons());

		LabelBuilder.newLabel(composite, "");
		LabelBuilder.newLabel(composite, "Modifiers:")
				.layoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.TOP).create());

		Composite modifierComposite = new Composite(composite, SWT.NONE);
		// Spans the two remaining columns beside the Modifiers label in the three-column grid.
		GridDataFactory.swtDefaults().span(2, 1).applyTo(modifierComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(modifierComposite);

		publicBtn = ButtonBuilder.newButton(modifierComposite, SWT.RADIO, "Public").build();
		// Public and Package are radio buttons in the same parent, so SWT keeps at most one of
		// them selected; Public is the default.
		publicBtn.setSelection(true);

		pckgPrivateBtn = ButtonBuilder.newButton(modifierComposite, SWT.RADIO, "Package").build();
		abstractBtn = ButtonBuilder.newButton(modifierComposite, SWT.CHECK, "Abstract").build();
		finalBtn = ButtonBuilder.newButton(modifierComposite, SWT.CHECK, "Final").build();

		// Abstract and final exclude each other
		SelectionListener btnListener = SelectionListener.widgetSelectedAdapter(e -> {
			// Checking one box unchecks the other, while unchecking a box leaves the other as it
			// is.
			if (e.widget == abstractBtn && abstractBtn.getSelection()) {
				finalBtn.setSelection(false);
			}
			if (e.widget == finalBtn && finalBtn.getSelection()) {
				abstractBtn.setSelection(false);
			}
		});
		abstractBtn.addSelectionListener(btnListener);
		finalBtn.addSelectionListener(btnListener);

		// The page starts incomplete
		setPageComplete(false);

		return composite;
	}

	/**
	 * Method used to enable to/disable the widgets based on the currently selected kind.
	 */
	private void updateButtons() {
		// Disabling a button does not clear its checked state; performFinish checks isAbstractable
		// and isFinalable again and skips every modifier for SCRIPT.
		Kind selection = (Kind) kindCombo.getStructuredSelection().getFirstElement();

		boolean enabledModifiers = selection != Kind.SCRIPT;
		publicBtn.setEnabled(enabledModifiers);
		pckgPrivateBtn.setEnabled(enabledModifiers);

		abstractBtn.setEnabled(selection.isAbstractable());
		finalBtn.setEnabled(selection.isFinalable());
	}

	private void validate() {
		// The checks run in order and the first one that fails sets the message: blank location, a
		// location outside a code folder, then a blank name. The message is cleared only when the
		// name also passes isValidateName; otherwise this method leaves the message as it was.
		if (StringUtils.isBlank(locationText.getText())) {
			updateErrorMessage("Location cannot be blank");
		} else if (!isValidLocation(locationText.getText())) {
			updateErrorMessage("Not a valid location, must be inside a code folder");
		} else if (StringUtils.isBlank(nameText.getText())) {
			updateErrorMessage("Name cannot be blank");
		} else if (isValidateName(nameText.getText())) {
			updateErrorMessage(null);
		}
	}

	private void browseWorkspace() {
		// Nothing changes if no location comes back; setText also fires the modify listener, so
		// validate can run twice here.
		selectWorkspaceLocation().ifPresent(location -> {
			locationText.setText(location);
			validate();
		});
	}

}
