package org.codehaus.groovy.eclipse.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.internal.ui.text.AbstractJavaScanner;
import org.eclipse.jdt.internal.ui.text.JavaWordDetector;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jdt.ui.text.IJavaColorConstants;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Stand-in for Groovy-Eclipse's code scanner: Groovy keywords, and the extra rules and keywords of
 * the project, in the Java editor's colours.
 */
public class GroovyTagScanner extends AbstractJavaScanner {

	private static final String[] KEYWORDS = { "abstract", "as", "assert", "boolean", "break", "byte", "case", "catch",
			"char", "class", "const", "continue", "def", "default", "do", "double", "else", "enum", "extends", "false",
			"final", "finally", "float", "for", "goto", "if", "implements", "import", "in", "instanceof", "int",
			"interface", "long", "native", "new", "null", "package", "private", "protected", "public", "return",
			"short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "trait",
			"transient", "true", "try", "var", "void", "volatile", "while" };

	private final List<IRule> initialAdditionalRules;
	private final List<IRule> additionalRules;
	private final List<String> keywords = new ArrayList<>(List.of(KEYWORDS));

	public GroovyTagScanner(IColorManager manager, List<IRule> initialAdditionalRules, List<IRule> additionalRules,
			List<String> additionalGroovyKeywords, List<String> additionalGJDKKeywords) {
		super(manager, PreferenceConstants.getPreferenceStore());
		this.initialAdditionalRules = initialAdditionalRules;
		this.additionalRules = additionalRules;
		keywords.addAll(additionalGroovyKeywords);
		keywords.addAll(additionalGJDKKeywords);
		initialize();
	}

	/**
	 * Only two token kinds exist here, default text and keyword; Groovy-Eclipse's scanner colours
	 * more kinds of Groovy code, each with its own token.
	 */
	@Override
	protected String[] getTokenProperties() {
		return new String[] { IJavaColorConstants.JAVA_DEFAULT, IJavaColorConstants.JAVA_KEYWORD };
	}

	@Override
	protected List<IRule> createRules() {
		IToken keyword = getToken(IJavaColorConstants.JAVA_KEYWORD);
		WordRule words = new WordRule(new JavaWordDetector(), getToken(IJavaColorConstants.JAVA_DEFAULT));
		keywords.forEach(word -> words.addWord(word, keyword));
		List<IRule> rules = new ArrayList<>(initialAdditionalRules);
		rules.add(new WhitespaceRule(Character::isWhitespace));
		rules.add(words);
		rules.addAll(additionalRules);
		setDefaultReturnToken(getToken(IJavaColorConstants.JAVA_DEFAULT));
		return rules;
	}
}
