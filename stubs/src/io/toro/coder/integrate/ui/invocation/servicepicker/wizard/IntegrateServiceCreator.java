package io.toro.coder.integrate.ui.invocation.servicepicker.wizard;

import io.toro.coder.integrate.ui.invocation.servicepicker.ServiceGroupDescriptor;
import io.toro.integrate.core.invocation.ServiceGroup;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Stand-in for TORO Coder service picker's extension point: creators of new services (OSGi services),
 * one a service type.
 */
public interface IntegrateServiceCreator {

	ServiceGroup.Type getServiceType();

	boolean hasWizardPage();

	IWizardPage createWizardPage(ServiceGroupDescriptor serviceGroupDescriptor);

	IntegrateServiceMetadata create(IntegrateServiceCreationContext context);
}
