/*
 * Tests DirectedGraph on category strings whose leading digit is their id, with edges given as
 * child id and then parent id. Types and edges are added first, and finish then builds the tree.
 * Edges that would close a cycle, point a node at itself or name an unknown id do not appear in
 * the result. sort orders siblings by a comparator, and toString prints a header with the node
 * count followed by each node indented by its depth. The subgraph tests show which types survive a
 * selection and how edges through dropped types are joined up.
 */
package com.zenvavo.android.library.structure;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DirectedGraphTest {

    /** Categories keyed by the id they start with; edges go child id, parent id. */
    private static DirectedGraph<String> categories() {
        // The key function maps "3pasta" to '3' - '0' = 3, so it only supports single-digit ids.
        final DirectedGraph<String> graph = new DirectedGraph<String>(type -> type.charAt(0) - '0');
        graph.addTypes(Arrays.asList("1food", "2pizza", "3pasta", "4drinks", "5wine"));
        graph.addType("6marinara");
        graph.addDirection(2, 1);
        graph.addDirection(3, 1);
        graph.addDirection(5, 4);
        graph.addDirection(6, 2);
        // This edge would make food a child of pizza while pizza is already a child of food. The
        // expected output keeps food as a root, so the edge has no effect.
        graph.addDirection(1, 2); // cycle
        graph.addDirection(1, 6); // cycle through pizza
        graph.addDirection(4, 4); // self
        // No type has id 9, so this edge has nothing to attach to.
        graph.addDirection(4, 9); // unknown parent
        // Called after every type and edge has been added and before the graph is queried, sorted
        // or printed.
        graph.finish();
        return graph;
    }

    private static String sorted(DirectedGraph<String> graph) {
        // With the reversed natural order, siblings print in descending order, so 4drinks comes
        // before 1food and 3pasta before 2pizza.
        graph.sort(Comparator.reverseOrder());
        return graph.toString();
    }

    @Test
    public void buildsSortsAndPrintsATreeRefusingCycles() {
        final DirectedGraph<String> graph = categories();
        // Only food and drinks are roots, because the self-edge and the unknown parent leave
        // drinks without a parent.
        assertEquals(2, graph.getRoots().size());
        assertEquals("Printing directed graph (6)\n"
                + "-->4drinks\n\t-->5wine\n"
                + "-->1food\n\t-->3pasta\n\t-->2pizza\n\t\t-->6marinara\n", sorted(graph));
    }

    @Test
    public void subGraphsKeepTheEdgesBetweenTheirTypes() {
        final DirectedGraph<String> graph = categories();
        // Marinara reached food only through pizza, which is not selected, so it hangs directly
        // under food. Wine loses its parent and becomes a root.
        assertEquals("Printing directed graph (3)\n-->5wine\n-->1food\n\t-->6marinara\n",
                sorted(graph.createSubGraph(new HashSet<String>(Arrays.asList("1food", "6marinara", "5wine")))));
        // The single-type overload keeps the type and its descendants, here 2pizza with 6marinara.
        assertEquals("Printing directed graph (2)\n-->2pizza\n\t-->6marinara\n",
                sorted(graph.createSubGraph("2pizza")));
        // The result holds the graph's roots plus the given type under its kept ancestor. 4drinks
        // appears even though it is not an ancestor of marinara.
        assertEquals("Printing directed graph (3)\n-->4drinks\n-->1food\n\t-->6marinara\n",
                sorted(graph.createRootedSubGraph(new HashSet<String>(Arrays.asList("6marinara")))));
    }

    @Test
    public void subGraphsOfADiamondHoldEachEdgeOnce() {
        final DirectedGraph<String> graph = new DirectedGraph<String>(type -> type.charAt(0) - '0');
        graph.addTypes(Arrays.asList("1shop", "2bakery", "3deli", "4bread", "5rye"));
        graph.addDirection(2, 1);
        graph.addDirection(3, 1);
        graph.addDirection(4, 2);
        graph.addDirection(4, 3);
        graph.addDirection(5, 4);
        graph.finish();
        // Bread is printed under both bakery and deli, yet the count is 5, so a node reached by
        // two paths is held once.
        assertEquals("Printing directed graph (5)\n-->1shop\n\t-->3deli\n\t\t-->4bread\n\t\t\t-->5rye\n"
                + "\t-->2bakery\n\t\t-->4bread\n\t\t\t-->5rye\n", sorted(graph.createSubGraph("1shop")));
        // Bread is reached from shop by two paths, yet it appears only once under shop.
        assertEquals("Printing directed graph (2)\n-->1shop\n\t-->4bread\n",
                sorted(graph.createSubGraph(new HashSet<String>(Arrays.asList("1shop", "4bread")))));
    }
}
