package org.codehaus.groovy.eclipse.editor;

import org.eclipse.jdt.internal.ui.text.FastJavaPartitionScanner;
import org.eclipse.jdt.ui.text.IJavaPartitions;

/**
 * Stand-in for Groovy-Eclipse's partition scanner: JDT's Java partitions (comments, Javadoc,
 * strings and triple-quoted strings).
 */
public class GroovyPartitionScanner extends FastJavaPartitionScanner {

	public static final String[] LEGAL_CONTENT_TYPES = { IJavaPartitions.JAVA_DOC,
			IJavaPartitions.JAVA_MULTI_LINE_COMMENT, IJavaPartitions.JAVA_SINGLE_LINE_COMMENT,
			IJavaPartitions.JAVA_STRING, IJavaPartitions.JAVA_CHARACTER, IJavaPartitions.JAVA_MULTI_LINE_STRING };
}
