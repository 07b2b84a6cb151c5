/*
 * Builds a directed acyclic graph over arbitrary objects, keyed by an integer the hasher derives
 * from each object (hashCode by default). Callers add types, then draw child-to-parent edges by
 * key, then call finish, which nulls the empty parent and child lists of every Node and collects
 * parentless nodes as roots. Root and leaf checks, sorting and printing all depend on that step.
 * Subgraphs are built by walking down from the roots into a fresh graph sharing the same hasher,
 * and sort and toString walk the same root-down structure.
 */
package com.zenvavo.android.library.structure;

import android.annotation.SuppressLint;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("UseSparseArrays")
public class DirectedGraph<TYPE> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DirectedGraph.class);
	
	/**
	 * Two types with the same key share one slot: a later addType replaces the earlier node.
	 */
	private Map<Integer,Node<TYPE>> nodes = new HashMap<Integer,Node<TYPE>>();
	/**
	 * Filled only by finish, so it stays empty until then.
	 */
	private List<Node<TYPE>> roots = new ArrayList<Node<TYPE>>();
	private Function<TYPE,Integer> hasher;
	
	public DirectedGraph(Function<TYPE,Integer> hasher){
		this.hasher = hasher;
	}
	
	public DirectedGraph() {
		this(new Function<TYPE,Integer>(){
			@Override
			public Integer apply(TYPE type) {
				return type.hashCode();
			}});
	}

	
	public void addTypes(Iterable<TYPE> list){
		for(TYPE type:list ){
			nodes.put(hasher.apply(type), new Node<TYPE>(type));
		}
	}
	
	public Node<TYPE> addType(TYPE type){
		final Node<TYPE> node = new Node<TYPE>(type);
		nodes.put(hasher.apply(type), node);
		return node;
	}
	
	/**
	 * Unknown keys, self edges and edges that would close a cycle are logged and skipped, never
	 * thrown. Example: with A already a child of B, addDirection(key of B, key of A) finds B among
	 * A's parents and refuses.
	 */
	public void addDirection(int child,int parent){
		final Node<TYPE> p = nodes.get(parent);
		final Node<TYPE> c = nodes.get(child);
		if(p==null || c==null){
			LOGGER.error("Graph direction from: "+child+"->"+parent+" could not be drawn. parent: " + p+"->"+c);
		} else 
		if(child==parent){
			LOGGER.warn("Child an parent are the same, this is not permitted: " + child + " <-> " + parent);
		} else	
		if(p.isChildOf(c)){
			LOGGER.warn("Cycle parent is child of child: " + p+"->"+c);
		} else
		if(c.isParentOf(p)){
			LOGGER.warn("Cycle child is parent of parent: " + c+"->"+p);
		} else {	
			c.addParent(p);
			p.addChild(c);
		}
	}
	
	/**
	 * All edges must be drawn before this runs, because afterwards nodes without parents or
	 * children hold null lists.
	 */
	public void finish(){
		for(final Node<TYPE> node:nodes.values()){
			node.finalize();
			if(node.isRoot()){
				roots.add(node);
			}
		}
	}

	public List<TYPE> getTypes(Iterable<Integer> nodes){
		final List<TYPE> types = new LinkedList<TYPE>();
		// Keys without a node are skipped, so the result can be shorter than the input.
		for(int i:nodes){
			if(this.nodes.containsKey(i)){
				types.add(this.nodes.get(i).getObject());
			}
		}
		return types;
	}
	
	public List<Node<TYPE>> getNodes(Iterable<Integer> nodes){
		final List<Node<TYPE>> result = new LinkedList<Node<TYPE>>();
		for(int i:nodes){
			if(this.nodes.containsKey(i)){
				result.add(this.nodes.get(i));
			}
		}
		return result;
	}

	public List<Node<TYPE>> getRoots() {
		return roots;
	}

	
	/**
	 * Create a subset of this graph containing only types from the given set
	 */
	public DirectedGraph<TYPE> createSubGraph(Set<TYPE> set){
		LOGGER.debug("Creating subset of graph(" + nodes.size() + ")");
		final DirectedGraph<TYPE> newgraph = new DirectedGraph<TYPE>(hasher);	
		
		for(TYPE type:set){
			LOGGER.debug("Adding type: " + type);
			newgraph.addType(type);
		}
		
		// A root outside the set passes a null parent, so its nearest descendants in the set
		// become roots of the new graph with no edge above them.
		for(Node<TYPE> node: roots){
			final Node<TYPE> parent;
			if(set.contains(node.getObject())){
				parent = node;
			} else {
				parent = null;
			}
			connect(parent,node.getChildren(),newgraph, set, false,hasher);
		}
		
		newgraph.finish();
		return newgraph;
	}
	
	public DirectedGraph<TYPE> createSubGraph(TYPE root){
		// An unknown root gives an empty graph; otherwise everything reachable below it is copied,
		// each node inserted on first visit.
		final Node<TYPE> parent = nodes.get(hasher.apply(root));
		final DirectedGraph<TYPE> newgraph = new DirectedGraph<TYPE>(hasher);	
		if(parent!=null){
			connect(parent,parent.getChildren(),newgraph, null, true,hasher);
		}
		newgraph.finish();
		return newgraph;
	}
	
	/**
	 * Create a subset of this graph containing the roots and the types from the given set
	 */
	public DirectedGraph<TYPE> createRootedSubGraph(Set<TYPE> set){
		LOGGER.debug("Creating subset of graph(" + nodes.size() + ")");
		final DirectedGraph<TYPE> newgraph = new DirectedGraph<TYPE>(hasher);	
		
		for(Node<TYPE> node : roots){
			// Adds the current roots into the caller's own set, so that set is changed by the
			// call.
			set.add(node.getObject());
		}
		
		for(TYPE type:set){
			LOGGER.debug("Adding type: " + type);
			newgraph.addType(type);
		}
		
		for(Node<TYPE> node: roots){
			connect(node,node.getChildren(),newgraph, set, false,hasher);
		}
		
		newgraph.finish();
		return newgraph;
	}
	

	/**
	 * 
	 * @param parent
	 * @param children
	 * @param graph
	 * @param tag: filter for connections. If specified only connect to types in this set.
	 * @param insertNodeIfNotPresent: Insert nodes that do not exist jet in graph.
	 */
	private static<TYPE> void connect(Node<TYPE> parent, List<Node<TYPE>> children,DirectedGraph<TYPE> graph,Set<TYPE> tag, 
			boolean insertNodeIfNotPresent, Function<TYPE,Integer> hasher){
		if(insertNodeIfNotPresent && !graph.nodes.containsKey(hasher.apply(parent.getObject()))){
			graph.addType(parent.getObject());
		}
		if(children!=null){
			for(final Node<TYPE> n:children){
				// Nodes outside tag are passed through: the walk continues into their children
				// with the same parent. With A the parent of B, B the parent of C and tag {A, C},
				// C is linked straight to A.
				if(tag==null || tag.contains(n.getObject())){
					if(!graph.nodes.containsKey(hasher.apply(n.getObject())) && insertNodeIfNotPresent){
						graph.addType(n.getObject());
					}
					LOGGER.trace("INSET: " + n.getObject().toString());
					if(parent!=null){
						// A node reached again through another path already holds this edge.
						if(!graph.nodes.get(hasher.apply(n.getObject())).getParents().contains(parent)){
							graph.addDirection(hasher.apply(n.getObject()), hasher.apply(parent.getObject()));
						}
						LOGGER.trace("FOUND CONNECTION: " + parent.getObject() +"->"+ n.getObject());
					} else {
						LOGGER.trace("FOUND ROOT: " + n.getObject());
					}
					connect(n,n.getChildren(),graph,tag,insertNodeIfNotPresent,hasher);
				} else {
					//Descent to lower levels
					connect(parent,n.getChildren(),graph,tag,insertNodeIfNotPresent,hasher);
				}
			}
		}
	}

	
	/**
	 * Expects finish to have run; orders the roots and then every child list in place, level by
	 * level, by comparing the wrapped objects.
	 */
	public void sort(final Comparator<TYPE> comaparator){
		NodeComparator<TYPE> comp = new NodeComparator<TYPE>(comaparator); 
		Collections.sort(roots, comp); 
		for ( Node<TYPE> root : roots ){
			if(!root.isLeaf()){
				sort(root,comp);
			}
		}
	}
	
	private void sort(Node<TYPE> n, Comparator<Node<TYPE>> comparator) {
			Collections.sort(n.getChildren(),comparator);
			for(Node<TYPE> child: n.getChildren()){
				if(!child.isLeaf()){
					sort(child, comparator);
				}
			}
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("Printing directed graph (" + nodes.size() + ")\n");
		Formatter f = new Formatter(builder);
		for(Node<TYPE> node:this.roots){
			toString(node,builder,0,f);
		}
		f.close();
		return builder.toString();
	}
	
	public void toString(Node<TYPE> node,StringBuilder builder,int indents,Formatter formatter){
		
		for ( int i = 0; i < indents; i++	 ){
			builder.append('\t');
		}
		// %.15s cuts each object's text to 15 characters; a node with several parents is printed
		// once under each.
		formatter.format("-->%.15s",node.getObject());
		builder.append("\n");
		if(!node.isLeaf()){
			for(Node<TYPE> child:node.getChildren()){
				toString(child,builder,indents+1,formatter);
			}
		}
	}
}
