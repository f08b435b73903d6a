package io.toro.coder.core;

import java.util.Set;

/**
 * Stand-in for TORO Coder core's constants: the Java primitive type names.
 */
public interface CoderCoreConstants {

	Set<String> PRIMITIVES = Set.of("boolean", "byte", "char", "short", "int", "long", "float", "double", "void");
}
