/*
 * Adjacency-list edge: it holds a neighbour vertex index, a weight and a line value, and links to
 * the next edge through next, so a vertex's edges form a singly linked chain that callers walk
 * with getNext until null.
 */
package com.melrerex.gzmetro.roadmap;

import java.io.Serializable;

public class EdgeNode implements Serializable{
	private static final long serialVersionUID = -6957034588197478789L;
	//邻接点序号
	private int index;
	//邻接点权值
	private int weight;
	/**
	 * Set to -1 by the constructor; VertexNode.getIntersect only counts edges whose passIndex is
	 * still -1.
	 */
	private int passIndex;
	//站点属于线路序号
	private int line_weight;
	//链表中指向下一条边节点的指针域
	private EdgeNode next;
	
	public EdgeNode(int index, int weight, int line_weight, EdgeNode next) {
		super();
		this.index = index;
		this.weight = weight;
		this.line_weight=line_weight;
		this.next = next;
		this.passIndex=-1;
	}

	public int getIndex() {
		return index;
	}

	public int getWeight() {
		return weight;
	}

	public EdgeNode getNext() {
		return next;
	}


	public int getPassIndex() {
		return passIndex;
	}

	public void setPassIndex(int passIndex) {
		this.passIndex = passIndex;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setNext(EdgeNode next) {
		this.next = next;
	}

	public int getLine_weight() {
		return line_weight;
	}

	public void setLine_weight(int line_weight) {
		this.line_weight = line_weight;
	}
}
