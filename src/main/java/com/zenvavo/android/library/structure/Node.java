/*
 * Wraps one object as a graph vertex with lists of child and parent nodes. Equality and hash code
 * come from the wrapped object, so list lookups such as contains match nodes by their objects.
 * finalize turns empty lists into null, after which isRoot and isLeaf report missing parents or
 * children; before that call both return false.
 */
package com.zenvavo.android.library.structure;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Node<TYPE> implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(Node.class);
	private List<Node<TYPE>> children = new LinkedList<Node<TYPE>>();
	/**
	 * Transient, so after deserialization it is null and isRoot reports true.
	 */
	private transient List<Node<TYPE>> parents = new LinkedList<Node<TYPE>>();
	private TYPE object;
	
	
	public Node(TYPE type) {
		this.object = type;
	}
	
	/**
	 * @return the object
	 */
	public TYPE getObject() {
		return object;
	}

	public void addParent(Node<TYPE> parent){
		this.parents.add(parent);
	}
	public void addChild(Node<TYPE> child){
		this.children.add(child);
	}

	public List<Node<TYPE>> getChildren() {
		return children;
	}
	
	public List<Node<TYPE>> getParents() {
		return parents;
	}
	
	public boolean isRoot(){
		return this.parents==null;
	}

	public boolean isLeaf(){
		return this.children==null;
	}
	
	/**
	 * Walks ancestors depth-first; reaching node through any chain of parents returns true, and
	 * lists already nulled by finalize end the walk.
	 */
	public boolean isChildOf(Node<TYPE> node){
		if(node==this){
			return false;
		};
		
		if(this.parents==null){
			return false;
		};
		if(this.parents.contains(node)){
			return true;
		};
		
		for (Node<TYPE> p:this.parents){
			if(p.isChildOf(node))return true;
		}
		
		return false;	
	}
	
	public boolean isParentOf(Node<TYPE> node){
		if(node==this){
			return false;
		};
		
		if(this.children==null){
			return false;
		};
		if(this.children.contains(node)){
			return true;
		};
		
		for (Node<TYPE> p:this.children){
			if(p.isParentOf(node))return true;
		}
		
		return false;	
	}
	
	@Override
	public synchronized void finalize(){
		if(this.parents!=null && this.parents.size()==0){
			this.parents = null;
		}
		if(this.children!=null && this.children.size()==0){
			this.children = null;
		}
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof Node<?>){
			return (((Node<?>)o).getObject().equals(object));
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return object.hashCode();
	}
	
	@Override
	public String toString(){
		return object.toString();
	}
}
