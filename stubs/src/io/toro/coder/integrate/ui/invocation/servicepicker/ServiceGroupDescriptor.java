package io.toro.coder.integrate.ui.invocation.servicepicker;

/**
 * Stand-in for TORO Coder service picker's description of the service group a new service goes to.
 */
public class ServiceGroupDescriptor {
}
