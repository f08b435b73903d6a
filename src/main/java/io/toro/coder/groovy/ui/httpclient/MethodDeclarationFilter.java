/*
 * Collects method declarations from a JDT AST that pass a predicate, either every match or only
 * the first one met. Callers create it through `findFirst` or `filter`, pass it to an AST node's
 * `accept`, then read `getFirst` or `getMatches`. The insertion-ordered set keeps matches in visit
 * order.
 */
package io.toro.coder.groovy.ui.httpclient;

import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * {@link ASTVisitor} for filtering {@link MethodDeclaration} based on {@link Predicate} filter
 */
public class MethodDeclarationFilter extends ASTVisitor {
    private Predicate<MethodDeclaration> filter;
    /**
     * true if we only want to find the first match
     */
    private boolean findFirst;
    private Set<MethodDeclaration> matches;

    public static MethodDeclarationFilter findFirst(Predicate<MethodDeclaration> filter) {
        return new MethodDeclarationFilter(filter, true);
    }

    public static MethodDeclarationFilter filter(Predicate<MethodDeclaration> filter) {
        return new MethodDeclarationFilter(filter, false);
    }

    private MethodDeclarationFilter(Predicate<MethodDeclaration> filter, boolean findFirst) {
        this.filter = Objects.requireNonNull(filter, "null filter");
        this.findFirst = findFirst;
        this.matches = new LinkedHashSet<>();
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        // In find-first mode the predicate stops being tested once one match is stored. Returning
        // false skips the method's children, so declarations nested inside a method body are never
        // visited.
        if ((!findFirst || matches.isEmpty()) && filter.test(node)) {
            matches.add(node);
        }
        return false;
    }

    public Optional<MethodDeclaration> getFirst() {
        if (matches.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(matches.iterator().next());
    }

    public Set<MethodDeclaration> getMatches() {
        // Returns an unmodifiable snapshot that keeps visit order.
        return ImmutableSet.copyOf(matches);
    }
}
