/*
 * Orders LineStation objects in ascending order by their getOrder() value, by subtracting the two
 * values.
 */
package com.melrerex.gzmetro.roadmap;

import com.melrerex.gzmetro.model.LineStation;

import java.util.Comparator;

public class RelationComparator implements Comparator<LineStation>
{
	@Override
	public int compare(LineStation object1, LineStation object2)
	{
		return object1.getOrder() - object2.getOrder();
	}
}
