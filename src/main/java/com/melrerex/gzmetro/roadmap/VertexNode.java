/*
 * Vertex of an adjacency-list graph: it owns the head of a linked chain of EdgeNode objects and
 * offers a lookup of edges to one neighbour, the shared neighbours of two vertices, and dealloc to
 * unlink the chain.
 */
package com.melrerex.gzmetro.roadmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VertexNode implements Serializable{
	private static final long serialVersionUID = -8961249193701807870L;
	//顶点序号
	private int index;
	//链表中邻接点域
	private EdgeNode first;
	private boolean isJunction;
	
	public VertexNode(int index, boolean isJunction) {
		super();
		this.index = index;
		this.isJunction = isJunction;
	}

	public int getIndex() {
		return index;
	}

	public EdgeNode getFirst() {
		return first;
	}

	public void setFirst(EdgeNode first) {
		this.first = first;
	}

	public boolean isJunction() {
		return isJunction;
	}

	/**
	 * Walks the whole chain rather than stopping at the first hit, so several edges to the same
	 * neighbour all come back; an empty list means no edge to that index.
	 */
	public List<EdgeNode> getEdgeNode(int index){
		List<EdgeNode> edgeList = new ArrayList<>();
		EdgeNode edgeNode = first;
		while (edgeNode != null) {
			if (edgeNode.getIndex() == index) {
				edgeList.add(edgeNode);
			}
			edgeNode = edgeNode.getNext();
		}
		return edgeList;
	}
	
	/**
	 * Nested walk over both chains, costing the product of their lengths. An index is added once
	 * for each matching pair whose edges both still have passIndex -1, so the same index can
	 * appear more than once.
	 */
	public static List<Integer> getIntersect(VertexNode v1, VertexNode v2){
		List<Integer> interList = new ArrayList<>();
		
		EdgeNode edgeNode1 = v1.getFirst();
		while (edgeNode1 != null) {
			EdgeNode edgeNode2 = v2.getFirst();
			while (edgeNode2 != null) {
				if (edgeNode1.getIndex() == edgeNode2.getIndex() && edgeNode1.getPassIndex() == -1 && edgeNode2.getPassIndex() == -1) {
					interList.add(edgeNode1.getIndex());
				}
				edgeNode2 = edgeNode2.getNext();
			}
			edgeNode1 = edgeNode1.getNext();
		}
		
		return interList;
	}
	/**
	 * Clears each next link, then the head, so no edge stays reachable from this vertex or from
	 * the edges it held.
	 */
	public void dealloc() {
		EdgeNode tEdgeNode = first;
		while (tEdgeNode != null) {
			EdgeNode nextEdgeNode = tEdgeNode.getNext();
			if (nextEdgeNode != null) {
				tEdgeNode.setNext(null);
			}
			tEdgeNode = nextEdgeNode;
		}
		first = null;
	}
}
